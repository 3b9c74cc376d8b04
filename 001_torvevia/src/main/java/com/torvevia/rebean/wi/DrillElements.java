/*
 * Editable list of drill elements: add returns a new element for the caller to fill through
 * setObjectID; lookups go by index or object ID.
 */
package com.torvevia.rebean.wi;

/**
 * A list of drill elements.
 */
public interface DrillElements
{
    public int getCount();

    public DrillElement getItem(int index);

    public DrillElement getItem(String objectID);

    public DrillElement add();

    public void remove(DrillElement elm);

    public void removeAll();
}
