/*
 * Declares tree navigation: indexed children, child count, parent get and set, index lookup, leaf
 * test and display name.
 */
package com.torvevia.wp.cpi;

public interface CPITreeNode extends CPIHelpedClass
{
    CPITreeNode getChildAtEx(final int i);
    
    int getChildCountEx();
    
    CPITreeNode getParentEx();
    
    void setParent(final CPITreeNode p0);
    
    int getIndexEx(final CPITreeNode p0);
    
    boolean isLeafEx();
    
    String getDisplayName();
}
