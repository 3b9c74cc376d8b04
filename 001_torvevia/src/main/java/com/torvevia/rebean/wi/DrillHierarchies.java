/*
 * Holds drill hierarchies, each with its ordered dimensions, readable by index, name or ID;
 * DrillInfo returns these for a report or one dimension.
 */
package com.torvevia.rebean.wi;

/**
 * A list of drill hierarchies.
 */
public interface DrillHierarchies
{
    public Object clone();

    public int getCount();

    public DrillHierarchy getItem(int index);

    public DrillHierarchy getItem(String name);

    public DrillHierarchy getItemByID(String DrillHierarchyId);
}
