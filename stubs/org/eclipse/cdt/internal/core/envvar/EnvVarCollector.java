// Stand-in for CDT's collection of environment variables (CCS's host, not to be had here).
package org.eclipse.cdt.internal.core.envvar;

public class EnvVarCollector
{
    private final EnvVarDescriptor[]    variables;

    public EnvVarCollector(EnvVarDescriptor[] variables)
    {
        this.variables = variables;
    }

    public EnvVarDescriptor[] getVariables()
    {
        return this.variables;
    }
}
