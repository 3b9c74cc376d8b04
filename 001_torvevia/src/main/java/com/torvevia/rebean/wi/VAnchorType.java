/*
 * Lists the vertical anchors of an attachment as Enum singletons: NONE 0, TOP 1 and BOTTOM 2.
 * Unlike VAlignmentType, it has no fromInt, and its TOP code is 1, not 0.
 */
package com.torvevia.rebean.wi;

/**
 * Vertical anchor of an attachment.
 */
public class VAnchorType extends com.torvevia.wp.util.Enum
{
    public static final int I_NONE = 0;
    public static final int I_TOP = 1;
    public static final int I_BOTTOM = 2;

    public static final VAnchorType NONE = new VAnchorType(I_NONE, "none");
    public static final VAnchorType TOP = new VAnchorType(I_TOP, "top");
    public static final VAnchorType BOTTOM = new VAnchorType(I_BOTTOM, "bottom");

    private VAnchorType(int value, String name)
    {
        super(value, name);
    }
}
