// Stand-in for CDT's environment variable manager, giving this process's environment (CCS's host, not to be had here).
package org.eclipse.cdt.internal.core.envvar;

public class EnvironmentVariableManager
{
    /**
     * Ignores both arguments and gives this process's environment; CDT collects per context.
     */
    public static EnvVarCollector getVariables(DefaultEnvironmentContextInfo info, boolean includeParentLevels)
    {
        return new EnvVarCollector(System.getenv().entrySet().stream()
            .map(variable -> new EnvVarDescriptor(variable.getKey(), variable.getValue()))
            .toArray(EnvVarDescriptor[]::new));
    }
}
