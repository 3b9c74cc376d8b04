/*
 * Lists the two length units that Unit objects give and take: inch with code 0 and millimeter with
 * code 1, as Enum singletons.
 */
package com.torvevia.rebean.wi;

/**
 * Unit of lengths.
 */
public class UnitType extends com.torvevia.wp.util.Enum
{
    public static final int I_INCH = 0;
    public static final int I_MILLIMETER = 1;

    public static final UnitType INCH = new UnitType(I_INCH, "inch");
    public static final UnitType MILLIMETER = new UnitType(I_MILLIMETER, "millimeter");

    private UnitType(int value, String name)
    {
        super(value, name);
    }
}
