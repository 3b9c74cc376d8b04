package com.torvevia.rebean.wi;

/**
 * The reports of a document.
 */
public interface Reports
{
    public int getCount();

    public Report getItem(int index);

    public Report getItem(String name);

    /**
     * Takes an ID, while getItem(String) takes a name; the two lookups are not interchangeable.
     */
    public Report getItemByID(String id);
}
