/*
 * Enumerates text orientations as fixed instances on the shared Enum base, each pairing an int
 * code with a name. The private constructor keeps these seven as the only instances.
 */
package com.torvevia.rebean.wi;

/**
 * Orientation of a text.
 */
public class FontOrientation extends com.torvevia.wp.util.Enum
{
    /**
     * Codes run from 0 to 6 with no gaps; each D constant is named by its digits, for example D315
     * is named "315".
     */
    public static final int I_NONE = 0;
    public static final int I_D45 = 1;
    public static final int I_D90 = 2;
    public static final int I_D180 = 3;
    public static final int I_D270 = 4;
    public static final int I_D315 = 5;
    public static final int I_HOTEL = 6;

    /**
     * GraphAxisValues and GraphData take these values as their orientation.
     */
    public static final FontOrientation NONE = new FontOrientation(I_NONE, "none");
    public static final FontOrientation D45 = new FontOrientation(I_D45, "45");
    public static final FontOrientation D90 = new FontOrientation(I_D90, "90");
    public static final FontOrientation D180 = new FontOrientation(I_D180, "180");
    public static final FontOrientation D270 = new FontOrientation(I_D270, "270");
    public static final FontOrientation D315 = new FontOrientation(I_D315, "315");
    public static final FontOrientation HOTEL = new FontOrientation(I_HOTEL, "hotel");

    private FontOrientation(int value, String name)
    {
        super(value, name);
    }
}
