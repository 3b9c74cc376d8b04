/*
 * Eight comparison operators for an advanced condition, each a shared constant with an int code
 * and a name, with fromInt mapping a stored code back to its constant.
 */
package com.torvevia.rebean.wi;

/**
 * The operator of an advanced condition
 */
public class ConditionOperator extends com.torvevia.wp.util.Enum
{
    public static final int I_EQUAL = 1;
    public static final int I_NOT_EQUAL = 2;
    public static final int I_GREATER = 3;
    public static final int I_GREATER_OR_EQUAL = 4;
    public static final int I_LESS = 5;
    public static final int I_LESS_OR_EQUAL = 6;
    /**
     * The codes jump from 6 to 9, so the set is not contiguous: don't index an array by code or
     * treat 7 and 8 as operators.
     */
    public static final int I_IN_LIST = 9;
    public static final int I_NOT_IN_LIST = 10;

    public static final ConditionOperator EQUAL = new ConditionOperator(I_EQUAL, "EQUAL");
    public static final ConditionOperator NOT_EQUAL = new ConditionOperator(I_NOT_EQUAL, "NOT_EQUAL");
    public static final ConditionOperator GREATER = new ConditionOperator(I_GREATER, "GREATER");
    public static final ConditionOperator GREATER_OR_EQUAL = new ConditionOperator(I_GREATER_OR_EQUAL, "GREATER_OR_EQUAL");
    public static final ConditionOperator LESS = new ConditionOperator(I_LESS, "LESS");
    public static final ConditionOperator LESS_OR_EQUAL = new ConditionOperator(I_LESS_OR_EQUAL, "LESS_OR_EQUAL");
    public static final ConditionOperator IN_LIST = new ConditionOperator(I_IN_LIST, "IN_LIST");
    public static final ConditionOperator NOT_IN_LIST = new ConditionOperator(I_NOT_IN_LIST, "NOT_IN_LIST");

    private ConditionOperator(int value, String name)
    {
        super(value, name);
    }

    /**
     * Returns the shared constant for a code through the Enum base's fromInt, keyed by this class;
     * because of the gap, 7 and 8 match none of the eight constants.
     */
    public static ConditionOperator fromInt(int value)
    {
        return (ConditionOperator) fromInt(ConditionOperator.class, value);
    }
}
