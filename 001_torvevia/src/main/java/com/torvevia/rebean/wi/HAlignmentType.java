/*
 * Enumerates horizontal alignment as three fixed Enum instances, left, center and right, coded 0
 * to 2.
 */
package com.torvevia.rebean.wi;

/**
 * Horizontal alignment.
 */
public class HAlignmentType extends com.torvevia.wp.util.Enum
{
    public static final int I_LEFT = 0;
    public static final int I_CENTER = 1;
    public static final int I_RIGHT = 2;

    public static final HAlignmentType LEFT = new HAlignmentType(I_LEFT, "left");
    public static final HAlignmentType CENTER = new HAlignmentType(I_CENTER, "center");
    public static final HAlignmentType RIGHT = new HAlignmentType(I_RIGHT, "right");

    private HAlignmentType(int value, String name)
    {
        super(value, name);
    }

    /**
     * Turns a stored code back into its instance through the base Enum lookup keyed by this class;
     * the cast is needed because that lookup returns the base type.
     */
    public static HAlignmentType fromInt(int value)
    {
        return (HAlignmentType) fromInt(HAlignmentType.class, value);
    }
}
