/*
 * Enumerates the kind of object a list of values is asked for, coded 0 to 3 as fixed Enum
 * instances named like their constants, so LOV_DRILL is 3.
 */
package com.torvevia.rebean.wi;

/**
 * The kind of object a list of values is asked for
 */
public class LovType extends com.torvevia.wp.util.Enum
{
    public static final int I_CUBE = 0;
    public static final int I_DATA_SOURCE = 1;
    public static final int I_LOV_OBJECT = 2;
    public static final int I_LOV_DRILL = 3;

    public static final LovType CUBE = new LovType(I_CUBE, "CUBE");
    public static final LovType DATA_SOURCE = new LovType(I_DATA_SOURCE, "DATA_SOURCE");
    public static final LovType LOV_OBJECT = new LovType(I_LOV_OBJECT, "LOV_OBJECT");
    public static final LovType LOV_DRILL = new LovType(I_LOV_DRILL, "LOV_DRILL");

    private LovType(int value, String name)
    {
        super(value, name);
    }
}
