/*
 * Lists the vertical zones of a cross table as Enum singletons from top to bottom: top 0, body 1
 * and bottom 2. Only the private constructor builds them.
 */
package com.torvevia.rebean.wi;

/**
 * Vertical zone of a cross table.
 */
public class VZoneType extends com.torvevia.wp.util.Enum
{
    public static final int I_TOP = 0;
    public static final int I_BODY = 1;
    public static final int I_BOTTOM = 2;

    public static final VZoneType TOP = new VZoneType(I_TOP, "top");
    public static final VZoneType BODY = new VZoneType(I_BODY, "body");
    public static final VZoneType BOTTOM = new VZoneType(I_BOTTOM, "bottom");

    private VZoneType(int value, String name)
    {
        super(value, name);
    }
}
