// Stand-in for CCS's project core plug-in log (TI's host, not to be had here).
package com.ti.ccstudio.project.core.internal;

public class ProjectCorePlugin
{
    public static void log(Throwable x)
    {
        x.printStackTrace();
    }
}
