/*
 * Checks the GNU build-definitions plug-in the way the host drives it, inside an embedded OSGi
 * framework. discoverToolchain runs once: it starts the framework and Eclipse runtime, asks the
 * installed arm-none-eabi-gcc for its version, builds a temporary toolchain folder whose bin
 * entries link to the arm-none-eabi tools in /usr/bin, and discovers that folder. The tests share
 * the static context, gccVersion, toolchain and armTool it fills, and take expected values from
 * the installed compiler rather than fixed numbers. Separate tests cover refused folders, a Red
 * Hat MSP430 data folder, descriptor paths and rules, and the two delegates' output.
 */
package com.ti.ccstudio.buildDefinitions.GNU;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ti.ccstudio.buildDefinitions.GNU.tools.GNUCodegenToolFactory;
import com.ti.ccstudio.buildDefinitions.GNU.tools.GNUToolDescriptor;
import com.ti.ccstudio.buildDefinitions.GNU.tools.GNUToolType;
import com.ti.ccstudio.devicemodel.ISAFamily;
import com.ti.ccstudio.project.core.internal.tools.CodegenToolDiscoveryManager;
import com.ti.common.core.ICommonTypes;
import com.ti.common.project.core.Version;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;

import org.eclipse.cdt.managedbuilder.core.Configuration;
import org.eclipse.cdt.managedbuilder.envvar.IBuildEnvironmentVariable;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacro;
import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * The plug-in's jobs as CCS joins them, in an OSGi framework: the factory, then the discovery manager,
 * then the delegates, on a toolchain folder whose bin/ links Debian's gcc-arm-none-eabi.
 */
public class GNUBuildDefinitionsTest
{
    /**
     * As a class rule the folder exists before discoverToolchain runs and is deleted after the
     * last test, so the OSGi storage and the fake toolchain last for the whole class.
     */
    @ClassRule
    public static final TemporaryFolder         TEMP        = new TemporaryFolder();

    private static final GNUCodegenToolFactory  FACTORY     = new GNUCodegenToolFactory();
    /**
     * ARM and MSP430 have no binary parser id; recognizesArmToolchain expects the ARM type to
     * report the GNU ELF parser anyway, while recognitionChecksFamilyAndTools shows a given parser
     * id being kept.
     */
    private static final ISAFamily              ARM         = new ISAFamily("ARM", "ARM", null, ICommonTypes.DeviceFamily.ARM); //$NON-NLS-1$ //$NON-NLS-2$
    private static final ISAFamily              MSP430      = new ISAFamily("MSP430", "MSP430", null, ICommonTypes.DeviceFamily.MSP430); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Filled once by discoverToolchain and read by the tests; armTool stays null if discovery
     * fails, which makes the tests that use it fail with NullPointerException rather than an
     * assertion.
     */
    private static BundleContext                context;
    private static String                       gccVersion;
    private static IPath                        toolchain;
    private static GNUToolDescriptor            armTool;

    @BeforeClass
    public static void discoverToolchain() throws Exception
    {
        // The first FrameworkFactory on the class path is used, with storage under TEMP, so each
        // run starts from an empty framework.
        Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(
            Collections.singletonMap(Constants.FRAMEWORK_STORAGE, TEMP.newFolder("osgi").getPath())); //$NON-NLS-1$
        framework.start();
        context = framework.getBundleContext();
        // The Eclipse runtime is started on this framework's context before any plug-in code runs
        // in the tests.
        InternalPlatform.getDefault().start(context);
        // -dumpversion prints the compiler's version, e.g. 12.2.1; it names the lib/gcc folder
        // below and builds the expected versions in several tests.
        gccVersion = gcc("-dumpversion"); //$NON-NLS-1$
        File bin = TEMP.newFolder("gcc-arm", "bin"); //$NON-NLS-1$ //$NON-NLS-2$
        // Each arm-none-eabi-* entry of /usr/bin is linked into bin under its own name, so the
        // fake folder has the real tools without copying them; if /usr/bin can't be listed,
        // listFiles gives null and the loop throws.
        for (File tool : new File("/usr/bin").listFiles((dir, name) -> name.startsWith("arm-none-eabi-"))) //$NON-NLS-1$ //$NON-NLS-2$
            Files.createSymbolicLink(new File(bin, tool.getName()).toPath(), tool.toPath());
        // Created empty so that the include and lib/gcc/arm-none-eabi/<gccVersion> paths expected
        // by descriptorLocatesToolsAndFolders exist in the fake folder.
        TEMP.newFolder("gcc-arm", "arm-none-eabi", "include"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        TEMP.newFolder("gcc-arm", "lib", "gcc", "arm-none-eabi", gccVersion); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        // The toolchain root is the parent of bin, e.g. TEMP/gcc-arm, and every expected tool path
        // in the tests is appended to it.
        toolchain = new Path(bin.getParent());
        // Discovery runs once here and its descriptor is shared; the macro test expects the
        // delegate's values to match this descriptor's paths.
        armTool = (GNUToolDescriptor)CodegenToolDiscoveryManager.INSTANCE.discover(FACTORY, ICommonTypes.ToolChain.GNU, ARM, toolchain);
    }

    @Test
    public void pluginStartsAndStops()
    {
        // start makes this instance the one getDefault returns, and stop clears it back to null.
        GNUBuildDefinitionsPlugin plugin = new GNUBuildDefinitionsPlugin();
        plugin.start(context);
        assertSame(plugin, GNUBuildDefinitionsPlugin.getDefault());
        plugin.stop(context);
        assertNull(GNUBuildDefinitionsPlugin.getDefault());
    }

    @Test
    public void recognizesArmToolchain() throws Exception
    {
        Version version = armTool.getVersion();
        // The expected version is the compiler's own number with no vendor, e.g. GNU_12.2.1.
        assertEquals(Version.parse("GNU_" + gccVersion), version); //$NON-NLS-1$
        assertEquals("arm-none-eabi-", version.properties.get(GNUToolType.PROP__TOOL_PREFIX)); //$NON-NLS-1$
        List<?> flagSets = (List<?>)version.properties.get(GNUToolType.PROP__MULTI_LIB_FLAGS);
        // -print-multi-lib prints one line per multilib, the first being the default '.;' entry
        // with no flags, so e.g. 20 lines mean 19 flag sets.
        assertEquals(gcc("-print-multi-lib").split("\n").length - 1, flagSets.size()); //$NON-NLS-1$ //$NON-NLS-2$
        // Each flag set is held as a set, so the order of -mthumb and -mfloat-abi=soft on gcc's
        // line doesn't matter.
        assertTrue(flagSets.contains(new HashSet<String>(Arrays.asList("-mthumb", "-mfloat-abi=soft")))); //$NON-NLS-1$ //$NON-NLS-2$

        // These defaults are fixed expectations for the ARM type: executable extension out, static
        // library extension a, and linker script extensions ld then lds in that order, since
        // assertArrayEquals compares position by position.
        GNUToolType type = armTool.getDefinition().getType();
        assertEquals("com.ti.ccstudio.GNU_ARM", type.getId()); //$NON-NLS-1$
        assertEquals("org.eclipse.cdt.core.GNU_ELF", type.getBinaryParserId()); //$NON-NLS-1$
        assertEquals("out", type.getDefaultExecutableExtension()); //$NON-NLS-1$
        assertEquals("a", type.getDefaultStaticLibraryExtension()); //$NON-NLS-1$
        assertArrayEquals(new String[] { "ld", "lds" }, type.getDefaultLinkerCommandFileExtensions()); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Test
    public void recognitionChecksFamilyAndTools() throws IOException
    {
        ISAFamily msp432 = new ISAFamily("MSP432", "MSP432", "msp432.parser", ICommonTypes.DeviceFamily.MSP432); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // An MSP432 type recognizes the same arm-none-eabi folder, while an MSP430 type refuses
        // it; the MSP432 family's own parser id is passed through to the type.
        GNUToolType msp432Type = FACTORY.createToolType(msp432, ICommonTypes.ToolChain.GNU);
        assertEquals("msp432.parser", msp432Type.getBinaryParserId()); //$NON-NLS-1$
        assertNotNull(msp432Type.testForRecognizedToolVersion(toolchain));
        assertNull(FACTORY.createToolType(MSP430, ICommonTypes.ToolChain.GNU).testForRecognizedToolVersion(toolchain));

        GNUToolType armType = armTool.getDefinition().getType();
        // An empty folder is refused, and so is one whose bin holds only the gcc link, so
        // recognition needs more of the toolchain than the gcc driver.
        assertNull(armType.testForRecognizedToolVersion(new Path(TEMP.newFolder("empty").getPath()))); //$NON-NLS-1$
        File gccOnly = TEMP.newFolder("gcc-only", "bin"); //$NON-NLS-1$ //$NON-NLS-2$
        Files.createSymbolicLink(new File(gccOnly, "arm-none-eabi-gcc").toPath(), new File("/usr/bin/arm-none-eabi-gcc").toPath()); //$NON-NLS-1$ //$NON-NLS-2$
        assertNull(armType.testForRecognizedToolVersion(new Path(gccOnly.getParent())));
    }

    @Test
    public void redHatToolchainMatchesAnyMcu()
    {
        // The relative data path is resolved against the working directory, so the test must run
        // from the project root.
        IPath location = new Path(new File("src/test/data/msp430").getAbsolutePath()); //$NON-NLS-1$
        GNUToolDescriptor msp430Tool = (GNUToolDescriptor)CodegenToolDiscoveryManager.INSTANCE.discover(FACTORY, ICommonTypes.ToolChain.GNU, MSP430, location);
        // The expected version carries the vendor Red Hat after the colon.
        assertEquals(Version.parse("GNU_9.3.1:Red Hat"), msp430Tool.getVersion()); //$NON-NLS-1$
        // The single expected flag set holds -mmcu=.* as written, and the linker check below
        // expects a concrete MCU flag such as -mmcu=msp430f5529 to be passed to the linker.
        Set<String> flagSet = new HashSet<String>(Arrays.asList("-mlarge", "-mmcu=.*")); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals(Arrays.asList(flagSet), msp430Tool.getVersion().properties.get(GNUToolType.PROP__MULTI_LIB_FLAGS));
        assertTrue(msp430Tool.shouldPassCompilerFlagToLinker("-mmcu=msp430f5529", false)); //$NON-NLS-1$
        // The test expects no assembler command for this folder.
        assertNull(msp430Tool.getAsCommand());
    }

    @Test
    public void definitionSupportsUpToNextMajor()
    {
        // For a gccVersion of 12.2.1 the parts are 12, 2 and 1, giving an expected bound of
        // GNU_13.2; a -dumpversion that prints only the major number makes numbers[1] throw.
        String[] numbers = gccVersion.split("\\."); //$NON-NLS-1$
        Version expected = Version.parse("GNU_" + (Integer.parseInt(numbers[0]) + 1) + '.' + numbers[1]); //$NON-NLS-1$
        assertEquals(expected, armTool.getDefinition().getVersion().getSupportsNewerVersionsUpto());
    }

    @Test
    public void descriptorLocatesToolsAndFolders()
    {
        // All tool commands sit in bin with the arm-none-eabi- prefix; the lib directory is the
        // toolchain root itself, while the gcc lib directory adds
        // lib/gcc/arm-none-eabi/<gccVersion>.
        assertEquals(toolchain.append("bin/arm-none-eabi-gcc"), armTool.getGccCommand()); //$NON-NLS-1$
        assertEquals(toolchain.append("bin/arm-none-eabi-as"), armTool.getAsCommand()); //$NON-NLS-1$
        assertEquals(toolchain.append("bin/arm-none-eabi-ld"), armTool.getLdCommand()); //$NON-NLS-1$
        assertEquals(toolchain.append("bin/arm-none-eabi-ar"), armTool.getArCommand()); //$NON-NLS-1$
        assertEquals(toolchain.append("bin/arm-none-eabi-objcopy"), armTool.getObjcopyCommand()); //$NON-NLS-1$
        assertEquals(toolchain.append("arm-none-eabi/include"), armTool.getIncludeDirectory()); //$NON-NLS-1$
        assertEquals(toolchain, armTool.getLibDirectory());
        assertEquals(toolchain.append("lib/gcc/arm-none-eabi").append(gccVersion), armTool.getGCCLibDirectory()); //$NON-NLS-1$
    }

    @Test
    public void descriptorRules()
    {
        assertTrue(armTool.isFullySupported());
        Version toolVersion = armTool.getVersion();
        // older pairs the same tool with a definition one minor version newer than the tool, e.g.
        // a 12.2.1 tool against a 12.3.1 definition, and such a descriptor is expected not to be
        // fully supported.
        GNUToolDescriptor older = FACTORY.createToolDescriptor(toolVersion, toolchain,
            FACTORY.createToolDefinition(toolVersion.increment(0, 1), armTool.getDefinition().getType()));
        assertFalse(older.isFullySupported());

        // The lib prefix and .a extension are removed, so libm.a gives m.
        assertEquals("m", armTool.composeLibraryReference("libm.a")); //$NON-NLS-1$ //$NON-NLS-2$
        // Expected linker pass-through: -mthumb with false and -O2 with true are passed, while
        // -mno-unaligned-access with true is not.
        assertTrue(armTool.shouldPassCompilerFlagToLinker("-mthumb", false)); //$NON-NLS-1$
        assertFalse(armTool.shouldPassCompilerFlagToLinker("-mno-unaligned-access", true)); //$NON-NLS-1$
        assertTrue(armTool.shouldPassCompilerFlagToLinker("-O2", true)); //$NON-NLS-1$
    }

    @Test
    public void buildMacrosHoldToolPaths()
    {
        GNUConfigurationBuildMacroSupplierDelegate delegate = new GNUConfigurationBuildMacroSupplierDelegate();
        Map<String, IBuildMacro> macros = delegate.getMacros(new Configuration(Version.parse("GNU_" + gccVersion), ARM)); //$NON-NLS-1$
        // Comparing keySet as a list checks order too, so the delegate's map must keep this
        // insertion order.
        assertEquals(Arrays.asList("CG_TOOL_GCC", "CG_TOOL_AS", "CG_TOOL_LD", "CG_TOOL_AR", "CG_TOOL_OBJCOPY", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            "CG_TOOL_INCLUDE_PATH", "CG_TOOL_SEARCH_PATH", "CG_GCC_SEARCH_PATH"), new ArrayList<String>(macros.keySet())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        IBuildMacro gcc = macros.get("CG_TOOL_GCC"); //$NON-NLS-1$
        assertEquals(armTool.getGccCommand().toOSString(), gcc.getStringValue());
        // The gcc command is a file macro and the gcc search path a directory macro, both holding
        // the OS form of the descriptor's paths.
        assertEquals(IBuildMacro.VALUE_PATH_FILE, gcc.getMacroValueType());
        IBuildMacro gccSearchPath = macros.get("CG_GCC_SEARCH_PATH"); //$NON-NLS-1$
        assertEquals(armTool.getGCCLibDirectory().toOSString(), gccSearchPath.getStringValue());
        assertEquals(IBuildMacro.VALUE_PATH_DIR, gccSearchPath.getMacroValueType());

        // A TI-toolchain version and a GNU version with no discovered tool both give null instead
        // of an empty map.
        assertNull(delegate.getMacros(new Configuration(Version.parse("TI_20.2.0"), ARM))); //$NON-NLS-1$
        assertNull(delegate.getMacros(new Configuration(Version.parse("GNU_1.0.0"), ARM))); //$NON-NLS-1$
    }

    @Test
    public void buildEnvironmentPrependsBinFolder()
    {
        Map<String, IBuildEnvironmentVariable> vars = new GNUConfigurationEnvironmentSupplierDelegate().getVariables(
            new Configuration(Version.parse("GNU_" + gccVersion), ARM)); //$NON-NLS-1$
        IBuildEnvironmentVariable path = vars.get("PATH"); //$NON-NLS-1$
        // PATH gets the toolchain's bin folder in OS form, prepended with the platform separator
        // (':' on Unix, ';' on Windows), so its tools are found before others of the same name.
        assertEquals(toolchain.append("bin").toOSString(), path.getValue()); //$NON-NLS-1$
        assertEquals(IBuildEnvironmentVariable.ENVVAR_PREPEND, path.getOperation());
        assertEquals(File.pathSeparator, path.getDelimiter());
    }

    private static String gcc(String option) throws IOException
    {
        // Runs the arm-none-eabi-gcc found on PATH, not the linked copy, and returns its standard
        // output trimmed, so -dumpversion gives e.g. 12.2.1 without a newline; standard error is
        // not read.
        Process process = new ProcessBuilder("arm-none-eabi-gcc", option).start(); //$NON-NLS-1$
        return new String(process.getInputStream().readAllBytes()).trim();
    }
}
