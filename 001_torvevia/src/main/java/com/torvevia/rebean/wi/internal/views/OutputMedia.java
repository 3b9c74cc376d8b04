package com.torvevia.rebean.wi.internal.views;

import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.internal.xml.IXmlWriteable;
import com.torvevia.rebean.internal.xml.XmlException;
import com.torvevia.rebean.internal.xml.XmlWriter;
import com.torvevia.rebean.wi.OutputFormatType;

import java.util.Enumeration;
import java.util.Properties;

/**
 * An instance of this class represents the description of an output medium.
 */
public final class OutputMedia implements IXmlWriteable
{
    /**
     * The type of output media that is represented by this instance.
     * Shall never be <code>null</code>.
     */
    private OutputFormatType formatType;


    /**
     * A string representing the mode used to produce the blob associated with
     * this output media. Shall never be <code>null</code> or <b>empty</b>.
     */
    private final String mode;

    /** The filter type used to generate an XML output **/
    private int xmlFilterType;
    
    /** The output DPI value **/
    private int mediaDpi;
    
    /**The media specific properties */
    private Properties mediaProperties;

    
    /**
     * Creates an <code>OutputMedia</code> for the specified format and mode.
     * 
     * @param  formatType 
     *         The format type of the output media. Shall not be <code>null</code>.
     * 
     * @param  mode
     *         The mode used to produce the blob for this output media. Shall
     *         not be <code>null</code> or <b>empty</b>.
     * 
     * @param  mediaDpi 
     *         the dpi value
     * 
     * @param  properties
     *         the media specific properties
     */
    public OutputMedia(OutputFormatType formatType, 
                       String           mode,
                       int              mediaDpi,
                       Properties       properties)
    {
        // Only assertions guard these arguments, so with assertions off a null format type fails
        // later in writeXml.
        assert formatType != null;
        assert mode != null;
        assert !Strings.isEmpty(mode);

        this.formatType     = formatType;
        this.mode           = mode;
        this.mediaDpi       = mediaDpi;
        // -1 means no filter was given; in writeXml, type 4 then adds no filter properties.
        this.xmlFilterType  = -1;  // Uninitialized
        this.mediaProperties= properties;
        
    }


    /**
     * Creates an OutputMedia for the specified format and mode, and for the 
     * specified xml filter type.
     * 
     * @param  formatType 
     *         The format type of the output media. Shall not be <code>null</code>.
     * 
     * @param  mode
     *         The mode used to produce the blob for this output media. Shall
     *         not be <code>null</code> or <b>empty</b>.
     * 
     * @param  mediaDpi 
     *         the dpi value
     * 
     * @param  properties
     *         the media specific properties
     *        
     * @param 
     *        xmlFilterType
     *        The XML Filter type.
     */
    public OutputMedia(OutputFormatType formatType, 
                       String           mode, 
                       int              mediaDpi,
                       Properties       properties,
                       int              xmlFilterType)
    {
        assert formatType != null;
        assert mode != null;
        assert !Strings.isEmpty(mode);

        this.formatType     = formatType;
        this.mode           = mode;
        this.mediaDpi       = mediaDpi;
        this.xmlFilterType  = xmlFilterType;
        this.mediaProperties= properties;
    }

    /**
     * Gets the format type of this output media.
     * 
     * @return 
     *         The format type of this output media.
     */
    public OutputFormatType getFormatType()
    {
        return formatType;
    }


    /**
     * @see com.torvevia.rebean.internal.xml.IXmlWriteable#writeXml(XmlWriter)
     */
    public void writeXml(XmlWriter writer)
        throws XmlException
    {
        assert writer != null;
        // If the format type is not handled below, format stays null and output.selected is
        // written with a null value.
        String format = null;   // The 'output.selected' property
        boolean bUnitNotSpecified = true; // No 'output.unit' taken from the media properties
        boolean bDpiSpecified = false;    // 'output.dpi' present in the media properties

        
        writer.startElement("MEDIA");

        // First determine the `output.selected` value for this format type
        switch(formatType.value())
        {
            // Types 0, 3 and 7 share the fixed XML properties. For 0 and 3, matching media
            // properties are dropped later so these values stay; type 7 has no such filter.
            case 0:
            case 3:
            case 7:
                
            format = "xml.ro";
            
            // Fixed XML output properties
            addPropertyElement(writer,"output.unit","pixel");
            addPropertyElement(writer,"output.format.xml.td.bandinfo","yes");
            addPropertyElement(writer,"output.format.xml.styledict.fontplatform","html");
            addPropertyElement(writer,"output.format.xml.option.style","1");
            break;
            
            
            case 1:
            format = "pdf";

            break;
            
            
            // Type 5 adds the optimised flag and then falls through to type 2, so both are written
            // as xls.
            case 5:
                addPropertyElement(writer, 
                                   "output.format.xls.optimised",
                                   "yes");
 
            // Don't break here on purpose.
            case 2:
            format = "xls";

            break;
            
            
            case 4:
            format = "xml.ro";

            // The bits are independent. For example, a filter of 0x60 adds both chartasdata and
            // valuemode.
            if(-1 != this.xmlFilterType)
            {
                // Filter type is optional; -1 means it has not been set.
                
                if(0x20 == (this.xmlFilterType & 0x20))
                {
                    addPropertyElement(writer,"output.format.xml.chartasdata","yes");
                    
                }
                
                if(0x40 == (this.xmlFilterType & 0x40))
                {
                    addPropertyElement(writer,"output.format.xml.valuemode","yes");
                }               
            }
                       
            break;
            

            default:
            assert false;
        }

        
        
        // Then add the 'output.selected' property
        addPropertyElement(writer, "output.selected", format);

        // Then add the 'mode.selected' property
        addPropertyElement(writer, "mode.selected", mode);

        // Add mediaProperties if possible
        if ((null != mediaProperties) && (0 < mediaProperties.size()))
        {
            String key = null;
            String pVal = null; // property value
            Enumeration propertyNames = mediaProperties.propertyNames();
            
            while (propertyNames.hasMoreElements() )
            {
                key = (String)propertyNames.nextElement();
                pVal = mediaProperties.getProperty(key);
                // These keys are always written by this method, so copies from the media
                // properties are dropped to avoid duplicates.
                if ( key.equals("output.selected") || 
                     key.equals("mode.selected") || 
                     key.equals("output.format.xls.optimised") || 
                     key.equals("output.format.xml.chartasdata")
                   )
                {
                // Ignore these, as we set them explicitly
                }
                else 
                {
                    // Any output.dpi key marks the DPI as given, even when its value is empty and
                    // the property is not written.
                    if ( key.equals("output.dpi")) {
                        bDpiSpecified = true;
                    }
                    // The branches depend on the format type: 0 and 3 drop their fixed keys, 4 may
                    // replace the unit and valuemode, and all other types copy keys straight
                    // through.
                    if ( (formatType.value() != 3) && (formatType.value() != 0) )
                    {
                        if ( formatType.value() == 4 )
                        {
                            if ( key.equals("output.unit") )
                            {
                                // With an empty unit, the code falls through to the check further
                                // down, which also skips it, so the pixel default still applies.
                                if ( !Strings.isEmpty(pVal) )
                                {
                                    bUnitNotSpecified = false;
                                    addPropertyElement(writer, "output.unit", pVal);
                                    continue;
                                }
                            }
                            else if ( key.equals("output.format.xml.valuemode") && !Strings.isEmpty(pVal) )
                            {
                                // This can write valuemode a second time when filter bit 0x40
                                // already added it.
                                addPropertyElement(writer, "output.format.xml.valuemode", pVal);
                                continue;
                            }
                        }
                    }
                    else if ( key.equals("output.unit") || 
                              key.equals("output.format.xml.include.header") || 
                              key.equals("output.format.xml.schema.location") || 
                              key.equals("output.format.xml.td.bandinfo") ||
                              key.equals("output.format.xml.chartasblob") ||
                              key.equals("output.format.xml.styledict.fontplatform") ||
                              key.equals("output.format.xml.option.style")
                            )
                    {
                        // Ignore these, as we set them explicitly
                        continue;
                    }
                    
                    // Do not add empty key string or value string
                    if ( !Strings.isEmpty(key) && !Strings.isEmpty(pVal))
                    {
                        addPropertyElement(writer, key, pVal);
                    }
                }
            } // End while
            
        }  // end if MediaProperties
        
        // A DPI of -1 means none was set. A DPI in the media properties always takes the place of
        // mediaDpi.
        if (   !bDpiSpecified 
            && -1 != this.mediaDpi
           )
        {
        //  Now add the 'output.dpi' property
            addPropertyElement(writer, "output.dpi",
                                       Integer.toString(this.mediaDpi));
        }
    
        // The unit is written after the other properties, and only when the media properties gave
        // no non-empty unit.
        if ( formatType.value() == 4 && bUnitNotSpecified )
        {
            // Default unit when none was given in the media properties
            addPropertyElement(writer, "output.unit", 
                                       "pixel");
    
        }
        
        // End <MEDIA> element
        writer.endElement("MEDIA");
    }


    /**
     * Helper method for adding a property to an XML stream.
     */
    private void addPropertyElement(XmlWriter writer, 
                                    String    name, 
                                    String    value)
        throws XmlException
    {
        // Each property is written as a PROPERTY element whose NAME attribute holds the key and
        // whose text holds the value.
        writer.startElement("PROPERTY");
        writer.attribute(null, "NAME", name);
        writer.text(value);
        writer.endElement("PROPERTY");
    }
}
