/*
 * Declares a cell's ordered list of alerters, addressed by position or by alerter ID, with add,
 * remove, clear and move-by-index operations.
 */
package com.torvevia.rebean.wi;

/**
 * The alerters that a cell uses, by ID.
 */
public interface Alerters
{
    public int getCount();

    public void addAlerter(String alerterID);

    public Alerter getAlerter(int index);

    public Alerter getAlerter(String alerterID);

    public void removeAlerter(int index);

    public void removeAlerter(String alerterID);

    public void removeAllAlerters();

    public void moveAlerter(int fromIndex, int toIndex);
}
