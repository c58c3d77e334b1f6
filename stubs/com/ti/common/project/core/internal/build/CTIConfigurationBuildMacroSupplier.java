// Stand-in for CCS's configuration build macro supplier (TI's host, not to be had here).
package com.ti.common.project.core.internal.build;

import java.util.Map;

import org.eclipse.cdt.managedbuilder.macros.IBuildMacro;
import org.eclipse.core.runtime.IPath;

public class CTIConfigurationBuildMacroSupplier
{
    public static void registerFileMacro(Map<String, IBuildMacro> macros, String name, IPath path)
    {
        registerMacro(macros, name, IBuildMacro.VALUE_PATH_FILE, path);
    }

    public static void registerDirMacro(Map<String, IBuildMacro> macros, String name, IPath path)
    {
        registerMacro(macros, name, IBuildMacro.VALUE_PATH_DIR, path);
    }

    private static void registerMacro(Map<String, IBuildMacro> macros, String name, int type, IPath path)
    {
        if (path == null)
            return;
        String value = path.toOSString();
        macros.put(name, new IBuildMacro()
        {
            @Override
            public String getName()
            {
                return name;
            }

            @Override
            public int getMacroValueType()
            {
                return type;
            }

            @Override
            public String getStringValue()
            {
                return value;
            }
        });
    }
}
