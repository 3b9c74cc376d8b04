/*
 * Ordered list of the sorts of a query, reached by index or by ID, which add, remove, removeAll
 * and move change.
 */
package com.torvevia.rebean.wi;

/**
 * The sorts of a query
 */
public interface QuerySorts
{
    public int getCount();

    public QuerySort getQuerySort(int index);

    public QuerySort getQuerySortByID(String ID);

    public QuerySort addQuerySort(DataSourceObject object, SortType sortType);

    public void removeQuerySort(int index);

    public void removeAll();

    public void moveQuerySort(int from, int to);
}
