/*
 * Three ways an advanced condition compares a value with its subquery's results, kept as shared
 * constants and found again by code through fromInt.
 */
package com.torvevia.rebean.wi;

/**
 * The comparison of an advanced condition with the results of its subquery
 */
public class ComparisonOperator extends com.torvevia.wp.util.Enum
{
    /**
     * NONE is 0, ANY is 1 and ALL is 2, which is the reverse of Correlation's codes, so never
     * convert between the two types by int.
     */
    public static final int I_NONE = 0;
    public static final int I_ANY = 1;
    public static final int I_ALL = 2;

    public static final ComparisonOperator NONE = new ComparisonOperator(I_NONE, "NONE");
    public static final ComparisonOperator ANY = new ComparisonOperator(I_ANY, "ANY");
    public static final ComparisonOperator ALL = new ComparisonOperator(I_ALL, "ALL");

    private ComparisonOperator(int value, String name)
    {
        super(value, name);
    }

    public static ComparisonOperator fromInt(int value)
    {
        return (ComparisonOperator) fromInt(ComparisonOperator.class, value);
    }
}
