package com.torvevia.rebean.wi;

/**
 * The object a drill goes to, with the hierarchy to follow.
 */
public interface DrillToElement extends DrillElement
{
    public String getHierarchyID();

    /**
     * The hierarchy is chosen by ID, matching DrillHierarchies.getItemByID.
     */
    public void setHierarchyID(String hierarchyID);
}
