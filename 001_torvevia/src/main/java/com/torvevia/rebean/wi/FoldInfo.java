package com.torvevia.rebean.wi;

import java.util.Vector;

/**
 * A node of a fold tree: the block ID it maps to and the nodes below it.
 */
public interface FoldInfo
{
    public void setID(int id);

    /**
     * Raw Vector of the child FoldInfo nodes, so elements need a cast.
     */
    public Vector getNextFoldInfos();
}
