/*
 * Three fixed operators, union, intersection and minus, for combining the queries of a query
 * container; each is a shared constant with an int code and a name.
 */
package com.torvevia.rebean.wi;

/**
 * The operator that combines the queries of a query container
 */
public class CombinedQueryOperator extends com.torvevia.wp.util.Enum
{
    public static final int I_UNION = 1;
    public static final int I_INTERSECTION = 2;
    public static final int I_MINUS = 3;

    public static final CombinedQueryOperator UNION = new CombinedQueryOperator(I_UNION, "UNION");
    public static final CombinedQueryOperator INTERSECTION = new CombinedQueryOperator(I_INTERSECTION, "INTERSECTION");
    public static final CombinedQueryOperator MINUS = new CombinedQueryOperator(I_MINUS, "MINUS");

    private CombinedQueryOperator(int value, String name)
    {
        super(value, name);
    }

    /**
     * Looks up the constant for a code through the static fromInt inherited from the Enum base,
     * keyed by this class, and casts the result; codes start at 1, so 0 is none of the three.
     */
    public static CombinedQueryOperator fromInt(int value)
    {
        return (CombinedQueryOperator) fromInt(CombinedQueryOperator.class, value);
    }
}
