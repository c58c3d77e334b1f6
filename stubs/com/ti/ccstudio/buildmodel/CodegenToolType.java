// Stand-in for CCS's build model codegen tool type (TI's host, not to be had here).
package com.ti.ccstudio.buildmodel;

import com.ti.ccstudio.devicemodel.ISAFamily;
import com.ti.common.core.ICommonTypes;
import com.ti.common.project.core.Version;

import java.io.IOException;
import java.nio.charset.Charset;

import org.eclipse.core.runtime.IPath;

public abstract class CodegenToolType
{
    private final String        id;
    protected final ISAFamily   isaFamily;

    protected CodegenToolType(String id, String name, ISAFamily isaFamily, ICommonTypes.ToolChain toolChain, String rootMacroName)
    {
        this.id = id;
        this.isaFamily = isaFamily;
    }

    public String getId()
    {
        return this.id;
    }

    public abstract String getBinaryParserId();

    public abstract String getDefaultExecutableExtension();

    public abstract String getDefaultStaticLibraryExtension();

    public abstract String[] getDefaultLinkerCommandFileExtensions();

    public abstract Version testForRecognizedToolVersion(IPath toolLocation);

    protected static String readSTDOut(Process process) throws IOException, InterruptedException
    {
        String output = new String(process.getInputStream().readAllBytes(), Charset.defaultCharset());
        process.waitFor();
        return output.trim();
    }
}
