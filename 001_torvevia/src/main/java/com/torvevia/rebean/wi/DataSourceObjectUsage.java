package com.torvevia.rebean.wi;

/**
 * The usages a data source object can be restricted from, one bit each
 */
public class DataSourceObjectUsage extends com.torvevia.wp.util.Enum
{
    /**
     * The values are powers of two, so usages combine in one int by OR. For example, RESULT plus
     * SORT is 1 | 4 = 5.
     */
    public static final int I_RESULT = 1;
    public static final int I_FILTER = 2;
    public static final int I_SORT = 4;

    public static final DataSourceObjectUsage RESULT = new DataSourceObjectUsage(I_RESULT, "RESULT");
    public static final DataSourceObjectUsage FILTER = new DataSourceObjectUsage(I_FILTER, "FILTER");
    public static final DataSourceObjectUsage SORT = new DataSourceObjectUsage(I_SORT, "SORT");

    private DataSourceObjectUsage(int value, String name)
    {
        super(value, name);
    }
}
