// Stand-in for CDT's build configuration, holding what CCS's ProjectCoreUtils reads of it (CCS's host, not to be had here).
package org.eclipse.cdt.managedbuilder.core;

import com.ti.ccstudio.devicemodel.ISAFamily;
import com.ti.common.project.core.Version;

public interface IConfiguration
{
    Version getCodegenVersion();

    ISAFamily getISAFamily();
}
