package com.torvevia.wp.tc.shared.data;

/**
 * An item of the tree a save-as handler builds (folders and documents): XMLSaveDoc tells it
 * whether its children were listed and whether it has any.
 */
public interface GenericData
{
    /**
     * Marks that the children of this item have been asked for, so they are not asked again.
     */
    public void setAlreadyAskedChildren(boolean alreadyAsked);

    /**
     * Marks that this item has children (a LEAF_NODE item was listed under it).
     */
    public void setIsParent(boolean isParent);
}
