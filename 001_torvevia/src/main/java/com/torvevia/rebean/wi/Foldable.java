package com.torvevia.rebean.wi;

import java.util.ArrayList;
import java.util.Vector;

/**
 * An element whose content can be folded; the fold tree holds FoldInfo nodes.
 */
public interface Foldable
{
    public Vector getFoldTree();

    /**
     * Each fold method takes a raw ArrayList of FoldInfo nodes and returns a boolean.
     */
    public boolean setFolded(ArrayList foldInfos);

    public boolean isFolded(ArrayList foldInfos);

    public boolean removeFold(ArrayList foldInfos);

    public boolean isFoldAll();

    public void setFoldAll(boolean b);
}
