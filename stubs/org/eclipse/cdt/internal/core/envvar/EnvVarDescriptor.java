// Stand-in for CDT's environment variable descriptor (CCS's host, not to be had here).
package org.eclipse.cdt.internal.core.envvar;

public class EnvVarDescriptor
{
    private final String    name;
    private final String    value;

    public EnvVarDescriptor(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return this.name;
    }

    public String getValue()
    {
        return this.value;
    }
}
