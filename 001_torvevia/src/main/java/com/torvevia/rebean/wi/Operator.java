/*
 * Lists the operators a filter condition can use as fixed Enum instances, each pairing an int code
 * with a name equal to its field name. The codes run from 0 to 15 without gaps.
 */
package com.torvevia.rebean.wi;

/**
 * The operator of a filter condition
 */
public class Operator extends com.torvevia.wp.util.Enum
{
    public static final int I_EQUAL = 0;
    public static final int I_NOT_EQUAL = 1;
    public static final int I_GREATER = 2;
    public static final int I_GREATER_OR_EQUAL = 3;
    public static final int I_LESS = 4;
    public static final int I_LESS_OR_EQUAL = 5;
    /**
     * EQUAL and NOT_EQUAL pair at 0 and 1, while 2 to 5 are four comparisons rather than
     * negations; from BETWEEN on, each operator at an even code has its NOT_ form at the next odd
     * code: 6 and 7, 8 and 9, 10 and 11, 12 and 13.
     */
    public static final int I_BETWEEN = 6;
    public static final int I_NOT_BETWEEN = 7;
    public static final int I_IN_LIST = 8;
    public static final int I_NOT_IN_LIST = 9;
    public static final int I_IS_NULL = 10;
    public static final int I_NOT_IS_NULL = 11;
    public static final int I_LIKE = 12;
    public static final int I_NOT_LIKE = 13;
    /**
     * BOTH and EXCEPT close the list at 14 and 15 and have no negated form.
     */
    public static final int I_BOTH = 14;
    public static final int I_EXCEPT = 15;

    public static final Operator EQUAL = new Operator(I_EQUAL, "EQUAL");
    public static final Operator NOT_EQUAL = new Operator(I_NOT_EQUAL, "NOT_EQUAL");
    public static final Operator GREATER = new Operator(I_GREATER, "GREATER");
    public static final Operator GREATER_OR_EQUAL = new Operator(I_GREATER_OR_EQUAL, "GREATER_OR_EQUAL");
    public static final Operator LESS = new Operator(I_LESS, "LESS");
    public static final Operator LESS_OR_EQUAL = new Operator(I_LESS_OR_EQUAL, "LESS_OR_EQUAL");
    public static final Operator BETWEEN = new Operator(I_BETWEEN, "BETWEEN");
    public static final Operator NOT_BETWEEN = new Operator(I_NOT_BETWEEN, "NOT_BETWEEN");
    public static final Operator IN_LIST = new Operator(I_IN_LIST, "IN_LIST");
    public static final Operator NOT_IN_LIST = new Operator(I_NOT_IN_LIST, "NOT_IN_LIST");
    public static final Operator IS_NULL = new Operator(I_IS_NULL, "IS_NULL");
    public static final Operator NOT_IS_NULL = new Operator(I_NOT_IS_NULL, "NOT_IS_NULL");
    public static final Operator LIKE = new Operator(I_LIKE, "LIKE");
    public static final Operator NOT_LIKE = new Operator(I_NOT_LIKE, "NOT_LIKE");
    public static final Operator BOTH = new Operator(I_BOTH, "BOTH");
    public static final Operator EXCEPT = new Operator(I_EXCEPT, "EXCEPT");

    /**
     * Private, so the sixteen instances above are the only operators.
     */
    private Operator(int value, String name)
    {
        super(value, name);
    }
}
