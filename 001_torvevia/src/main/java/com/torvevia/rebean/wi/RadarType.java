/*
 * Radar graph types as BlockType instances that also implement GraphType. Codes 29 to 32 continue
 * after the 25 to 28 of PieType; names such as line and stacked_area are plain lower-case words
 * without a radar prefix.
 */
package com.torvevia.rebean.wi;

/**
 * Radar graph types.
 */
public class RadarType extends BlockType implements GraphType
{
    public static final int I_LINE = 29;
    public static final int I_STACKED_AREA = 30;
    public static final int I_POLAR = 31;
    public static final int I_XY_SCATTER = 32;

    public static final RadarType LINE = new RadarType(I_LINE, "line");
    public static final RadarType STACKED_AREA = new RadarType(I_STACKED_AREA, "stacked_area");
    public static final RadarType POLAR = new RadarType(I_POLAR, "polar");
    public static final RadarType XY_SCATTER = new RadarType(I_XY_SCATTER, "xy_scatter");

    private RadarType(int value, String name)
    {
        super(value, name);
    }
}
