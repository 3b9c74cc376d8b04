/*
 * Four kinds of rank condition as fixed Enum instances; the codes start at 1, not 0, from TOP up
 * to BOTTOM_PERCENTAGE at 4.
 */
package com.torvevia.rebean.wi;

/**
 * Kind of a rank condition.
 */
public class Podium extends com.torvevia.wp.util.Enum
{
    public static final int I_TOP = 1;
    public static final int I_BOTTOM = 2;
    public static final int I_TOP_PERCENTAGE = 3;
    public static final int I_BOTTOM_PERCENTAGE = 4;

    public static final Podium TOP = new Podium(I_TOP, "top");
    public static final Podium BOTTOM = new Podium(I_BOTTOM, "bottom");
    public static final Podium TOP_PERCENTAGE = new Podium(I_TOP_PERCENTAGE, "top_percentage");
    public static final Podium BOTTOM_PERCENTAGE = new Podium(I_BOTTOM_PERCENTAGE, "bottom_percentage");

    private Podium(int value, String name)
    {
        super(value, name);
    }

    /**
     * Turns a code back into its instance through the base class lookup keyed by Podium.class and
     * casts the result; for example 3 gives TOP_PERCENTAGE.
     */
    public static Podium fromInt(int value)
    {
        return (Podium) fromInt(Podium.class, value);
    }
}
