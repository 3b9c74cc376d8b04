/*
 * Holds drill dimensions, from a hierarchy or the free ones, readable by index, name or ID; clone
 * returns an Object.
 */
package com.torvevia.rebean.wi;

/**
 * A list of drill dimensions.
 */
public interface DrillDimensions
{
    public Object clone();

    public int getCount();

    public DrillDimension getItem(int index);

    public DrillDimension getItem(String DrillDimensionName);

    public DrillDimension getItemByID(String DrillDimensionId);
}
