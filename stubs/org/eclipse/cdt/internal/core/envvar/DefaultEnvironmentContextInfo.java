// Stand-in for CDT's environment context information (CCS's host, not to be had here).
package org.eclipse.cdt.internal.core.envvar;

public class DefaultEnvironmentContextInfo
{
    /**
     * The context is ignored here, unlike CDT, which keeps it.
     */
    public DefaultEnvironmentContextInfo(Object context)
    {
    }
}
