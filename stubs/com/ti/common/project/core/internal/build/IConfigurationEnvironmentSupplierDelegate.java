// Stand-in for CCS's build environment supplier delegate interface (TI's host, not to be had here).
package com.ti.common.project.core.internal.build;

import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.envvar.IBuildEnvironmentVariable;

public interface IConfigurationEnvironmentSupplierDelegate
{
    Map<String, IBuildEnvironmentVariable> getVariables(IConfiguration config);
}
