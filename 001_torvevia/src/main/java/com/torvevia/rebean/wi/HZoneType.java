/*
 * Enumerates the three horizontal zones of a cross table, left, body and right, coded 0 to 2; the
 * private constructor allows no other values.
 */
package com.torvevia.rebean.wi;

/**
 * Horizontal zone of a cross table.
 */
public class HZoneType extends com.torvevia.wp.util.Enum
{
    public static final int I_LEFT = 0;
    public static final int I_BODY = 1;
    public static final int I_RIGHT = 2;

    public static final HZoneType LEFT = new HZoneType(I_LEFT, "left");
    public static final HZoneType BODY = new HZoneType(I_BODY, "body");
    public static final HZoneType RIGHT = new HZoneType(I_RIGHT, "right");

    private HZoneType(int value, String name)
    {
        super(value, name);
    }
}
