/*
 * GNU tool definition that, on construction, sets how far newer tool versions are still supported.
 */
package com.ti.ccstudio.buildDefinitions.GNU.tools;

import com.ti.ccstudio.buildmodel.CodegenToolDefinition;
import com.ti.common.project.core.Version;

public class GNUToolDefinition extends CodegenToolDefinition
{
    public GNUToolDefinition(Version version, GNUToolType type)
    {
        super(version, type);
        // Modifies the passed version object itself, bounding support at its basic compatible
        // version after increment(1, 0).
        version.setSupportsNewerVersionsUpto(version.getBasicCompatible().increment(1, 0));
    }
    
    @Override
    public GNUToolType getType()
    {
        return (GNUToolType)super.getType();
    }
}
