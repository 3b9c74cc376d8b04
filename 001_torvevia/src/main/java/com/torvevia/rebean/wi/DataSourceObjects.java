package com.torvevia.rebean.wi;

/**
 * The objects at one level of a data source
 */
public interface DataSourceObjects
{
    public int getChildCount();

    public DataSourceObject getChildAt(int index);

    /**
     * A child can be found by its position, its ID or its name.
     */
    public DataSourceObject getChild(String ID);

    public DataSourceObject getChildByName(String name);
}
