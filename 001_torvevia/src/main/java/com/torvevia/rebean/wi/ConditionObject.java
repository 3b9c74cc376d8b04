package com.torvevia.rebean.wi;

/**
 * A query condition on one data source object
 */
public interface ConditionObject extends FilterConditionNode
{
    public DataSourceObject getDataSourceObject();

    public boolean isPreCondition();

    public Lov getLOV();

    /**
     * This throws FilterConditionException when no condition can be made with this operator.
     */
    public FilterCondition createFilterCondition(Operator operator) throws FilterConditionException;

    public FilterConditionOperand getOperand();
}
