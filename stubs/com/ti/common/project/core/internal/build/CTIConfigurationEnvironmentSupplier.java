// Stand-in for CCS's configuration build environment supplier (TI's host, not to be had here).
package com.ti.common.project.core.internal.build;

import java.util.Map;

import org.eclipse.cdt.managedbuilder.envvar.IBuildEnvironmentVariable;

public class CTIConfigurationEnvironmentSupplier
{
    public static void registerVar(Map<String, IBuildEnvironmentVariable> vars, String name, String value, int operation, String delimiter)
    {
        vars.put(name, new IBuildEnvironmentVariable()
        {
            @Override
            public String getName()
            {
                return name;
            }

            @Override
            public String getValue()
            {
                return value;
            }

            @Override
            public int getOperation()
            {
                return operation;
            }

            @Override
            public String getDelimiter()
            {
                return delimiter;
            }
        });
    }
}
