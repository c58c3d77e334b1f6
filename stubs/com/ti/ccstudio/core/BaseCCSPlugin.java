// Stand-in for CCS's com.ti.ccstudio.core plug-in base class (TI's host, not to be had here).
package com.ti.ccstudio.core;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public abstract class BaseCCSPlugin implements BundleActivator
{
    @Override
    public void start(BundleContext context)
    {
        singletonInit();
    }

    @Override
    public void stop(BundleContext context)
    {
        singletonDispose();
    }

    protected abstract void singletonInit();

    protected abstract void singletonDispose();
}
