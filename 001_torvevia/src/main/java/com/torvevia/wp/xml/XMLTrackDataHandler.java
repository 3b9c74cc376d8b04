package com.torvevia.wp.xml;

import java.util.Date;

/**
 * This interface provides callback methods used for trackdata capture.
 */
public interface XMLTrackDataHandler extends XMLHandler
{  
    /** Set an event type used for TDC */
    void setEvent(String name, boolean checked);

    /**
     * Used when an EVENT carries a non-empty THRESHOLD; an unparsable threshold arrives as 0.
     */
    void setEvent(String name, boolean checked, double threshold, boolean thresholdApplied);
 
    /** Set a report for which TDC is applied  */
    void setDisplayChanges(String reportId, boolean checked);

    /** Set diplay parameter , used to modify format  */
    void setDisplayParams(String name, String value);

    /** Set TDC mode */
    void setMode(String tdcModeType, String checked);

    /** Set the cuurent reference date */
    void setReferenceDate(Date refDate);

    /** Set the cuurent reference date formatted according to document locale */
    void setFormattedReferenceDate(String refDateStr);
    
}
