package com.torvevia.rebean.wi;

/**
 * The contexts of a document
 */
public interface Contexts
{
    public int getCount();

    /**
     * A context can be found by its position or by its name.
     */
    public Context getItem(int index);

    public Context getItem(String name);

    public void clear();
}
