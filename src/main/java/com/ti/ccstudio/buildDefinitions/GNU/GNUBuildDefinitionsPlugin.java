/*
 * Stores the running plugin instance in a static field on singleton init and clears it on dispose,
 * so getDefault returns null outside that lifetime.
 */
package com.ti.ccstudio.buildDefinitions.GNU;

import com.ti.ccstudio.core.BaseCCSPlugin;

public class GNUBuildDefinitionsPlugin extends BaseCCSPlugin
{
    private static GNUBuildDefinitionsPlugin plugin;
    
    @Override
    protected void singletonInit()
    {
        plugin = this;
    }
    
    @Override
    protected void singletonDispose()
    {
        plugin = null;
    }
    
    public static GNUBuildDefinitionsPlugin getDefault()
    {
        return plugin;
    }
}
