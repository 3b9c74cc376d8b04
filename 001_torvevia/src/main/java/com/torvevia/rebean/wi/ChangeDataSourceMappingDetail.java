/*
 * A closed set of four outcomes for matching an object after a data source change. Each outcome is
 * a shared constant that pairs an int code with a name, and the private constructor keeps the set
 * at these four.
 */
package com.torvevia.rebean.wi;

/**
 * How the object of a changed data source was matched
 */
public class ChangeDataSourceMappingDetail extends com.torvevia.wp.util.Enum
{
    /**
     * The int codes run from 0 to 3 and are the same values the constants below are built with, so
     * a switch on the code can use them.
     */
    public static final int I_OK = 0;
    public static final int I_AMBIGUOUS = 1;
    public static final int I_NOT_FOUND = 2;
    public static final int I_CUSTOM = 3;

    public static final ChangeDataSourceMappingDetail OK = new ChangeDataSourceMappingDetail(I_OK, "OK");
    public static final ChangeDataSourceMappingDetail AMBIGUOUS = new ChangeDataSourceMappingDetail(I_AMBIGUOUS, "AMBIGUOUS");
    public static final ChangeDataSourceMappingDetail NOT_FOUND = new ChangeDataSourceMappingDetail(I_NOT_FOUND, "NOT_FOUND");
    public static final ChangeDataSourceMappingDetail CUSTOM = new ChangeDataSourceMappingDetail(I_CUSTOM, "CUSTOM");

    private ChangeDataSourceMappingDetail(int value, String name)
    {
        super(value, name);
    }
}
