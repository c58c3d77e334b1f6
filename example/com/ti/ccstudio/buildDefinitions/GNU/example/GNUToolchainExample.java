/*
 * Plays the host's part for the GNU build-definitions plug-in from the command line. main boots an
 * OSGi framework on a new temporary storage folder, starts the Eclipse runtime and then the
 * plug-in on its bundle context, hands the arguments to run, and stops plug-in and framework in a
 * finally block. run turns the family name into an ISAFamily and discovers a GNU tool at the given
 * folder through the discovery manager. It prints the tool's version, properties and type
 * defaults, then the macros and environment variables the two delegates give a configuration on
 * that version and family. Remaining arguments are checked as compiler flags or library file
 * names.
 */
package com.ti.ccstudio.buildDefinitions.GNU.example;

import com.ti.ccstudio.buildDefinitions.GNU.GNUBuildDefinitionsPlugin;
import com.ti.ccstudio.buildDefinitions.GNU.GNUConfigurationBuildMacroSupplierDelegate;
import com.ti.ccstudio.buildDefinitions.GNU.GNUConfigurationEnvironmentSupplierDelegate;
import com.ti.ccstudio.buildDefinitions.GNU.tools.GNUCodegenToolFactory;
import com.ti.ccstudio.buildDefinitions.GNU.tools.GNUToolDescriptor;
import com.ti.ccstudio.buildDefinitions.GNU.tools.GNUToolType;
import com.ti.ccstudio.devicemodel.ISAFamily;
import com.ti.ccstudio.project.core.internal.tools.CodegenToolDiscoveryManager;
import com.ti.common.core.ICommonTypes;
import com.ti.common.project.core.Version;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.ServiceLoader;

import org.eclipse.cdt.managedbuilder.core.Configuration;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.envvar.IBuildEnvironmentVariable;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacro;
import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.core.runtime.Path;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Does CCS's part for this plug-in: starts it in an OSGi framework, discovers a GNU toolchain folder for an ISA family
 * and prints what the plug-in gives a build configuration on that tool.
 * Arguments: &lt;toolchain folder&gt; &lt;ISA family: ARM, MSP430 or MSP432&gt; [library name or compiler flag ...]
 */
public class GNUToolchainExample
{
    public static void main(String[] args) throws Exception
    {
        // ServiceLoader takes the first FrameworkFactory on the class path; with none, next()
        // throws NoSuchElementException. Each run gets its own temporary storage folder, so no
        // framework state carries over from an earlier run.
        Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(
            Collections.singletonMap(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi").toString())); //$NON-NLS-1$
        framework.start();
        BundleContext context = framework.getBundleContext();
        // The Eclipse runtime is started on the framework's context before the plug-in, so the
        // plug-in starts on a running platform.
        InternalPlatform.getDefault().start(context);
        GNUBuildDefinitionsPlugin plugin = new GNUBuildDefinitionsPlugin();
        plugin.start(context);
        boolean recognized;
        try
        {
            // Exceptions from run, such as an unknown family name, still pass through the finally
            // block below before leaving main.
            recognized = run(args);
        }
        finally
        {
            plugin.stop(context);
            framework.stop();
            // waitForStop(0) blocks with no timeout until the framework has fully stopped, so the
            // exit below happens only after shutdown.
            framework.waitForStop(0);
        }
        // An unrecognized folder is reported through exit status 1; a recognized one lets main
        // return normally.
        if (!recognized)
            System.exit(1);
    }

    private static boolean run(String[] args)
    {
        // Enum valueOf is case-sensitive, so "arm" or an unlisted family throws
        // IllegalArgumentException, and fewer than two arguments throw
        // ArrayIndexOutOfBoundsException.
        ICommonTypes.DeviceFamily family = ICommonTypes.DeviceFamily.valueOf(args[1]);
        // The family name serves as both id and name, and the binary parser id is left null; the
        // same object is reused for the configuration below, so the configuration names the family
        // the tool was discovered for.
        ISAFamily isaFamily = new ISAFamily(family.name(), family.name(), null, family);
        // The folder is made absolute first, so a relative argument resolves against the working
        // directory; discovery gives null when the tool type does not recognize the folder.
        GNUToolDescriptor tool = (GNUToolDescriptor)CodegenToolDiscoveryManager.INSTANCE.discover(
            new GNUCodegenToolFactory(), ICommonTypes.ToolChain.GNU, isaFamily, new Path(new File(args[0]).getAbsolutePath()));
        if (tool == null)
        {
            System.out.println(args[0] + " is not a GNU toolchain of the " + family + " family"); //$NON-NLS-1$ //$NON-NLS-2$
            return false;
        }

        // The version's properties map carries the tool prefix and the multilib flag sets found
        // during recognition.
        Version version = tool.getVersion();
        GNUToolType type = tool.getDefinition().getType();
        System.out.println("Version:                  " + version.toDisplayString(true)); //$NON-NLS-1$
        System.out.println("Tool prefix:              " + version.properties.get(GNUToolType.PROP__TOOL_PREFIX)); //$NON-NLS-1$
        System.out.println("Multilib flag sets:       " + version.properties.get(GNUToolType.PROP__MULTI_LIB_FLAGS)); //$NON-NLS-1$
        System.out.println("Tool type:                " + type.getId()); //$NON-NLS-1$
        System.out.println("Binary parser:            " + type.getBinaryParserId()); //$NON-NLS-1$
        System.out.println("Extensions:               " + type.getDefaultExecutableExtension() + ", " + type.getDefaultStaticLibraryExtension() //$NON-NLS-1$ //$NON-NLS-2$
            + ", " + String.join(", ", type.getDefaultLinkerCommandFileExtensions())); //$NON-NLS-1$ //$NON-NLS-2$
        // The definition has its own version, separate from the tool's; this prints the newest
        // tool version that definition still claims to support.
        System.out.println("Supports newer up to:     " + tool.getDefinition().getVersion().getSupportsNewerVersionsUpto().toDisplayString(true)); //$NON-NLS-1$
        System.out.println("Fully supported:          " + tool.isFullySupported()); //$NON-NLS-1$

        // The configuration pairs the discovered tool version with the same family; the test shows
        // the macro delegate giving null for a version no tool was discovered with.
        IConfiguration config = new Configuration(version, isaFamily);
        for (IBuildMacro macro : new GNUConfigurationBuildMacroSupplierDelegate().getMacros(config).values())
            System.out.println("Macro " + macro.getName() + " = " + macro.getStringValue()); //$NON-NLS-1$ //$NON-NLS-2$
        for (IBuildEnvironmentVariable variable : new GNUConfigurationEnvironmentSupplierDelegate().getVariables(config).values())
            System.out.println("Variable " + variable.getName() + " = " + variable.getValue() //$NON-NLS-1$ //$NON-NLS-2$
                + " (operation " + variable.getOperation() + ", delimiter " + variable.getDelimiter() + ')'); //$NON-NLS-1$ //$NON-NLS-2$

        for (int i = 2; i < args.length; i++)
        {
            // An argument starting with '-' is checked as a compiler flag, with false as the
            // second argument; anything else is taken as a library file name, so libm.a prints m.
            if (args[i].startsWith("-")) //$NON-NLS-1$
                System.out.println(args[i] + " passed to the linker: " + tool.shouldPassCompilerFlagToLinker(args[i], false)); //$NON-NLS-1$
            else
                System.out.println(args[i] + " library reference: " + tool.composeLibraryReference(args[i])); //$NON-NLS-1$
        }
        return true;
    }
}
