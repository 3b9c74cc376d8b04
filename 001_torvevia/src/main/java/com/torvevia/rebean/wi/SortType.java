/*
 * Lists sort orders as Enum singletons: NONE has code 0, ascending 1 and descending 2. The private
 * constructor limits the set to these three.
 */
package com.torvevia.rebean.wi;

/**
 * Sort order.
 */
public class SortType extends com.torvevia.wp.util.Enum
{
    public static final int I_NONE = 0;
    public static final int I_ASCENDING = 1;
    public static final int I_DESCENDING = 2;

    public static final SortType NONE = new SortType(I_NONE, "none");
    public static final SortType ASCENDING = new SortType(I_ASCENDING, "ascending");
    public static final SortType DESCENDING = new SortType(I_DESCENDING, "descending");

    private SortType(int value, String name)
    {
        super(value, name);
    }
}
