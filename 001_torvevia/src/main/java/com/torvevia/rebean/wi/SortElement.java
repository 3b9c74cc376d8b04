package com.torvevia.rebean.wi;

/**
 * One sorted expression of a block sort.
 */
public interface SortElement
{
    public ReportExpression getExpression();

    public SortType getType();

    public void setType(SortType type);
}
