// Stand-in for CDT's build configuration of a project (CCS's host, not to be had here).
package org.eclipse.cdt.managedbuilder.core;

import com.ti.ccstudio.devicemodel.ISAFamily;
import com.ti.common.project.core.Version;

public class Configuration implements IConfiguration
{
    private final Version   codegenVersion;
    private final ISAFamily isaFamily;

    public Configuration(Version codegenVersion, ISAFamily isaFamily)
    {
        this.codegenVersion = codegenVersion;
        this.isaFamily = isaFamily;
    }

    @Override
    public Version getCodegenVersion()
    {
        return this.codegenVersion;
    }

    @Override
    public ISAFamily getISAFamily()
    {
        return this.isaFamily;
    }
}
