package com.torvevia.wp.om.trackdata;

import com.torvevia.rebean.wi.TrackNumericDataOption;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.io.Serializable;

/**
 * Optional modifications are defined by the user through this {@link TrackNumericDataOption} object.
 * It wraps a new decoration for every event. This decoration is used to highlight new results, 
 * after a refresh, when Optional modifications are activated. It also indicates if the event 
 * is enabled or not. If <code>true</code>, all Optional modifications for this event have to 
 * be displayed in the HTML representation.
 * 
 */
public class OMTrackNumericDataOption extends OMTrackDataOption implements TrackNumericDataOption, Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * The threshold defaults to 10 but is not applied until applyThreshold(true) is called.
     */
    private double threshold = 10.0d;
    private boolean applyThreshold = false;
    public OMTrackNumericDataOption(String type)
    {
        super(type);
    }
    /**
     * @see com.torvevia.rebean.wi.TrackNumericDataOption#getThreshold()
     */
    public double getThreshold()
    {
        return this.threshold;
    }

    /**
     * @see com.torvevia.rebean.wi.TrackNumericDataOption#setThreshold(double)
     */
    public void setThreshold(double value)
    {
        // Negative values are clamped to 0, so -5 is stored as 0.
        if( value < 0 )
            value = 0;
        
        this.threshold = value;
    }
    
    /**
     * Writes the threshold parameters associated to this option in the XML dp.
     * @param out
     * @throws IOException
     */
    void writeXMLEvent(XMLWriter out) throws IOException
	{
		out.startElement("EVENT");
		out.addAttribute("NAME", super.getTypeName());
		out.addAttribute("STATE", super.isActive() ? "on" : "off");
		// The threshold is written with String.valueOf, so the default shows as "10.0".
		out.addAttribute("THRESHOLD", String.valueOf(this.threshold));
		out.addAttribute("THRESHOLD_STATE", this.applyThreshold ? "on" : "off");
		out.endElement();
	}

	public void applyThreshold(boolean applyThreshold) 
	{
		this.applyThreshold  = applyThreshold;	
	}
	public boolean isThresholdApplied() 
	{
		return this.applyThreshold;
	}
	

}
