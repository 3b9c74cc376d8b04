package com.torvevia.wp.om;

import com.torvevia.rebean.wi.Decoration;

/**
 * Helper interface through which OMGraphTitle reads and writes the title state
 * of its owner.
 */
public interface OMGraphTitleContainer {
    /**
     * Implemented by the title owner; OMGraphTitle holds no copy of these values.
     */
    public boolean isTitleVisible();
    public void setTitleVisible(boolean titleVisible);
    /**
     * Read on each decoration call and by OMGraphTitle.equals.
     */
    public Decoration getTitleDecoration();
    public String getTitleField();
    public void setTitleField(String titleField);    
}
