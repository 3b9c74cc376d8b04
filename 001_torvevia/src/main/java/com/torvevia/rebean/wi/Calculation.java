/*
 * Defines the seven block calculations as Enum constants with lowercase names.
 */
package com.torvevia.rebean.wi;

/**
 * Calculation of a block.
 */
public class Calculation extends com.torvevia.wp.util.Enum
{
    /**
     * Codes run from 0 to 6 but do not match AggregationFunction's: SUM is 3 here and 5 there, and
     * AVERAGE is 5 here and 4 there.
     */
    public static final int I_COUNT = 0;
    public static final int I_MIN = 1;
    public static final int I_MAX = 2;
    public static final int I_SUM = 3;
    public static final int I_PERCENT = 4;
    public static final int I_AVERAGE = 5;
    public static final int I_TOTAL = 6;

    public static final Calculation COUNT = new Calculation(I_COUNT, "count");
    public static final Calculation MIN = new Calculation(I_MIN, "min");
    public static final Calculation MAX = new Calculation(I_MAX, "max");
    public static final Calculation SUM = new Calculation(I_SUM, "sum");
    public static final Calculation PERCENT = new Calculation(I_PERCENT, "percent");
    public static final Calculation AVERAGE = new Calculation(I_AVERAGE, "average");
    public static final Calculation TOTAL = new Calculation(I_TOTAL, "total");

    /**
     * Private, so these seven constants are the only instances.
     */
    private Calculation(int value, String name)
    {
        super(value, name);
    }
}
