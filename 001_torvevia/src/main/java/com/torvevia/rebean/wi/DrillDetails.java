/*
 * Lists the detail objects a drill can still reach, found by position, name or ID.
 */
package com.torvevia.rebean.wi;

/**
 * A list of drill details.
 */
public interface DrillDetails
{
    public Object clone();

    public int getCount();

    public DrillDetail getItem(int i);

    public DrillDetail getItem(String name);

    public DrillDetail getItemByID(String id);
}
