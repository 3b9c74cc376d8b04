package com.torvevia.rebean.wi;

/**
 * The values of a custom sort, in their sort order
 */
public interface CustomSortValues extends Values
{
    /**
     * index is a position in the sort order of these values.
     */
    public boolean isValueUserDefined(int index);

    public String getValueEx(int index);
}
