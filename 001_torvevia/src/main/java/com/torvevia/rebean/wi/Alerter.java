package com.torvevia.rebean.wi;

/**
 * A conditional format that the cells of a document can use.
 */
public interface Alerter
{
    /**
     * Alerters adds, finds and removes an alerter by this ID.
     */
    public String getID();

    public String getName();

    public String getSourceName();

    public String getDescription();

    public String getSourceDescription();
}
