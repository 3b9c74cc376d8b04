/*
 * Describes one drillable dimension: its filter value, its list of values, and whether it is in
 * scope or ambiguous.
 */
package com.torvevia.rebean.wi;

/**
 * A dimension of a drill hierarchy.
 */
public interface DrillDimension
{
    public String getName();

    public String getID();

    public String getFilter();

    public Lov getLOV();

    public String getDescription();

    public boolean isInScope();

    public boolean isAmbiguous();
}
