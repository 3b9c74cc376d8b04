package com.torvevia.rebean.wi;

/**
 * The logical operator that combines the children of a condition container
 */
public class LogicalOperator extends com.torvevia.wp.util.Enum
{
    /**
     * Names are upper case; OR is 0 and AND is 1.
     */
    public static final int I_OR = 0;
    public static final int I_AND = 1;

    public static final LogicalOperator OR = new LogicalOperator(I_OR, "OR");
    public static final LogicalOperator AND = new LogicalOperator(I_AND, "AND");

    private LogicalOperator(int value, String name)
    {
        super(value, name);
    }
}
