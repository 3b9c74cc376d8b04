/*
 * Enumerates the horizontal anchoring of an attachment: NONE takes code 0, so LEFT is 1 and RIGHT
 * is 2, unlike the LEFT of HAlignmentType, which is 0.
 */
package com.torvevia.rebean.wi;

/**
 * Horizontal anchor of an attachment.
 */
public class HAnchorType extends com.torvevia.wp.util.Enum
{
    public static final int I_NONE = 0;
    public static final int I_LEFT = 1;
    public static final int I_RIGHT = 2;

    public static final HAnchorType NONE = new HAnchorType(I_NONE, "none");
    public static final HAnchorType LEFT = new HAnchorType(I_LEFT, "left");
    public static final HAnchorType RIGHT = new HAnchorType(I_RIGHT, "right");

    private HAnchorType(int value, String name)
    {
        super(value, name);
    }
}
