package com.torvevia.rebean.wi;

/**
 * A detail object that drill can reach.
 */
public interface DrillDetail
{
    public String getName();

    public String getID();

    public String getDescription();

    public String getFilter();

    /**
     * Unlike DrillDimension, a detail has no isInScope or isAmbiguous.
     */
    public Lov getLOV();
}
