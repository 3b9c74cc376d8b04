/*
 * Three correlation modes for a condition value taken from another query, held as shared constants
 * and looked up by code through fromInt.
 */
package com.torvevia.rebean.wi;

/**
 * The correlation of a condition value taken from another query
 */
public class Correlation extends com.torvevia.wp.util.Enum
{
    public static final int I_NONE = 0;
    /**
     * Here ALL is 1 and ANY is 2, the reverse of ComparisonOperator.
     */
    public static final int I_ALL = 1;
    public static final int I_ANY = 2;

    public static final Correlation NONE = new Correlation(I_NONE, "NONE");
    public static final Correlation ALL = new Correlation(I_ALL, "ALL");
    public static final Correlation ANY = new Correlation(I_ANY, "ANY");

    private Correlation(int value, String name)
    {
        super(value, name);
    }

    public static Correlation fromInt(int value)
    {
        return (Correlation) fromInt(Correlation.class, value);
    }
}
