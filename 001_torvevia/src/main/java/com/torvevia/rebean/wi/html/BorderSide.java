package com.torvevia.rebean.wi.html;

import java.util.List;

/**
 * The border side
 * 
 */
public class BorderSide extends com.torvevia.wp.util.Enum
{
    /**
     * One bit per side. ALL is its own bit 0x0010, not the OR of the four sides (0x000F), so it
     * must be tested for separately.
     */
    public static final int I_NONE = 0x0000;
    public static final int I_TOP = 0x0001;
    public static final int I_LEFT = 0x0002;
    public static final int I_BOTTOM = 0x0004;
    public static final int I_RIGHT = 0x0008;
    public static final int I_ALL = 0x0010;

    /**
     * No borders at all
     */
    public static final BorderSide NONE = new BorderSide(I_NONE, "none");
    /**
     * Top border
     */
    public static final BorderSide TOP = new BorderSide(I_TOP, "top");
    /**
     * Left border
     */
    public static final BorderSide LEFT = new BorderSide(I_LEFT, "left");
    /**
     * Bottom border
     */
    public static final BorderSide BOTTOM = new BorderSide(I_BOTTOM, "bottom");
    /**
     * Right border
     */
    public static final BorderSide RIGHT = new BorderSide(I_RIGHT, "right");
    /**
     * All borders
     */
    public static final BorderSide ALL = new BorderSide(I_ALL, "all");

    /**
     * Private, so the six constants are the only instances; fromInt and values look them up by
     * class through the base type.
     */
    private BorderSide (int value, String name) 
    {
        super (value,name);
    }

    /**
     * Get the border side for the given value
     */
    public static BorderSide fromInt(int value)
    {
        return (BorderSide) fromInt(BorderSide.class, value);
    }

    /**
     * Get all border sides
     */
    public static List values()
    {
        return values(BorderSide.class);
    }
}
