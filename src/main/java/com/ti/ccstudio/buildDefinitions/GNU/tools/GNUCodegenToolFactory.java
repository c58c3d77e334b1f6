/*
 * Builds the GNU tool model objects for the build model: a GNUToolType per ISA family, a
 * GNUToolDefinition for a version and type, and a GNUToolDescriptor for an installed tool at a
 * location.
 */
package com.ti.ccstudio.buildDefinitions.GNU.tools;

import com.ti.ccstudio.buildmodel.CodegenToolDefinition;
import com.ti.ccstudio.buildmodel.CodegenToolType;
import com.ti.ccstudio.buildmodel.ICodegenToolFactory;
import com.ti.ccstudio.devicemodel.ISAFamily;
import com.ti.common.core.ICommonTypes;
import com.ti.common.project.core.Version;

import org.eclipse.core.runtime.IPath;

public class GNUCodegenToolFactory implements ICodegenToolFactory
{
    public GNUCodegenToolFactory()
    {
    }
    
    @Override
    public GNUToolType createToolType(ISAFamily isaFamily, ICommonTypes.ToolChain targetToolChain)
    {
        // The target toolchain argument is not used; the type depends only on the ISA family.
        return new GNUToolType(isaFamily);
    }

    @Override
    public GNUToolDefinition createToolDefinition(Version definitionVersion, CodegenToolType type)
    {
        // These casts throw unless the type, and below the definition, are the GNU subclasses, as
        // made by this factory.
        return new GNUToolDefinition(definitionVersion, (GNUToolType)type);
    }
    
    @Override
    public GNUToolDescriptor createToolDescriptor(Version toolVersion, IPath location, CodegenToolDefinition definition)
    {
        return new GNUToolDescriptor(toolVersion, location, (GNUToolDefinition)definition);
    }
}
