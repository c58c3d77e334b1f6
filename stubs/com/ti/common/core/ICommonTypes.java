// Stand-in for CCS's com.ti.common.core common types (TI's host, not to be had here).
package com.ti.common.core;

public interface ICommonTypes
{
    enum ToolChain
    {
        TI, GNU
    }

    enum DeviceFamily
    {
        ARM, MSP430, MSP432
    }
}
