package com.torvevia.rebean.wi;

/**
 * An object that a drill path starts from or goes to.
 */
public interface DrillElement
{
    public String getObjectID();

    /**
     * The object ID can be set, so elements can be filled in after DrillElements.add().
     */
    public void setObjectID(String objID);
}
