/*
 * Enumerates where a graph legend sits, as three fixed Enum instances: LEFT is 0, RIGHT is 1 and
 * BOTTOM is 2; there is no top position.
 */
package com.torvevia.rebean.wi;

/**
 * Position of a graph legend.
 */
public class LegendPosition extends com.torvevia.wp.util.Enum
{
    public static final int I_LEFT = 0;
    public static final int I_RIGHT = 1;
    public static final int I_BOTTOM = 2;

    public static final LegendPosition LEFT = new LegendPosition(I_LEFT, "left");
    public static final LegendPosition RIGHT = new LegendPosition(I_RIGHT, "right");
    public static final LegendPosition BOTTOM = new LegendPosition(I_BOTTOM, "bottom");

    private LegendPosition(int value, String name)
    {
        super(value, name);
    }
}
