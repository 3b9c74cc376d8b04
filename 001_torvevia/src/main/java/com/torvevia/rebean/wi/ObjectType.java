package com.torvevia.rebean.wi;

/**
 * The data type of a data source object or an expression
 */
public class ObjectType extends com.torvevia.wp.util.Enum
{
    public static final int I_DATE = 0;
    public static final int I_NUMERIC = 1;
    public static final int I_TEXT = 2;

    public static final ObjectType DATE = new ObjectType(I_DATE, "DATE");
    public static final ObjectType NUMERIC = new ObjectType(I_NUMERIC, "NUMERIC");
    public static final ObjectType TEXT = new ObjectType(I_TEXT, "TEXT");

    /**
     * Private, so DATE, NUMERIC and TEXT are the only instances.
     */
    private ObjectType(int value, String name)
    {
        super(value, name);
    }
}
