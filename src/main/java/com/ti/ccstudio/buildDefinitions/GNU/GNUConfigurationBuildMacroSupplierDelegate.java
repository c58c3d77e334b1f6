/*
 * Supplies build macros that name the GNU toolchain's executables and directories for a build
 * configuration. getMacros resolves the configuration's codegen version and rejects any version
 * not on the GNU toolchain. It then looks up the matching GNUToolDescriptor by ISA family and
 * version, and registers one file macro per tool plus three directory macros from that descriptor.
 * Each failed lookup returns null rather than an empty map.
 */
package com.ti.ccstudio.buildDefinitions.GNU;

import com.ti.ccstudio.buildDefinitions.GNU.tools.GNUToolDescriptor;
import com.ti.ccstudio.devicemodel.ISAFamily;
import com.ti.ccstudio.project.core.internal.tools.CodegenToolDiscoveryManager;
import com.ti.ccstudio.project.core.util.ProjectCoreUtils;
import com.ti.common.core.ICommonTypes;
import com.ti.common.project.core.Version;
import com.ti.common.project.core.internal.build.CTIConfigurationBuildMacroSupplier;
import com.ti.common.project.core.internal.build.IConfigurationBuildMacroSupplierDelegate;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacro;

public class GNUConfigurationBuildMacroSupplierDelegate implements IConfigurationBuildMacroSupplierDelegate
{
    public static final String  MACRO__CG_TOOL_GCC                      = "CG_TOOL_GCC";        //$NON-NLS-1$
    public static final String  MACRO__CG_TOOL_AS                       = "CG_TOOL_AS";        //$NON-NLS-1$
    public static final String  MACRO__CG_TOOL_LD                       = "CG_TOOL_LD";        //$NON-NLS-1$
    public static final String  MACRO__CG_TOOL_AR                       = "CG_TOOL_AR";        //$NON-NLS-1$
    public static final String  MACRO__CG_TOOL_OBJCOPY                  = "CG_TOOL_OBJCOPY";        //$NON-NLS-1$
    
    public GNUConfigurationBuildMacroSupplierDelegate()
    {
    }
    
    @Override
    public Map<String, IBuildMacro> getMacros(IConfiguration config)
    {
        Version toolVersion = ProjectCoreUtils.getCodegenVersion(config, true, true);
        if (toolVersion == null)
            return null;
    
        if (toolVersion.toolChain != ICommonTypes.ToolChain.GNU)
            return null;

        ISAFamily isaFamily = ProjectCoreUtils.getISAFamily(config);
        // The cast assumes the discovery manager returns a GNUToolDescriptor for a GNU version; a
        // null result, such as when no installed tool matches the family and version, yields no
        // macros.
        GNUToolDescriptor gnuTool = (GNUToolDescriptor)CodegenToolDiscoveryManager.INSTANCE.getCodegenTool(isaFamily, toolVersion);
        if (gnuTool == null)
            return null;
    
        // LinkedHashMap keeps registration order, so the macros come out in the order listed
        // below.
        Map<String, IBuildMacro> macros = new LinkedHashMap<String, IBuildMacro>();
        // Tool paths come from GNUToolDescriptor's constructor and are null when that executable
        // was not found under the tool's bin directory.
        CTIConfigurationBuildMacroSupplier.registerFileMacro(macros, MACRO__CG_TOOL_GCC, gnuTool.getGccCommand());
        CTIConfigurationBuildMacroSupplier.registerFileMacro(macros, MACRO__CG_TOOL_AS, gnuTool.getAsCommand());
        CTIConfigurationBuildMacroSupplier.registerFileMacro(macros, MACRO__CG_TOOL_LD, gnuTool.getLdCommand());
        CTIConfigurationBuildMacroSupplier.registerFileMacro(macros, MACRO__CG_TOOL_AR, gnuTool.getArCommand());
        CTIConfigurationBuildMacroSupplier.registerFileMacro(macros, MACRO__CG_TOOL_OBJCOPY, gnuTool.getObjcopyCommand());
        // Each directory macro points at the tool root when the prefix-specific include, lib or
        // gcc lib directory does not exist.
        CTIConfigurationBuildMacroSupplier.registerDirMacro(macros, "CG_TOOL_INCLUDE_PATH", gnuTool.getIncludeDirectory()); //$NON-NLS-1$
        CTIConfigurationBuildMacroSupplier.registerDirMacro(macros, "CG_TOOL_SEARCH_PATH", gnuTool.getLibDirectory()); //$NON-NLS-1$
        CTIConfigurationBuildMacroSupplier.registerDirMacro(macros, "CG_GCC_SEARCH_PATH", gnuTool.getGCCLibDirectory()); //$NON-NLS-1$
        return macros;
    }
}
