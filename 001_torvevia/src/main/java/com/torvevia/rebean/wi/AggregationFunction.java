/*
 * Defines the fixed set of aggregation functions as Enum constants, each pairing an int code with
 * an uppercase name.
 */
package com.torvevia.rebean.wi;

/**
 * The aggregation function of a data source object
 */
public class AggregationFunction extends com.torvevia.wp.util.Enum
{
    /**
     * Codes run from 0 to 6 with no gaps. Calculation numbers similar operations differently: its
     * MIN is 1 and MAX is 2, while here MAX is 2 and MIN is 3, so codes cannot be passed from one
     * type to the other.
     */
    public static final int I_NONE = 0;
    public static final int I_COUNT = 1;
    public static final int I_MAX = 2;
    public static final int I_MIN = 3;
    public static final int I_AVERAGE = 4;
    public static final int I_SUM = 5;
    public static final int I_DELEGATED = 6;

    public static final AggregationFunction NONE = new AggregationFunction(I_NONE, "NONE");
    public static final AggregationFunction COUNT = new AggregationFunction(I_COUNT, "COUNT");
    public static final AggregationFunction MAX = new AggregationFunction(I_MAX, "MAX");
    public static final AggregationFunction MIN = new AggregationFunction(I_MIN, "MIN");
    public static final AggregationFunction AVERAGE = new AggregationFunction(I_AVERAGE, "AVERAGE");
    public static final AggregationFunction SUM = new AggregationFunction(I_SUM, "SUM");
    public static final AggregationFunction DELEGATED = new AggregationFunction(I_DELEGATED, "DELEGATED");

    /**
     * Private, so the seven constants declared above are the only instances.
     */
    private AggregationFunction(int value, String name)
    {
        super(value, name);
    }
}
