/*
 * Declares the ordered alerters a document defines, looked up by position or ID, removed one at a
 * time or all together, reordered by index, or copied.
 */
package com.torvevia.rebean.wi;

/**
 * The alerters that a document defines.
 */
public interface AlertersDictionary
{
    public int getCount();

    public Alerter getAlerter(int index);

    public Alerter getAlerterByID(String id);

    public void removeAlerter(Alerter alerter);

    public void removeAlerterByID(String id);

    public void removeAllAlerters();

    public void moveAlerter(int fromIndex, int toIndex);

    public Alerter copyAlerter(Alerter alerter);
}
