/*
 * Prepends the GNU toolchain's bin directory to PATH for a build configuration. getVariables
 * follows the same resolution as the macro delegate: codegen version, then the GNU toolchain
 * check, then the descriptor lookup by ISA family, returning null at any failed step. The bin
 * directory is taken as the parent of the gcc executable path.
 */
package com.ti.ccstudio.buildDefinitions.GNU;

import com.ti.ccstudio.buildDefinitions.GNU.tools.GNUToolDescriptor;
import com.ti.ccstudio.devicemodel.ISAFamily;
import com.ti.ccstudio.project.core.internal.tools.CodegenToolDiscoveryManager;
import com.ti.ccstudio.project.core.util.ProjectCoreUtils;
import com.ti.common.core.ICommonTypes;
import com.ti.common.project.core.Version;
import com.ti.common.project.core.internal.build.CTIConfigurationEnvironmentSupplier;
import com.ti.common.project.core.internal.build.IConfigurationEnvironmentSupplierDelegate;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.envvar.IBuildEnvironmentVariable;
import org.eclipse.core.runtime.IPath;

public class GNUConfigurationEnvironmentSupplierDelegate implements IConfigurationEnvironmentSupplierDelegate
{
    /**
     * Java system property holding the platform path list separator; the semicolon is used only
     * when the property is unset.
     */
    private static final String     PROP__DELIMITER                     = "path.separator";      //$NON-NLS-1$
    private static final String     DEFAULT__DELIMITER                  = ";";                   //$NON-NLS-1$
                                    
    private static final String     VAR__PATH                           = "PATH";                //$NON-NLS-1$
                                    
    public GNUConfigurationEnvironmentSupplierDelegate()
    {
    }
                                    
    @Override
    public Map<String, IBuildEnvironmentVariable> getVariables(IConfiguration config)
    {   
        Version toolVersion = ProjectCoreUtils.getCodegenVersion(config, true, true);
        if (toolVersion == null)
            return null;
    
        if (toolVersion.toolChain != ICommonTypes.ToolChain.GNU)
            return null;

        ISAFamily isaFamily = ProjectCoreUtils.getISAFamily(config);
        GNUToolDescriptor gnuTool = (GNUToolDescriptor)CodegenToolDiscoveryManager.INSTANCE.getCodegenTool(isaFamily, toolVersion);
        if (gnuTool == null)
            return null;
    
        Map<String, IBuildEnvironmentVariable> vars = new HashMap<String, IBuildEnvironmentVariable>();
        // Dropping the last segment turns <root>/bin/arm-none-eabi-gcc into <root>/bin; this needs
        // getGccCommand to be non-null, which holds only when gcc was found while the descriptor
        // was built.
        IPath binDirectory = gnuTool.getGccCommand().removeLastSegments(1);
        // ENVVAR_PREPEND puts the bin directory ahead of the existing PATH entries, joined with
        // the platform separator.
        CTIConfigurationEnvironmentSupplier.registerVar(vars, VAR__PATH, binDirectory.toOSString(), IBuildEnvironmentVariable.ENVVAR_PREPEND, 
                                           System.getProperty(PROP__DELIMITER, DEFAULT__DELIMITER));
        return vars;
    }
}
