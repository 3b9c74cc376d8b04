package com.torvevia.wp.tc.fold;

import com.torvevia.rebean.wi.FoldInfo;

import java.io.Serializable;
import java.util.Vector;

/**
 * A node of a fold tree: the block ID and index (the value folded) of one level, and the folded
 * nodes of the next level below it.
 */
public class FoldInfoImpl implements FoldInfo, Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * The ID can be replaced later, but the index is final: a node keeps the value it folds.
     */
    private int id;

    private final String index;

    private Vector nextFoldInfos = new Vector();

    public FoldInfoImpl(int id, String index)
    {
        this.id = id;
        this.index = index;
    }

    public int getID()
    {
        return id;
    }

    public void setID(int id)
    {
        this.id = id;
    }

    public String getIndex()
    {
        return index;
    }

    /**
     * The live list of the child nodes (FoldInfoImpl); callers add to and remove from it.
     */
    public Vector getNextFoldInfos()
    {
        return nextFoldInfos;
    }

    /**
     * Replaces the child nodes; <code>null</code> leaves none.
     */
    public void setNextFoldInfos(Vector nextFoldInfos)
    {
        // A null argument becomes a new empty Vector, so getNextFoldInfos never returns null.
        this.nextFoldInfos = nextFoldInfos == null ? new Vector() : nextFoldInfos;
    }

    /**
     * Appends one child node.
     */
    public void setNextFoldInfo(FoldInfoImpl nextFoldInfo)
    {
        // Nothing checks for null or duplicates; a node added twice is listed twice.
        nextFoldInfos.add(nextFoldInfo);
    }
}
