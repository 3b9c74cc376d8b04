package com.torvevia.rebean.wi;

/**
 * A node that combines its children with a logical operator
 */
public interface FilterConditionContainer extends FilterConditionNode
{
    /**
     * Creates a nested container, and the child gets its own logical operator.
     */
    public FilterConditionContainer createFilterConditionContainer(LogicalOperator operator);

    public LogicalOperator getOperator();

    public void setOperator(LogicalOperator operator);
}
