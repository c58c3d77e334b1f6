// Stand-in for CCS's codegen tool version, <TOOLCHAIN>_<n.n.n>[:<vendor>] (TI's host, not to be had here).
package com.ti.common.project.core;

import com.ti.common.core.ICommonTypes;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class Version
{
    private static final Pattern        FORMAT  = Pattern.compile("([A-Z]+)_(\\d+(?:\\.\\d+)*)(?::(.+))?"); //$NON-NLS-1$

    public final ICommonTypes.ToolChain toolChain;
    public final Map<String, Object>    properties = new HashMap<String, Object>();
    private final int[]                 numbers;
    private final String                vendor;
    private Version                     supportsNewerVersionsUpto;

    private Version(ICommonTypes.ToolChain toolChain, int[] numbers, String vendor)
    {
        this.toolChain = toolChain;
        this.numbers = numbers;
        this.vendor = vendor;
    }

    public static Version parse(String text)
    {
        Matcher matcher = FORMAT.matcher(text);
        if (!matcher.matches())
            throw new IllegalArgumentException(text);
        int[] numbers = Arrays.stream(matcher.group(2).split("\\.")).mapToInt(Integer::parseInt).toArray(); //$NON-NLS-1$
        return new Version(ICommonTypes.ToolChain.valueOf(matcher.group(1)), numbers, matcher.group(3));
    }

    public static String composeParseableString(String versionText, ICommonTypes.ToolChain toolChain, String vendor)
    {
        String text = toolChain.name() + '_' + versionText.trim();
        return (vendor == null ? text : text + ':' + vendor);
    }

    public boolean isOlderThan(Version other)
    {
        for (int i = 0; i < Math.max(this.numbers.length, other.numbers.length); i++)
        {
            int difference = number(i) - other.number(i);
            if (difference != 0)
                return difference < 0;
        }
        return false;
    }

    public Version getBasicCompatible()
    {
        return new Version(this.toolChain, new int[] { number(0), number(1) }, this.vendor);
    }

    public Version increment(int major, int minor)
    {
        int[] numbers = Arrays.copyOf(this.numbers, Math.max(2, this.numbers.length));
        numbers[0] += major;
        numbers[1] += minor;
        return new Version(this.toolChain, numbers, this.vendor);
    }

    public void setSupportsNewerVersionsUpto(Version version)
    {
        this.supportsNewerVersionsUpto = version;
    }

    public Version getSupportsNewerVersionsUpto()
    {
        return this.supportsNewerVersionsUpto;
    }

    public String toDisplayString(boolean withVendor)
    {
        String text = Arrays.stream(this.numbers).mapToObj(String::valueOf).collect(Collectors.joining(".")); //$NON-NLS-1$
        return (withVendor && this.vendor != null ? text + " (" + this.vendor + ')' : text); //$NON-NLS-1$
    }

    @Override
    public boolean equals(Object other)
    {
        if (!(other instanceof Version))
            return false;
        Version version = (Version)other;
        return this.toolChain == version.toolChain && Arrays.equals(this.numbers, version.numbers) && Objects.equals(this.vendor, version.vendor);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(this.toolChain, Arrays.hashCode(this.numbers), this.vendor);
    }

    private int number(int index)
    {
        return (index < this.numbers.length ? this.numbers[index] : 0);
    }
}
