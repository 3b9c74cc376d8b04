package com.torvevia.rebean.wi;

/**
 * A drill hierarchy: its dimensions from the most general to the most detailed.
 */
public interface DrillHierarchy
{
    public String getName();

    public String getID();

    /**
     * Index 0 of the returned list is the most general dimension.
     */
    public DrillDimensions getDrillDimensions();
}
