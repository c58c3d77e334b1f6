// Stand-in for CDT's build macro (CCS's host, not to be had here).
package org.eclipse.cdt.managedbuilder.macros;

public interface IBuildMacro
{
    int VALUE_PATH_FILE = 3;
    int VALUE_PATH_DIR  = 5;

    String getName();

    int getMacroValueType();

    String getStringValue();
}
