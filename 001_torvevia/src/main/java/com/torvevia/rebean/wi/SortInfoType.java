/*
 * Lists the two sort kinds that SortInfo can hold: alphanumeric with code 0 and custom with code
 * 1. They are Enum singletons, and the constructor is private.
 */
package com.torvevia.rebean.wi;

/**
 * Kind of sort of an object.
 */
public class SortInfoType extends com.torvevia.wp.util.Enum
{
    public static final int I_ALPHANUMERIC = 0;
    public static final int I_CUSTOM = 1;

    public static final SortInfoType ALPHANUMERIC = new SortInfoType(I_ALPHANUMERIC, "alphanumeric");
    public static final SortInfoType CUSTOM = new SortInfoType(I_CUSTOM, "custom");

    private SortInfoType(int value, String name)
    {
        super(value, name);
    }
}
