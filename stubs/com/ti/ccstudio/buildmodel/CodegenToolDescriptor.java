// Stand-in for CCS's build model descriptor of an installed codegen tool (TI's host, not to be had here).
package com.ti.ccstudio.buildmodel;

import com.ti.common.project.core.Version;

import org.eclipse.core.runtime.IPath;

public class CodegenToolDescriptor
{
    private final Version               toolVersion;
    private final CodegenToolDefinition definition;

    public CodegenToolDescriptor(Version toolVersion, IPath location, CodegenToolDefinition definition)
    {
        this.toolVersion = toolVersion;
        this.definition = definition;
    }

    public Version getVersion()
    {
        return this.toolVersion;
    }

    public CodegenToolDefinition getDefinition()
    {
        return this.definition;
    }
}
