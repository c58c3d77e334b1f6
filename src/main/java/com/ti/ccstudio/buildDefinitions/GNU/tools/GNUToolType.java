/*
 * Recognises GNU toolchain installations for one ISA family and supplies the file extensions and
 * parser defaults the build model needs. testForRecognizedToolVersion scans <root>/bin for a file
 * ending in gcc and runs it with --version, -print-multi-lib and -dumpversion under the CDT
 * environment. It then checks that an ar with the same prefix exists and that the prefix fits the
 * ISA family. On success, the returned version carries the tool prefix and parsed multilib flag
 * sets as properties, which GNUToolDescriptor reads later.
 */
package com.ti.ccstudio.buildDefinitions.GNU.tools;

import com.ti.ccstudio.buildmodel.CodegenToolType;
import com.ti.ccstudio.devicemodel.ISAFamily;
import com.ti.ccstudio.project.core.internal.ProjectCorePlugin;
import com.ti.common.core.ICommonTypes;
import com.ti.common.project.core.Version;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.internal.core.envvar.DefaultEnvironmentContextInfo;
import org.eclipse.cdt.internal.core.envvar.EnvVarDescriptor;
import org.eclipse.cdt.internal.core.envvar.EnvironmentVariableManager;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

@SuppressWarnings("deprecation")
public class GNUToolType extends CodegenToolType
{
    /**
     * Vendor identifier: Linaro
     */
    public static final String          VENDOR__LINARO                  = "Linaro";                  //$NON-NLS-1$
    /**
     * Vendor identifier: CodeSourcery
     */
    public static final String          VENDOR__CODESOURCERY            = "CodeSourcery";            //$NON-NLS-1$
    /**
     * Vendor identifier: MSPGCC
     */
    public static final String          VENDOR__MSPGCC                  = "MSPGCC";                  //$NON-NLS-1$
    /**
     * Vendor identifier: Red Hat
     */
    public static final String          VENDOR__REDHAT                  = "Red Hat";                 //$NON-NLS-1$
    /**
     * Property identifier: TOOL_PREFIX
     */
    public static final String          PROP__TOOL_PREFIX               = "TOOL_PREFIX";             //$NON-NLS-1$
    /**
     * Property identifier: MULTI_LIB_FLAGS
     */
    public static final String          PROP__MULTI_LIB_FLAGS           = "MULTI_LIB_FLAGS";         //$NON-NLS-1$
    /**
     * Default executable extension
     */
    private static final String         DEFAULT__EXECUTABLE_EXT         = "out";                     //$NON-NLS-1$
    /**
     * Default static library extension
     */
    private static final String         DEFAULT__STATIC_LIBRARY_EXT     = "a";                       //$NON-NLS-1$
    /**
     * Default linker command file extension
     */
    private static final String[]       DEFAULT__LINKER_COMMAND_FILE_EXTS= new String[] {"ld", "lds"}; //$NON-NLS-1$
    /**
     * Default binary parser id
     */
    private static final String         BINARY_PARSER_ID                = "org.eclipse.cdt.core.GNU_ELF"; //$NON-NLS-1$
    /**
     * Gcc tool name
     */
    private static final String         TOOLNAME__GCC                   = "gcc";                     //$NON-NLS-1$
    /**
     * Additional tool names to find
     */
    private static final String[]       REMAINING_TOOLNAMES             = new String[] {"ar"}; //$NON-NLS-1$
                
    /**
     * Keys are substrings searched for in gcc --version output, and values are the VENDOR__
     * constants; the table is filled once by the static initializer.
     */
    private static final Map<String, String> KNOWN_VENDORS              = new HashMap<String, String>();

    /**
     * The type id is built from the ISA family id, while the root macro name is GNU_CG_ROOT for
     * every family.
     */
    public GNUToolType(ISAFamily isaFamily)
    {
        super(
            generateToolTypeId(isaFamily), 
            ICommonTypes.ToolChain.GNU.toString(), 
            isaFamily, ICommonTypes.ToolChain.GNU, 
            generateRootMacroName());
    }
    
    /**
     * A parser id defined by the ISA family takes precedence, with the GNU ELF parser as the
     * fallback.
     */
    @Override
    public String getBinaryParserId()
    {
        String parserId = this.isaFamily.getBinaryParserId();
        if (parserId == null) parserId = BINARY_PARSER_ID;
        return parserId;
    }

    @Override
    public String getDefaultExecutableExtension()
    {
        return DEFAULT__EXECUTABLE_EXT;
    }

    @Override
    public String getDefaultStaticLibraryExtension()
    {
        return DEFAULT__STATIC_LIBRARY_EXT;
    }
    
    @Override
    public String[] getDefaultLinkerCommandFileExtensions()
    {
        return DEFAULT__LINKER_COMMAND_FILE_EXTS;
    }
    
    @Override
    public Version testForRecognizedToolVersion(IPath toolLocation)
    {
        Set<File>                       toolSet                     = new HashSet<File>();
        String                          commonToolPrefix            = null;
        String                          vendor                      = null;
        String                          multiLibFlags               = null;
        Version                         toolVersion                 = null;

        File binDir = toolLocation.append("bin").toFile(); //$NON-NLS-1$
        if (!binDir.isDirectory())
            return null;

        // Every regular file in bin whose name without extension ends in gcc is run; if several
        // do, the prefix, vendor, multilib output and version of the last one processed are kept.
        for (File child : binDir.listFiles())
        {
            if (child.isFile())
            {
                String childName = Path.fromOSString(child.getName()).removeFileExtension().lastSegment();
                if (childName.endsWith(TOOLNAME__GCC))
                {
                    // For example, arm-none-eabi-gcc.exe gives the name arm-none-eabi-gcc and the
                    // prefix arm-none-eabi-, while a file named just gcc gives an empty prefix.
                    commonToolPrefix = childName.substring(0, childName.length()-TOOLNAME__GCC.length());
                    toolSet.add(child);
                    try
                    {
                        // The child processes run with the variables reported by CDT's environment
                        // manager rather than this process's own environment.
                        String[] env         = getEnvironment();
                        String[] versionCommand   = new String[] { child.getAbsolutePath(), "--version" }; //$NON-NLS-1$ 
                        Process  versionProc      = Runtime.getRuntime().exec(versionCommand, env);
                        String   versionOutput    = readSTDOut(versionProc);
                        // vendor is null when the output contains none of the known vendor
                        // substrings.
                        vendor              = extractVendor(versionOutput);
                        
                        String[] multiLibCommand  = new String[] { child.getAbsolutePath(), "-print-multi-lib" }; //$NON-NLS-1$
                        Process  multiLibProc     = Runtime.getRuntime().exec(multiLibCommand, env);
                        multiLibFlags       = readSTDOut(multiLibProc);

                        String[] dumpCommand  = new String[] { child.getAbsolutePath(), "-dumpversion" }; //$NON-NLS-1$
                        Process  dumpProc     = Runtime.getRuntime().exec(dumpCommand, env);
                        String   dumpOutput    = readSTDOut(dumpProc);
                        // Empty -dumpversion output rejects the whole location at once, without
                        // looking at other files.
                        if (dumpOutput.length() != 0)
                            toolVersion = Version.parse(Version.composeParseableString(dumpOutput, ICommonTypes.ToolChain.GNU, vendor));
                        else
                            return null;
                    }
                    catch (Exception x)
                    {
                        // Any failure starting a process or parsing the version is logged and
                        // rejects the location.
                        ProjectCorePlugin.log(x);
                        return null;
                    }
                }
            }
        }
        // Second pass, run once the prefix is known: a file counts only if its name ends in a
        // remaining tool name and the part before it equals the gcc prefix, as arm-none-eabi-ar
        // does with prefix arm-none-eabi-.
        for (File child : binDir.listFiles())
        {
            if (child.isFile())
            {
                String childName = Path.fromOSString(child.getName()).removeFileExtension().lastSegment();
                for (String toolName : REMAINING_TOOLNAMES)
                {
                    if (childName.endsWith(toolName))
                    {
                        String toolPrefix = childName.substring(0, childName.length()-toolName.length());
                        if (toolPrefix.equals(commonToolPrefix))
                            toolSet.add(child);
                    }
                }
            }
        }
        if (commonToolPrefix == null)
            return null;
        
        // The prefix must start with the ISA family id or name, compared case-insensitively in the
        // English locale; a family id of arm would accept arm-none-eabi-.
        boolean matchesDeviceFamily = false;
        if (commonToolPrefix.toLowerCase(Locale.ENGLISH).startsWith(this.isaFamily.getId().toLowerCase(Locale.ENGLISH))||
            commonToolPrefix.toLowerCase(Locale.ENGLISH).startsWith(this.isaFamily.getName().toLowerCase(Locale.ENGLISH)))
                matchesDeviceFamily = true;

        // An arm tool prefix is also accepted for the MSP432 device family
        if (commonToolPrefix.toLowerCase(Locale.ENGLISH).startsWith("arm") && this.isaFamily.toCommonType() == ICommonTypes.DeviceFamily.MSP432) //$NON-NLS-1$
            matchesDeviceFamily = true;
        
        if (!matchesDeviceFamily)
            return null;
        
        // The total must be exactly two while only ar is listed, so a gcc found without a matching
        // ar gives one and is rejected.
        if (toolSet.size() != (1+REMAINING_TOOLNAMES.length))
            return null;
        
        if (toolVersion == null)
            return null;

        // GNUToolDescriptor reads these properties: the prefix to build tool and directory paths,
        // and the multilib sets to decide which -m flags reach the linker.
        toolVersion.properties.put(PROP__TOOL_PREFIX, commonToolPrefix);
        if (multiLibFlags != null)
            toolVersion.properties.put(PROP__MULTI_LIB_FLAGS, extractMultiLibFlags(multiLibFlags, vendor));
        
        return toolVersion;
    }
    
    /**
     * Builds NAME=value strings from the variables CDT's environment manager reports for a default
     * context, the form Runtime.exec takes for an environment array.
     */
    private static String[] getEnvironment()
    {
        List<String> varList = new LinkedList<String>();
        for (EnvVarDescriptor variable : EnvironmentVariableManager.getVariables(new DefaultEnvironmentContextInfo(null), false).getVariables())
            varList.add(variable.getName() + '=' + variable.getValue());
        return varList.toArray(new String[varList.size()]);
    }

    private static String generateToolTypeId(ISAFamily isaFamily)
    {
        // For an ISA family with id X this yields com.ti.ccstudio.GNU_X.
        return "com.ti.ccstudio." + ICommonTypes.ToolChain.GNU.name() + '_' + isaFamily.getId(); //$NON-NLS-1$
    }

    private static String generateRootMacroName()
    {
        return ICommonTypes.ToolChain.GNU.name() + "_CG_ROOT"; //$NON-NLS-1$
    }
    
    /**
     * Returns the vendor of the first key found as a substring, or null if none is found; HashMap
     * iteration order is unspecified, so which key is tried first is not fixed.
     */
    private static String extractVendor(String info)
    {
        for (Map.Entry<String, String> e : KNOWN_VENDORS.entrySet())
            if (info.contains(e.getKey())) return e.getValue();
        return null;
    }
    
    private static List<Set<String>> extractMultiLibFlags(String info, String vendor)
    {
        List<Set<String>> flags = new LinkedList<Set<String>>();
        
        if (info != null)
        {
            // Splitting on single whitespace characters gives empty tokens between consecutive
            // spaces or in a CR LF pair; they lack a semicolon and are dropped below.
            for (String line : info.split("\\s")) //$NON-NLS-1$
            {
                String[] pair = line.split(";", 2); //$NON-NLS-1$
                if (pair.length == 2)
                {
                    Set<String> flagSet = new LinkedHashSet<String>();
                    for (String flag : pair[1].split("@")) //$NON-NLS-1$
                    {
                        if (!(flag = flag.trim()).isEmpty())
                            flagSet.add('-' + flag);
                    }
                    if (!flagSet.isEmpty())
                    {
                        if (VENDOR__MSPGCC.equals(vendor) || VENDOR__REDHAT.equals(vendor))
                        {
                            flagSet.add("-mmcu=.*"); //$NON-NLS-1$
                        }
                        flags.add(flagSet);
                    }
                }
            }
        }
        
        return flags;
    }

    /**
     * Fills the vendor table when the class loads; two different substrings map to VENDOR__REDHAT.
     */
    static 
    {
        KNOWN_VENDORS.put("GNU Tools for ARM Embedded Processors", VENDOR__LINARO); //$NON-NLS-1$
        KNOWN_VENDORS.put("Sourcery", VENDOR__CODESOURCERY); //$NON-NLS-1$
        KNOWN_VENDORS.put("MSPGCC", VENDOR__MSPGCC); //$NON-NLS-1$
        KNOWN_VENDORS.put("Red Hat", VENDOR__REDHAT); //$NON-NLS-1$
        KNOWN_VENDORS.put("GNUPro", VENDOR__REDHAT); //$NON-NLS-1$
    }
}
