package com.torvevia.rebean.wi;

/**
 * A node of a tree: its parent, its children and its place among them.
 */
public interface TreeNode
{
    public boolean isLeaf();

    public TreeNode getChildAt(int childIndex);

    public int getChildCount();

    public TreeNode getParent();

    public int getIndex(TreeNode node);
}
