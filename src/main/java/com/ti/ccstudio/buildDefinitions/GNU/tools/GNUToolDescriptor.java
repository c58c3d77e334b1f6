/*
 * Describes one installed GNU toolchain. The constructor resolves the paths of gcc, as, ld, ar and
 * objcopy under the tool's bin directory, plus the include, lib and gcc lib directories, all
 * computed once from the TOOL_PREFIX property that GNUToolType.testForRecognizedToolVersion stored
 * on the version. The descriptor also answers two questions for the build: how to name a library
 * for linking, and whether a compiler flag is passed on to the linker, which uses the
 * MULTI_LIB_FLAGS property.
 */
package com.ti.ccstudio.buildDefinitions.GNU.tools;

import com.ti.ccstudio.buildmodel.CodegenToolDescriptor;
import com.ti.common.project.core.Version;

import java.text.MessageFormat;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

public class GNUToolDescriptor extends CodegenToolDescriptor
{
    private final IPath                                 gccCommand;
    private final IPath                                 asCommand;
    private final IPath                                 ldCommand;
    private final IPath                                 arCommand;
    private final IPath                                 objcopyCommand;
    private final IPath                                 includeDirLocation;
    private final IPath                                 libDirLocation;
    private final IPath                                 gccLibDirLocation;

    GNUToolDescriptor(Version toolVersion, IPath location, GNUToolDefinition definition)
    {
        super(toolVersion, location, definition);
        
        // The prefix is the gcc file name minus "gcc", for example "arm-none-eabi-" for
        // arm-none-eabi-gcc.
        String commonToolPrefix = (String)toolVersion.properties.get(GNUToolType.PROP__TOOL_PREFIX);
        // Each command is null if neither bin/<prefix><tool> nor, on Windows, its .exe form is a
        // file.
        this.gccCommand = findToolExecutable(location, MessageFormat.format("{0}gcc", commonToolPrefix)); //$NON-NLS-1$
        this.asCommand = findToolExecutable(location, MessageFormat.format("{0}as", commonToolPrefix)); //$NON-NLS-1$
        this.ldCommand = findToolExecutable(location, MessageFormat.format("{0}ld", commonToolPrefix)); //$NON-NLS-1$
        this.arCommand = findToolExecutable(location, MessageFormat.format("{0}ar", commonToolPrefix)); //$NON-NLS-1$
        this.objcopyCommand = findToolExecutable(location, MessageFormat.format("{0}objcopy", commonToolPrefix)); //$NON-NLS-1$
        
        // Strip trailing non-alphanumeric characters (e.g. a trailing '-') from the tool prefix
        while (!Character.isLetterOrDigit(commonToolPrefix.charAt(commonToolPrefix.length() - 1)))
            commonToolPrefix = commonToolPrefix.substring(0, commonToolPrefix.length() - 1);
        // With the prefix trimmed to "arm-none-eabi", this checks <root>/arm-none-eabi/include and
        // falls back to the tool root itself if it is absent; lib below follows the same rule.
        IPath includeDirLocation = location.append(commonToolPrefix).append("include"); //$NON-NLS-1$
        this.includeDirLocation = (includeDirLocation.toFile().isDirectory() ? includeDirLocation : location);
        IPath libDirLocation = location.append(commonToolPrefix).append("lib"); //$NON-NLS-1$
        this.libDirLocation = (libDirLocation.toFile().isDirectory() ? libDirLocation : location);
        // For example <root>/lib/gcc/arm-none-eabi/<version display string>, again falling back to
        // the root when that directory does not exist.
        IPath gccLibDirLocation = location.append("lib/gcc").append(commonToolPrefix).append(toolVersion.toDisplayString(false)); //$NON-NLS-1$
        this.gccLibDirLocation = (gccLibDirLocation.toFile().isDirectory() ? gccLibDirLocation : location);
    }

    @Override
    public GNUToolDefinition getDefinition()
    {
        return (GNUToolDefinition)super.getDefinition();
    }
    
    
    /**
     * True when this installed version is not older than the version of the definition it was
     * matched to.
     */
    public boolean isFullySupported()
    {
        return !getVersion().isOlderThan(getDefinition().getVersion());
    }

    public IPath getIncludeDirectory()
    {
        return this.includeDirLocation;
    }

    public IPath getLibDirectory()
    {
        return this.libDirLocation;
    }

    public IPath getGCCLibDirectory()
    {
        return this.gccLibDirLocation;
    }
    
    /**
     * Strips a leading "lib" and then the file extension, so "libm.a" becomes "m" and "foo.a"
     * becomes "foo".
     */
    public String composeLibraryReference(String libraryName)
    {
        if (libraryName.startsWith("lib")) //$NON-NLS-1$
            libraryName = libraryName.substring(3);
        return Path.fromOSString(libraryName).removeFileExtension().toString();
    }

    public boolean shouldPassCompilerFlagToLinker(String flag, boolean defaultAction)
    {
        if (flag.startsWith("-m")) //$NON-NLS-1$
        {
            boolean pass = false;
            @SuppressWarnings("unchecked")
            List<Set<String>> multiLibFlags = (List<Set<String>>)getVersion().properties.get(GNUToolType.PROP__MULTI_LIB_FLAGS);
            if (multiLibFlags != null)
            {
                for (Set<String> multilibFlagSet : multiLibFlags)
                {
                    for (String multilibFlag : multilibFlagSet)
                    {
                        if (flag.equals(multilibFlag) || flag.matches(multilibFlag))
                        {
                            pass = true;
                            break;
                        }
                    }
                    if (pass)
                        break;
                }
            }
            return pass;
        }
        return defaultAction;
    }

    public IPath getGccCommand()
    {
        return this.gccCommand;
    }
    
    public IPath getAsCommand()
    {
        return this.asCommand;
    }
    
    public IPath getLdCommand()
    {
        return this.ldCommand;
    }
    
    public IPath getArCommand()
    {
        return this.arCommand;
    }
    
    public IPath getObjcopyCommand()
    {
        return this.objcopyCommand;
    }

    /**
     * Tries bin/<name> under the tool root, then on Windows only bin/<name>.exe, and returns null
     * when neither is a file.
     */
    private IPath findToolExecutable(IPath toolLocation, String toolName)
    {
        String executableName = "bin/" + toolName; //$NON-NLS-1$
        IPath toolPath = toolLocation.append(executableName);
        if (toolPath.toFile().isFile()) return toolPath;
        if (Platform.OS_WIN32.equals(Platform.getOS()) && (toolPath = toolLocation.append(executableName + ".exe")).toFile().isFile()) //$NON-NLS-1$
            return toolPath;
        return null;
    }
}
