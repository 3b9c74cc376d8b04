/*
 * Controls the custom sort of an object: checks for what is allowed, the sort kind, setting the
 * custom order from a string array, deleting it, the maximum number of values and the current
 * custom list.
 */
package com.torvevia.rebean.wi;

/**
 * Custom sort of an object.
 */
public interface SortInfo
{
    public boolean canApplyCustomSort();

    public boolean canHaveUserValues();

    public boolean isCustomSortDefined();

    public SortInfoType getSortInfoType();

    public void setSortInfoType(SortInfoType type);

    public void setCustomSortLov(String[] lov);

    public void deleteCustomSort();

    public int getMaxValues();

    public CustomSortLov getCustomSortLov();
}
