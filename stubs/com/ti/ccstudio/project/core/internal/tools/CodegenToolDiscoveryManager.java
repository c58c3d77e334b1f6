// Stand-in for CCS's codegen tool discovery manager (TI's host, not to be had here).
package com.ti.ccstudio.project.core.internal.tools;

import com.ti.ccstudio.buildmodel.CodegenToolDefinition;
import com.ti.ccstudio.buildmodel.CodegenToolDescriptor;
import com.ti.ccstudio.buildmodel.CodegenToolType;
import com.ti.ccstudio.buildmodel.ICodegenToolFactory;
import com.ti.ccstudio.devicemodel.ISAFamily;
import com.ti.common.core.ICommonTypes;
import com.ti.common.project.core.Version;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IPath;

public class CodegenToolDiscoveryManager
{
    public static final CodegenToolDiscoveryManager INSTANCE = new CodegenToolDiscoveryManager();

    private final Map<ISAFamily, Map<Version, CodegenToolDescriptor>> tools = new HashMap<ISAFamily, Map<Version, CodegenToolDescriptor>>();

    public CodegenToolDescriptor discover(ICodegenToolFactory factory, ICommonTypes.ToolChain toolChain, ISAFamily isaFamily, IPath location)
    {
        CodegenToolType type = factory.createToolType(isaFamily, toolChain);
        Version toolVersion = type.testForRecognizedToolVersion(location);
        if (toolVersion == null)
            return null;
        CodegenToolDefinition definition = factory.createToolDefinition(toolVersion.getBasicCompatible(), type);
        CodegenToolDescriptor descriptor = factory.createToolDescriptor(toolVersion, location, definition);
        this.tools.computeIfAbsent(isaFamily, family -> new HashMap<Version, CodegenToolDescriptor>()).put(toolVersion, descriptor);
        return descriptor;
    }

    public CodegenToolDescriptor getCodegenTool(ISAFamily isaFamily, Version version)
    {
        Map<Version, CodegenToolDescriptor> familyTools = this.tools.get(isaFamily);
        return (familyTools == null ? null : familyTools.get(version));
    }
}
