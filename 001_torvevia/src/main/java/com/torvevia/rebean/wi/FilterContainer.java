/*
 * Groups report element filters under a logical operator, creating them from expressions and
 * copying single filters or whole containers.
 */
package com.torvevia.rebean.wi;

/**
 * A container of report element filters
 */
public interface FilterContainer extends FilterConditionContainer
{
    public FilterObject createFilterObject(ReportExpression expression);

    public FilterObject copyFilterObject(FilterObject filterObject);

    public FilterContainer copyFilterContainer(FilterContainer filterContainer);
}
