// Stand-in for CCS's build model codegen tool factory (TI's host, not to be had here).
package com.ti.ccstudio.buildmodel;

import com.ti.ccstudio.devicemodel.ISAFamily;
import com.ti.common.core.ICommonTypes;
import com.ti.common.project.core.Version;

import org.eclipse.core.runtime.IPath;

public interface ICodegenToolFactory
{
    CodegenToolType createToolType(ISAFamily isaFamily, ICommonTypes.ToolChain targetToolChain);

    CodegenToolDefinition createToolDefinition(Version definitionVersion, CodegenToolType type);

    CodegenToolDescriptor createToolDescriptor(Version toolVersion, IPath location, CodegenToolDefinition definition);
}
