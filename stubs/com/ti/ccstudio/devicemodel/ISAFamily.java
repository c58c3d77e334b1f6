// Stand-in for CCS's device model ISA family (TI's host, not to be had here).
package com.ti.ccstudio.devicemodel;

import com.ti.common.core.ICommonTypes;

public class ISAFamily
{
    private final String                    id;
    private final String                    name;
    private final String                    binaryParserId;
    private final ICommonTypes.DeviceFamily deviceFamily;

    public ISAFamily(String id, String name, String binaryParserId, ICommonTypes.DeviceFamily deviceFamily)
    {
        this.id = id;
        this.name = name;
        this.binaryParserId = binaryParserId;
        this.deviceFamily = deviceFamily;
    }

    public String getId()
    {
        return this.id;
    }

    public String getName()
    {
        return this.name;
    }

    public String getBinaryParserId()
    {
        return this.binaryParserId;
    }

    public ICommonTypes.DeviceFamily toCommonType()
    {
        return this.deviceFamily;
    }

    @Override
    public boolean equals(Object other)
    {
        return (other instanceof ISAFamily) && this.id.equals(((ISAFamily)other).id);
    }

    @Override
    public int hashCode()
    {
        return this.id.hashCode();
    }
}
