// Stand-in for CDT's build environment variable (CCS's host, not to be had here).
package org.eclipse.cdt.managedbuilder.envvar;

public interface IBuildEnvironmentVariable
{
    int ENVVAR_PREPEND = 3;

    String getName();

    String getValue();

    int getOperation();

    String getDelimiter();
}
