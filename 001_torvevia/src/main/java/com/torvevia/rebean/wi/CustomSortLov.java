package com.torvevia.rebean.wi;

/**
 * The list of values of a custom sort
 */
public interface CustomSortLov
{
    /**
     * The values are in sort order, and some of them may be user-defined.
     */
    public CustomSortValues getAllValues();
}
