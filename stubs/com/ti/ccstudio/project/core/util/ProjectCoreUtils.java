// Stand-in for CCS's project core utilities (TI's host, not to be had here).
package com.ti.ccstudio.project.core.util;

import com.ti.ccstudio.devicemodel.ISAFamily;
import com.ti.common.project.core.Version;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;

public class ProjectCoreUtils
{
    public static Version getCodegenVersion(IConfiguration config, boolean option1, boolean option2)
    {
        return config.getCodegenVersion();
    }

    public static ISAFamily getISAFamily(IConfiguration config)
    {
        return config.getISAFamily();
    }
}
