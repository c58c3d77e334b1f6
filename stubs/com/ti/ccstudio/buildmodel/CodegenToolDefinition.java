// Stand-in for CCS's build model codegen tool definition (TI's host, not to be had here).
package com.ti.ccstudio.buildmodel;

import com.ti.common.project.core.Version;

public class CodegenToolDefinition
{
    private final Version           version;
    private final CodegenToolType   type;

    public CodegenToolDefinition(Version version, CodegenToolType type)
    {
        this.version = version;
        this.type = type;
    }

    public Version getVersion()
    {
        return this.version;
    }

    public CodegenToolType getType()
    {
        return this.type;
    }
}
