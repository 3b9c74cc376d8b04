package com.torvevia.rebean.wi;

/**
 * A sort of a query on one data source object
 */
public interface QuerySort
{
    public DataSourceObject getDataSourceObject();

    /**
     * Only the sort type can change here; the sorted object has no setter.
     */
    public SortType getSortType();

    public void setSortType(SortType sortType);
}
