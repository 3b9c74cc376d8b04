package com.torvevia.rebean.wi;

/**
 * The objects that filter the drilled report.
 */
public interface DrillBar
{
    /**
     * Counts the objects on the bar; getItem(int) takes a position within that count.
     */
    public int getCount();

    public DrillBarObject getItem(int i);

    public DrillBarObject getItem(String id);

    public void add(String objectId);

    /**
     * Removes by object ID; remove(int) below removes by position.
     */
    public void remove(String objectId);

    public void remove(int i);

    public void removeAll();
}
