/*
 * Base for full-page HTML generators. The constructor rejects null streams and creates a page
 * walker bound to this generator. WriteBodyAttributes turns the configured body-attribute string
 * into attributes on the element the writer has open, so callers run it right after writing the
 * body start tag.
 */
package com.torvevia.rebean.wi.html;

import com.torvevia.log.Logger;
import com.torvevia.rebean.internal.util.Strings;

import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Hashtable;

public abstract class HtmlPageGeneratorBase extends HtmlGenerator {
    
    private static final Logger LOGGER = Logger.getInstance(HtmlPageGeneratorBase.class.getName());
    
    /**
     * Walker for the page subtree; it reads and writes through this generator's reader, writer,
     * name table and style dictionary.
     */
    protected PageElement PageElements;
    
    /**
     * Constructor
     */
    public HtmlPageGeneratorBase(InputStream inputStream, Writer outputStream, Charset encoding, Hashtable tableTocRef) {
        super(inputStream, outputStream, encoding, tableTocRef);
        
        // The superclass constructor has already run with these arguments; only after it returns
        // are null streams refused.
        if (null == inputStream || null == outputStream) {
            throw new IllegalArgumentException();
        }
        
        PageElements = new PageElement(this);
    }
    /**
     * Write body attributes
     */
    
    protected void WriteBodyAttributes() {
        
        String BodyAttributeString = Strings.nullForEmpty(arguments.getBodyAttributes());
        if (null != BodyAttributeString) {
            int CurrentPosition = 0;
            int NameLocation = 0;
            int ValueLocation = 0;
            int CloseLocation = 0;
            
            try {
                // Each pass takes the text before the next '=' as the name and the text between
                // the next two double quotes as the value. For bgcolor="red" onload="f()", '=' at
                // 7 gives "bgcolor", quotes at 8 and 12 give "red", and scanning resumes at 13. An
                // '=' at index 0, or none left, ends the loop.
                while (0 < (NameLocation = BodyAttributeString.indexOf("=", CurrentPosition))) {
                    
                    if (0 < NameLocation) {
                        // extract attribute name
                        String AttributeName = BodyAttributeString.substring(CurrentPosition, NameLocation).trim();
                        
                        // extract attribute value
                        ValueLocation = BodyAttributeString.indexOf("\"", NameLocation);
                        if (0 < ValueLocation) {
                            // Without a closing quote the scan resumes at the opening quote; any
                            // later '=' then finds no quote after it and the loop breaks.
                            CurrentPosition = ValueLocation;
                            if (0 < (CloseLocation = BodyAttributeString.indexOf("\"", (ValueLocation + 1)))) {
                                String AttributeValue = BodyAttributeString.substring(ValueLocation + 1, CloseLocation);
                                writer.attribute(AttributeName, AttributeValue);
                                
                                CurrentPosition = CloseLocation + 1;
                            }
                            continue;
                        }
                        
                        // Missing opening double quotes
                        break;
                    }
                }
                
            } catch (Exception exception) {
                // Failures are logged, not rethrown, and attributes already written stay on the
                // element.
                LOGGER.error("HtmlPageGenerator.WriteBodyAttributes failed", exception);
            }
        }
    }
}
