package com.torvevia.rebean.wi;

/**
 * An object of the drill bar and the value it filters on.
 */
public interface DrillBarObject
{
    public String getName();

    public String getID();

    public ObjectQualification getQualification();

    /**
     * The value filtered on is held as a String, whatever the object's type.
     */
    public String getFilter();

    public boolean isQueryFilter();

    public Lov getLOV();
}
