/*
 * Declares a filter condition node with three lists of data source objects, each addressed by
 * index: dimensions, which can only be read here, and filter and result objects, which can also be
 * added and removed. It also holds a condition operator, a comparison operator and an optional
 * nested condition container, which is created, copied or removed as a whole.
 */
package com.torvevia.rebean.wi;

/**
 * A query condition that compares objects with the result of a subquery
 */
public interface AdvancedCondition extends FilterConditionNode
{
    public int getDimensionCount();

    public DataSourceObject getDimension(int index);

    public int getFilterObjectCount();

    public DataSourceObject getFilterObject(int index);

    public void addFilterObject(DataSourceObject object);

    public void removeFilterObject(int index);

    public int getResultObjectCount();

    public DataSourceObject getResultObject(int index);

    public void addResultObject(DataSourceObject object);

    public void removeResultObject(int index);

    public ConditionOperator getConditionOperator();

    public void setConditionOperator(ConditionOperator operator);

    public ComparisonOperator getComparisonOperator();

    public void setComparisonOperator(ComparisonOperator operator);

    public boolean hasCondition();

    public ConditionContainer getCondition();

    public ConditionContainer createCondition(LogicalOperator operator);

    public ConditionContainer copyCondition(ConditionContainer container);

    public void removeCondition();

    public String getName();
}
