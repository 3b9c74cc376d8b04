package com.torvevia.rebean.wi;

/**
 * An expression that refers to an object of a data provider
 */
public interface DPExpression extends ReportExpression
{
    /**
     * This returns the data provider of the referenced object.
     */
    public DataProvider getDP();

    public SortInfo getSortInfo();
}
