package com.torvevia.rebean.wi;

/**
 * A function of the formula language
 */
public interface Function
{
    public String getName();

    public String getHint();

    public String getSyntax();

    public String getReturnType();

    /**
     * A function may belong to several categories, hence the array.
     */
    public FunctionCategory[] getCategories();
}
