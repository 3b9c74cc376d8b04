package com.torvevia.rebean.wi;

/**
 * A node of a filter or a query condition tree
 */
public interface FilterConditionNode extends TreeNode
{
    public void removeAllChildren();

    public void remove(FilterConditionNode node);

    public FilterConditionNode getFilterConditionNode(int index);

    public String getID();

    /**
     * Throws, rather than returning a flag, when the node is not valid.
     */
    public void checkValid() throws FilterConditionException;
}
