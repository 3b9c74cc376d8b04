package com.torvevia.rebean.wi;

/**
 * Something a data provider may or may not support.
 */
public interface Feature
{
    /**
     * Asks whether having this feature also grants the given one.
     */
    public boolean implies(Feature feature);
}
