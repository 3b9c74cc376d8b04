package com.torvevia.rebean.wi;

/**
 * A node of the SQL of a data provider that combines its children with a set operator
 */
public interface SQLContainer extends TreeNode
{
    public String getOperator();
}
