/*
 * Two page orientations as fixed Enum instances, PORTRAIT at code 0 and LANDSCAPE at 1, named in
 * lower case.
 */
package com.torvevia.rebean.wi;

/**
 * Orientation of a page.
 */
public class Orientation extends com.torvevia.wp.util.Enum
{
    public static final int I_PORTRAIT = 0;
    public static final int I_LANDSCAPE = 1;

    public static final Orientation PORTRAIT = new Orientation(I_PORTRAIT, "portrait");
    public static final Orientation LANDSCAPE = new Orientation(I_LANDSCAPE, "landscape");

    private Orientation(int value, String name)
    {
        super(value, name);
    }
}
