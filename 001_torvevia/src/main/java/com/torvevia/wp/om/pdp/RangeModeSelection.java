package com.torvevia.wp.om.pdp;

import com.torvevia.wp.util.Enum;

/**
 * Enumeration of the range modes; each int constant is the value of its matching instance.
 */
public class RangeModeSelection extends Enum {
    private static final long serialVersionUID = 1L;

    public static final int I_ALL = 0;
    public static final RangeModeSelection ALL = new RangeModeSelection(I_ALL, "all");
    
    public static final int I_NAMED_RANGE = 1;
    public static final RangeModeSelection NAMED_RANGE = new RangeModeSelection(I_NAMED_RANGE, "named_range");
    
    public static final int I_FREEHAND_RANGE = 2;
    public static final RangeModeSelection FREEHAND_RANGE = new RangeModeSelection(I_FREEHAND_RANGE, "freehand_range");
    
    
    /**
     * Private constructor
     * @param value Value for the range mode selection
     * @param name Name of the range mode selection
     */
    private RangeModeSelection(int value, String name) {
        super(value, name);
    }
    
    /**
     * Gets the range mode selection object corresponding to a String constant
     * @param xmlString String constant representing the range mode selection
     * @return Range mode selection object corresponding to a String constant or null if none
     */
    public static RangeModeSelection fromString(String xmlString) {
        // Matching is case sensitive; any other text, null included, gives null.
        RangeModeSelection result = null;
        if ("all".equals(xmlString)) result = ALL;
        else if ("named_range".equals(xmlString)) result = NAMED_RANGE;
        else if ("freehand_range".equals(xmlString)) result = FREEHAND_RANGE;
        return result;
    }
}
