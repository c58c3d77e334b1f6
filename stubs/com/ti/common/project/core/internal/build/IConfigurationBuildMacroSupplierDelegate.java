// Stand-in for CCS's build macro supplier delegate interface (TI's host, not to be had here).
package com.ti.common.project.core.internal.build;

import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacro;

public interface IConfigurationBuildMacroSupplierDelegate
{
    Map<String, IBuildMacro> getMacros(IConfiguration config);
}
