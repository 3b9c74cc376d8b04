/*
 * Enumerates how a background image is laid out, as seven fixed Enum instances coded 0 to 6, with
 * fromInt to turn a stored code back into one of them.
 */
package com.torvevia.rebean.wi;

/**
 * How a background image is displayed.
 */
public class ImageDisplayMode extends com.torvevia.wp.util.Enum
{
    /**
     * Codes follow the order of declaration, so a code of 3 stands for HTILE and 6 for BORDER.
     */
    public static final int I_CENTER = 0;
    public static final int I_STRETCH = 1;
    public static final int I_TILE = 2;
    public static final int I_HTILE = 3;
    public static final int I_VTILE = 4;
    public static final int I_BOX = 5;
    public static final int I_BORDER = 6;

    public static final ImageDisplayMode CENTER = new ImageDisplayMode(I_CENTER, "center");
    public static final ImageDisplayMode STRETCH = new ImageDisplayMode(I_STRETCH, "stretch");
    public static final ImageDisplayMode TILE = new ImageDisplayMode(I_TILE, "tile");
    public static final ImageDisplayMode HTILE = new ImageDisplayMode(I_HTILE, "htile");
    public static final ImageDisplayMode VTILE = new ImageDisplayMode(I_VTILE, "vtile");
    public static final ImageDisplayMode BOX = new ImageDisplayMode(I_BOX, "box");
    public static final ImageDisplayMode BORDER = new ImageDisplayMode(I_BORDER, "border");

    private ImageDisplayMode(int value, String name)
    {
        super(value, name);
    }

    public static ImageDisplayMode fromInt(int value)
    {
        // The base lookup is keyed by this class and returns the base type, hence the cast.
        return (ImageDisplayMode) fromInt(ImageDisplayMode.class, value);
    }
}
