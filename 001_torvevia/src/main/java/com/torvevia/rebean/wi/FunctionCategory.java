package com.torvevia.rebean.wi;

/**
 * A category of the functions of the formula language
 */
public interface FunctionCategory
{
    /**
     * A numeric ID, unlike the String IDs used elsewhere in this package.
     */
    public int getID();

    public String getName();
}
