package com.torvevia.rebean.wi;

/**
 * A node that combines its queries with a combined query operator
 */
public interface QueryContainer extends QueryNode
{
    /**
     * Containers can nest, so combined queries form a tree, since QueryNode extends TreeNode.
     */
    public QueryContainer createQueryContainer(CombinedQueryOperator operator);

    public Query createQuery();

    public CombinedQueryOperator getQueryContainerOperator();

    public void setQueryContainerOperator(CombinedQueryOperator operator);
}
