package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPIGraphics;

import java.util.Vector;

/**
 * Common interface for report sections.
 */
public interface XMLSection {
    /**
     * Sets the section's coming from a "onPage" clause.
     * 
     * @param v <code>true</code> if the section comes from a "onPage"
     *        clause; <code>false</code> otherwise.
     */
    public void onOnePage(boolean v);

    /**
     * Sets the section's coming from a "newPageByValue" clause.
     * 
     * @param v <code>true</code> if the section comes from a
     *        "newPageByValue" clause; <code>false</code> otherwise.
     */
    public void onNewPage(boolean v);

    /**
     * Sets the section's coming from a "onEachPage" clause.
     * 
     * @param v <code>true</code> if the section comes from a
     *        "onEachPage" clause, <code>false</code> otherwise.
     */
    public void onEveryPage(boolean v);
    
    /**
     * Used to rename the name section.
     */
    public void updateName();

    /**
     * Set the graphics object.
     * 
     * @param gu The graphics object.
     */
    void setGraphics(CPIGraphics gu);

    /**
     * Set the bottom padding of the last row.
     * 
     * @param row_padding Bottom padding of the last row.
     */
    void setRowBottomPadding(int row_padding);

    /**
     * Sets the row extent of the section.
     * 
     * @param row_ext Row extent.
     */
    public void setRowExtent(int row_ext);

    /**
     * Returns the row of the section.
     * 
     * @return The row.
     */
    public int getRow();

    /**
     * Set the fold tree for the layout of the section.
     * 
     * @param v Vector containing information about all the columns (body
     *        (tier) definitions.
     */
    void setFoldTree(Vector v);

    /**
     * Set the fold all flag that indicates if the section must be
     * considered as a single column.
     * 
     * @param fa true if the Fold All clause is required.
     */
    void setFoldAll(boolean fa);
    
    
}
