package com.torvevia.rebean.wi;

/**
 * A node of the tree of combined queries
 */
public interface QueryNode extends TreeNode
{
    public void removeAllChildren();

    /**
     * Children are reached by position; remove takes the node itself.
     */
    public QueryNode getQueryNodeAt(int index);

    public void remove(QueryNode queryNode);
}
