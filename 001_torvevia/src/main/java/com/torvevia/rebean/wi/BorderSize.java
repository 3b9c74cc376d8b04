/*
 * Defines the four border widths as Enum constants with lowercase names.
 */
package com.torvevia.rebean.wi;

/**
 * Width of a border.
 */
public class BorderSize extends com.torvevia.wp.util.Enum
{
    /**
     * Codes rise with the named width, from NONE at 0 to THICK at 3.
     */
    public static final int I_NONE = 0;
    public static final int I_THIN = 1;
    public static final int I_MEDIUM = 2;
    public static final int I_THICK = 3;

    public static final BorderSize NONE = new BorderSize(I_NONE, "none");
    public static final BorderSize THIN = new BorderSize(I_THIN, "thin");
    public static final BorderSize MEDIUM = new BorderSize(I_MEDIUM, "medium");
    public static final BorderSize THICK = new BorderSize(I_THICK, "thick");

    /**
     * Private, so these four constants are the only instances.
     */
    private BorderSize(int value, String name)
    {
        super(value, name);
    }
}
