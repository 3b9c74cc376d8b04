/*
 * Applies track-data settings, given as string keys and values, to the owning document's track
 * data. The settings cover the display mode, per-event activation and thresholds, per-event text
 * decoration, reference dates and per-report change display. Each call fetches the track data
 * afresh from the document, and the class declares no fields of its own. Event names such as
 * "added" or "increasing" select options for setEvent, while section names such as "track.new"
 * select the same options for setDisplayParams. Unknown events, sections and modes, and keys
 * without a dot, raise an illegal-argument exception built from the document's resources; unknown
 * property names or values are ignored.
 */
package com.torvevia.wp.om.trackdata;

import com.torvevia.rebean.wi.Decoration;
import com.torvevia.rebean.wi.ReferenceUpdateMode;
import com.torvevia.rebean.wi.TrackDataOptions;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.om.OMDocument;
import com.torvevia.wp.om.OMExceptionFactory;
import com.torvevia.wp.om.OMHandler;
import com.torvevia.wp.xml.XMLTrackDataHandler;

import java.awt.Color;
import java.awt.Font;
import java.util.Date;

public class OMTrackDataHandler extends OMHandler implements XMLTrackDataHandler
{

	public OMTrackDataHandler(OMDocument initDoc)
	{
		super(initDoc);
	}
    /***************************************************************************
     * Class Extern Methods
     **************************************************************************/
	
    public void setDisplayChanges(String reportId, boolean isActive)
    {
    	// A report id with no track-data info is ignored. showChangesEx only sets the flag and
    	// marks the info initialized; unlike showChanges, it sends no command.
    	OMTrackDataInfo info = getTrackData().getTrackDataInfo(reportId);
    	if ( info != null )
    		info.showChangesEx(isActive);
    }
    /**
     * @see com.torvevia.wp.xml.XMLTrackDataHandler#setDisplayParams(java.lang.String, java.lang.String)
     */
    public void setDisplayParams(String key, String value)
    {
        // The last dot splits section from property, so "track.new.fontstyle" gives section
        // "track.new" and property "fontstyle". A key with no dot raises an illegal-argument
        // exception.
        int pointIndex = key.lastIndexOf(".");
        if ( pointIndex > -1 )
        {
            String sectionName;
            String propertyName;
            
            sectionName = key.substring(0, pointIndex);
            propertyName = key.substring(pointIndex + 1);
            
            // An unknown section throws inside getTrackDataOption before the property name is
            // looked at.
            Decoration decoration = getTrackDataOption(sectionName).getDecoration();
            
            if ( propertyName.equals("fontstyle") )
            {
                // Only "bold", "italic" and "italicbold" change the style; any other value,
                // including "normal", leaves the decoration as it is.
                if ( value.equals("bold") )
                    setFontStyle(decoration, Font.BOLD);
                else if ( value.equals("italic") )
                    setFontStyle(decoration, Font.ITALIC);
                else if ( value.equals("italicbold") )
                    setFontStyle(decoration, Font.ITALIC | Font.BOLD);
            }
            else if ( propertyName.equals("underlined") )
            {
                // Mask 4 touches only the underline flag: "yes" sets it and "no" passes the
                // inverse switch to clear it. The font style stays because 4 matches none of the
                // bold or italic masks.
                if ( value.equals("yes") )
                    setFontStyle(decoration, 4);
                else if ( value.equals("no") )
                    setFontStyle(decoration, 4, true);
            }
            else if ( propertyName.equals("strikeThrough") )
            {
                // Same pattern as underline, using mask 8 for strike-through.
                if ( value.equals("yes") )
                    setFontStyle(decoration, 8);
                else if ( value.equals("no") )
                    setFontStyle(decoration, 8, true);
            }
            else if ( propertyName.equals("textcolor") )
            {
                // Colors are applied only to CPIGraphics decorations; other decorations are left
                // unchanged.
                if ( decoration instanceof CPIGraphics )
                    ((CPIGraphics)decoration).setTextColor(parseColor(value));
            }
            else if ( propertyName.equals("backcolor") )
            {
                if ( decoration instanceof CPIGraphics )
                    ((CPIGraphics)decoration).setBgColor(parseColor(value));
            }
            
        }
        else
            throw (RuntimeException) OMExceptionFactory.ILLEGAL_ARGUMENT.create(this.getDocument().getResources(), "String paramName", key, null).fillInStackTrace();
    }
    
    /**
     * @see com.torvevia.wp.xml.XMLTrackDataHandler#setEvent(java.lang.String, boolean, double, boolean)
     */
    public void setEvent(String event, boolean isActive, double threshold, boolean applyThreshold)
    {
    	// Passing useThreshold true makes the threshold and its switch take effect, but only for
    	// the increasing and decreasing events.
    	setEvent(event, isActive, threshold, applyThreshold, true);
    }
    /**
     * @see com.torvevia.wp.xml.XMLTrackDataHandler#setEvent(java.lang.String, boolean)
     */
    public void setEvent(String event, boolean isActive)
    {
    	// With useThreshold false any stored threshold is left untouched, and the zero passed here
    	// is never written.
    	setEvent(event, isActive, 0d, false, false);
    }
    
    /**
     * @see com.torvevia.wp.xml.XMLTrackDataHandler#setMode(java.lang.String, java.lang.String)
     */
    public void setMode(String mode, String state)
    {
        boolean showChanges = false;
        // Only the exact state "on" enables change display; null or any other state means off.
        if ( "on".equals(state) )
            showChanges = true;
        
        // A null mode is treated like "none" and disables tracking rather than failing.
        if ( mode == null || mode.equals("none") )
            getTrackData().setTrackDataModeEx(ReferenceUpdateMode.DISABLED, showChanges); 
        else if ( mode.equals("auto") )
            getTrackData().setTrackDataModeEx(ReferenceUpdateMode.AUTO, showChanges);
        else if ( mode.equals("manual") )
            getTrackData().setTrackDataModeEx(ReferenceUpdateMode.USER_DEFINED, showChanges);
        else
            throw (RuntimeException) OMExceptionFactory.ILLEGAL_ARGUMENT.create(this.getDocument().getResources(), "String mode", mode, null).fillInStackTrace();
            
    }

    /**
     * @see com.torvevia.wp.xml.XMLTrackDataHandler#setReferenceDate(java.util.Date)
     */
    public void setReferenceDate(Date date)
    {
        getTrackData().setReferenceDate(date);
    }
    
    /**
     * @see com.torvevia.wp.xml.XMLTrackDataHandler#setFormattedReferenceDate(java.lang.String)
     */
    public void setFormattedReferenceDate(String formattedDate)
    {
        getTrackData().setFormattedReferenceDate(formattedDate);
    }
    
    /***************************************************************************
     * Class Private Methods
     **************************************************************************/
	
	private OMTrackData getTrackData()
	{
		return this.getDocument().getTrackData();
	}
	private void setEvent(String event, boolean isActive, double threshold, boolean applyThreshold, boolean useThreshold)
	{
		// The options are read from the track data on each call, so changes go straight into the
		// option objects held there.
		TrackDataOptions tdOptions = getTrackData().getTrackDataOptionsEx();
		
        // Event names here are the option type names "added", "removed", "changed", "increasing"
        // and "decreasing"; anything else raises an illegal-argument exception.
        if ( event.equals("decreasing") ){
        	tdOptions.getDecreasedOption().showChanges(isActive);
	        if ( useThreshold ){
	        	tdOptions.getDecreasedOption().setThreshold(threshold);
	        	tdOptions.getDecreasedOption().applyThreshold(applyThreshold);
	        }
        }
        else if ( event.equals("removed") )
        	tdOptions.getDeletedOption().showChanges(isActive);
	    else if ( event.equals("increasing") ){
	    	tdOptions.getIncreasedOption().showChanges(isActive);
	        if ( useThreshold ){
	        	tdOptions.getIncreasedOption().setThreshold(threshold);
	        	tdOptions.getIncreasedOption().applyThreshold(applyThreshold);
	        }
	    }
	    else if ( event.equals("added") )
	    	tdOptions.getInsertedOption().showChanges(isActive);
	    else if ( event.equals("changed") )
	    	tdOptions.getUpdatedOption().showChanges(isActive);
	    else
	        throw (RuntimeException) OMExceptionFactory.ILLEGAL_ARGUMENT.create(this.getDocument().getResources(), "String changeName", event, null).fillInStackTrace();
	
	}
	/**
	 * Maps section names from display-param keys onto options. The cast requires the track data to
	 * return OMTrackDataOption instances, as OMTrackDataOptions does.
	 */
	private OMTrackDataOption getTrackDataOption(String changeName)
	{
		TrackDataOptions tdOptions = getTrackData().getTrackDataOptionsEx();
		 
        if ( changeName.equals("track.decreasing") )
            return (OMTrackDataOption) tdOptions.getDecreasedOption();
        else if ( changeName.equals("track.remove") )
            return (OMTrackDataOption) tdOptions.getDeletedOption();
        else if ( changeName.equals("track.increasing") )
            return (OMTrackDataOption) tdOptions.getIncreasedOption();
        else if ( changeName.equals("track.new") )
            return (OMTrackDataOption) tdOptions.getInsertedOption();
        else if ( changeName.equals("track.underlying") )
            return (OMTrackDataOption) tdOptions.getUpdatedOption();
        else
            throw (RuntimeException) OMExceptionFactory.ILLEGAL_ARGUMENT.create(this.getDocument().getResources(), "String changeName", changeName, null).fillInStackTrace();
	}
	/**
	 * Bits 4 and 8 switch underline and strike-through on when inverseEffect is false and off when
	 * it is true. The font style is set only when the whole mask equals bold, italic or both, so a
	 * mixed mask like 5 sets underline and leaves the style alone. Non-CPIGraphics decorations are
	 * ignored.
	 */
	private void setFontStyle(Decoration decoration, int styleMask, boolean inverseEffect)
	{
	    if ( decoration instanceof CPIGraphics )
	    {
	        CPIGraphics graphic = (CPIGraphics)decoration;
	        // 4 = underline flag
	        if ( ( styleMask & 4 ) != 0 )
	        {
	            graphic.setUnderlineEffect(!inverseEffect);
	        }
	        // 8 = strike-through flag
	        if ( ( styleMask & 8 ) != 0 )
	        {
	            graphic.setStrikeEffect(!inverseEffect);
	        }
	        if ( styleMask == Font.BOLD )
	        {
	            graphic.setFontStyle(Font.BOLD);
	        }
	        else if ( styleMask == Font.ITALIC )
	        {
	            graphic.setFontStyle(Font.ITALIC);
	        }
	        else if ( styleMask == (Font.ITALIC | Font.BOLD) )
	        {
	            graphic.setFontStyle(Font.ITALIC | Font.BOLD);
	        }
	    }
	}
	private void setFontStyle(Decoration decoration, int styleMask)
	{
		this.setFontStyle(decoration, styleMask, false);
	}
	/**
	 * Expects one leading character followed by six hex digits, so "#1A2B3C" gives red 26, green
	 * 43 and blue 60. Null yields a null color; shorter strings or non-hex digits throw from
	 * substring or parseInt.
	 */
	private Color parseColor(String value)
	{
	    int red, green, blue;
	    
	    Color color = null;
	    if ( value != null )
	    {
		    red = Integer.parseInt(value.substring(1, 3), 16);
		    green = Integer.parseInt(value.substring(3, 5), 16);
		    blue = Integer.parseInt(value.substring(5, 7), 16);
		    
		    color = new Color(red, green, blue);
	    }
	    
	    return color;
	    
	}

}
