/*
 * Holds one tracked event's activation flag and the decoration used to highlight its changes, and
 * writes both as XML. The event type given at construction names the option in EVENT elements.
 * Through getXmlTypeName it also prefixes PROPERTY names such as "track.new.fontstyle", the same
 * keys the handler parses. The decoration is created lazily with font style -1, which marks the
 * style as default until one is set. The style, underline, strike-through and color readers handle
 * CPIGraphics decorations directly and other decorations through their font and attributes.
 */
package com.torvevia.wp.om.trackdata;

import com.torvevia.rebean.wi.Decoration;
import com.torvevia.rebean.wi.TrackDataOption;
import com.torvevia.wp.cpi.CPIFactory;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.xml.XMLWriter;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.Serializable;

/**
 * Optional modifications are defined by the user through this {@link TrackDataOption} object.
 * It wraps a new decoration for every event: this decoration is used to highlight new results, 
 * after a refresh, when Optional modifications are activated.
 * <p/>
 * This object also indicates if the event is enabled or not. If <code>true</code>, all Optional modifications for this event have to be displayed in the HTML representation.
 * 
 */
public class OMTrackDataOption implements TrackDataOption, Serializable
{

    private static final long serialVersionUID = 1L;
    private final String type;
    private boolean isActive; 

    /**
     * Wrapping decoration that defines set of styles.
     */
    private Decoration graphics;
    
    public OMTrackDataOption(String eventName)
    {
    	this.type = eventName;
    }

    /**
     * @see com.torvevia.rebean.wi.TrackDataOption#isActive()
     */
    public boolean isActive()
    {
        return this.isActive;
    }

    /**
     * @see com.torvevia.rebean.wi.TrackDataOption#showChanges(boolean)
     */
    public void showChanges(boolean isActive)
    {
        this.isActive = isActive;
    }
    
    /**
     * @see com.torvevia.rebean.wi.TrackDataOption#getDecoration()
     */
    public Decoration getDecoration()
    {
        if ( this.graphics == null )
        {
            // Created once and then reused, so style changes made through the returned decoration
            // persist in this option.
            this.graphics = CPIFactory.getCPIFactory().createGraphics();
            // -1 = default font style
            if ( this.graphics instanceof CPIGraphics )
                ((CPIGraphics)this.graphics).setFontStyle(-1);
        }
        return this.graphics;
    }
    
    /*******************************************************************************************************
     * Class Internal Methods
     ******************************************************************************************************/
    void writeXMLEvent(XMLWriter out) throws IOException 
	{
		out.startElement("EVENT");
		out.addAttribute("NAME", getTypeName());
		// The state is written as "on" or "off" from the activation flag.
		out.addAttribute("STATE", this.isActive() ? "on" : "off");
		out.endElement();
	}
    /**
     * Write all display parameters of this Option in the XML dp.
     * @param out
     * @throws IOException
     */
	void writeXMLDisplayParams(XMLWriter out) throws IOException
	{
		//<PROPERTY NAME="track.new.fontstyle">bold/italic/italicbold/normal</PROPERTY>
		// Font style
		if ( !isDefaultStyle() )
		{
			// The fontstyle property is written only when the style is not the default -1. Bold
			// plus italic gives "italicbold", and a set style with neither bit gives "normal".
			if ( this.isBold() && this.isItalic() )
			{
				this.addProperty(out, "fontstyle", "italicbold");
			}
			else if ( this.isBold() )
			{
				this.addProperty(out, "fontstyle", "bold");
			}
			else if ( this.isItalic() )
			{
				this.addProperty(out, "fontstyle", "italic");
			}
			else
			{
				this.addProperty(out, "fontstyle", "normal");
			}
		}
		
		// Underlined 
		this.addProperty(out, "underlined", this.isUnderlined() ? "yes" : "no");
		// StrikeThrough
		this.addProperty(out, "strikeThrough", this.isStrikeThrough() ? "yes" : "no");
		// Text color
		if ( this.getForeColor() != null )
		{
			// Underlined and strikeThrough are always written as yes or no, but the colors only
			// when set, in the "#RRGGBB" form built by getXmlColor.
			this.addProperty(out, "textcolor", getXmlColor(this.getForeColor()));
		}
		// Back color
		if ( this.getBgColor() != null )
		{
			this.addProperty(out, "backcolor", getXmlColor(this.getBgColor()));
		}
	}
    
    /*******************************************************************************************************
     * Class Private Methods
     ******************************************************************************************************/
    protected String getTypeName(){ return this.type; }
    
    private String getXmlTypeName()
    {
        // Maps the five event types onto their XML section names; any other type yields null, so
        // addProperty is meant for these five types only.
        if (this.type.equals("added"))
            return "track.new";
        else if (this.type.equals("changed"))
            return "track.underlying";
        else if (this.type.equals("decreasing"))
            return "track.decreasing";
        else if (this.type.equals("increasing"))
            return "track.increasing";
        else if (this.type.equals("removed"))
            return "track.remove";
        return null;
    }
    private void addProperty(XMLWriter out, String propertyName, String value) throws IOException
    {
	    out.startElement("PROPERTY");
	    // The property name is the section, a dot and the property, so "track.new" and
	    // "underlined" give "track.new.underlined"; the value goes in as element text.
	    StringBuffer buffer = new StringBuffer(getXmlTypeName());
	    buffer.append(".").append(propertyName);
	    out.addAttribute("NAME", buffer.toString());
	    out.write(value.toCharArray());
	    out.endElement();
    }
    private boolean isDefaultStyle()
    {
        Decoration dec = this.getDecoration();
        
        if ( dec instanceof CPIGraphics )
        {
            // -1 is the default marker that getDecoration sets on a new decoration.
            if ( ((CPIGraphics)dec).getFontStyle() == -1 )
                return true;
            else 
                return false;
        }
        else
        {
            if ( dec.getFont().getStyle() == -1 )
                return true;
            else
                return false;
        }
    }
    private boolean isBold()
    {
        Decoration dec = this.getDecoration();
        
        if ( dec instanceof CPIGraphics )
        {
            int fontStyle = ((CPIGraphics)dec).getFontStyle();
            // The > -1 guard matters because -1 has every bit set: -1 & Font.BOLD is 1, so without
            // it the default style would read as bold.
            if ( fontStyle > -1 && ( fontStyle & Font.BOLD ) != 0 )
                return true;
            else 
                return false;
        }
        else
        {
            if ( dec.getFont().getStyle() > -1 && ( dec.getFont().getStyle() & Font.BOLD ) != 0 )
                return true;
            else
                return false;
        }
    }
    private boolean isItalic()
    {
        Decoration dec = this.getDecoration();
        
        if ( dec instanceof CPIGraphics )
        {
            int fontStyle = ((CPIGraphics)dec).getFontStyle();
            // Same guard as in isBold, here for the italic bit, value 2.
            if ( fontStyle > -1 && ( fontStyle & Font.ITALIC ) != 0 )
                return true;
            else 
                return false;
        }
        else
        {
            if ( this.getDecoration().getFont().getStyle() > -1 && ( this.getDecoration().getFont().getStyle() & Font.ITALIC ) != 0 )
                return true;
            else
                return false;
        }
    }
    private boolean isUnderlined()
    {
        Decoration dec = this.getDecoration();
        
        // Other decorations report underline through font style bit 4, the same mask the handler
        // uses.
        if ( dec instanceof CPIGraphics )
            return ((CPIGraphics)dec).isUnderlined();
        else if ( ( this.getDecoration().getFont().getStyle() & 4 ) != 0 )
            return true;
        else
            return false;
    }
    private boolean isStrikeThrough()
    {
        Decoration dec = this.getDecoration();
        
        // Strike-through uses bit 8 on decorations that are not CPIGraphics.
        if ( dec instanceof CPIGraphics )
            return ((CPIGraphics)dec).isStriked();
        else if ( ( this.getDecoration().getFont().getStyle() & 8 ) != 0 )
            return true;
        else
            return false;
    }
    private Color getBgColor()
    {
        Decoration dec = this.getDecoration();
        
        // A null result here makes writeXMLDisplayParams skip the backcolor property.
        if ( dec instanceof CPIGraphics )
            return ((CPIGraphics)dec).getBgColor();
        else 
            return this.getDecoration().getAttributes().getBackground();    
    }
    private Color getForeColor()
    {
        Decoration dec = this.getDecoration();
        
        if ( dec instanceof CPIGraphics )
            return ((CPIGraphics)dec).getTextColor();
        else 
            return this.getDecoration().getAttributes().getForeground();    
    }
    
    /*******************************************************************************************************
     * Class Public Static Methods
     ******************************************************************************************************/
    public static String getXmlColor(Color displayColor)
    {
        // Builds "#RRGGBB" from uppercase two-digit parts, so Color(10, 255, 0) gives "#0AFF00",
        // the form the handler's parseColor reads back.
        StringBuffer buffer = new StringBuffer("#"); 
        buffer.append(intToHexString(displayColor.getRed()));
        buffer.append(intToHexString(displayColor.getGreen()));
        buffer.append(intToHexString(displayColor.getBlue()));
        return buffer.toString();
    } 
    
    /*******************************************************************************************************
     * Class Private Static Methods
     ******************************************************************************************************/
    private static String intToHexString(int value)
    {
        String res = Integer.toHexString(value).toUpperCase();
        // Pads single-digit values, so 10 gives "A" and then "0A"; every value from 0 to 255
        // yields exactly two digits.
        if ( res.length() == 1 )
            res = new StringBuffer().append("0").append(res).toString();
            
        return res;
    }
}
