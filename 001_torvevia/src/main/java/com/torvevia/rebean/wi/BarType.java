/*
 * Defines the bar graph types as BlockType constants that also implement GraphType, each an int
 * code with a lowercase name.
 */
package com.torvevia.rebean.wi;

/**
 * Bar graph types.
 */
public class BarType extends BlockType implements GraphType
{
    /**
     * Codes occupy 8 to 16. In each horizontal/vertical pair the horizontal code is one higher,
     * for example HGROUPED 9 and VGROUPED 8. AreaType follows the same pattern with HABSOLUTE 18
     * and VABSOLUTE 17. BAR_3D, 16, has no pair.
     */
    public static final int I_HGROUPED = 9;
    public static final int I_VGROUPED = 8;
    public static final int I_HSTACKED = 11;
    public static final int I_VSTACKED = 10;
    public static final int I_HPERCENT = 13;
    public static final int I_VPERCENT = 12;
    public static final int I_HLINE_AND_BAR = 15;
    public static final int I_VLINE_AND_BAR = 14;
    public static final int I_BAR_3D = 16;

    public static final BarType HGROUPED = new BarType(I_HGROUPED, "hgrouped");
    public static final BarType VGROUPED = new BarType(I_VGROUPED, "vgrouped");
    public static final BarType HSTACKED = new BarType(I_HSTACKED, "hstacked");
    public static final BarType VSTACKED = new BarType(I_VSTACKED, "vstacked");
    public static final BarType HPERCENT = new BarType(I_HPERCENT, "hpercent");
    public static final BarType VPERCENT = new BarType(I_VPERCENT, "vpercent");
    public static final BarType HLINE_AND_BAR = new BarType(I_HLINE_AND_BAR, "hline_and_bar");
    public static final BarType VLINE_AND_BAR = new BarType(I_VLINE_AND_BAR, "vline_and_bar");
    public static final BarType BAR_3D = new BarType(I_BAR_3D, "bar_3d");

    /**
     * Private, so the nine constants declared above are the only instances.
     */
    private BarType(int value, String name)
    {
        super(value, name);
    }
}
