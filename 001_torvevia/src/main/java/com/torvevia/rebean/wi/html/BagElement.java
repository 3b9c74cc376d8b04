/*
 * Turns a bag element read from an XML stream into nested HTML div markup, copying its attributes
 * and converting its children. Generate moves the reader to the bag start tag and opens a div. It
 * adds an inner div when a clip style applies, then writes attributes through GenerateAttributes,
 * which first calls GenerateDhtmlAttributes. After a named anchor, GenerateSubElements walks the
 * children up to the matching bag end tag and sends nested bags back into Generate. Reader and
 * writer are shared through the generator, so every attribute is read and written while the reader
 * still sits on the bag start tag. XML errors are rethrown as runtime exceptions, while HTML
 * writer errors are only logged.
 */
package com.torvevia.rebean.wi.html;

import com.torvevia.rebean.internal.markup.HtmlException;
import com.torvevia.rebean.internal.markup.HtmlWriter;
import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.internal.xml.XmlEventType;
import com.torvevia.rebean.internal.xml.XmlException;
import com.torvevia.rebean.internal.xml.XmlReader;
import com.torvevia.rebean.util.REExceptionFactory;

// Generates the HTML for a bag element
final public class BagElement
{
    //logger
    private static final com.torvevia.log.Logger LOGGER = com.torvevia.log.Logger.getInstance(BagElement.class.getName());
    
    /**
     * Generate the html-like output for the bag element
     * 
     * @param gen
     *            The html generator. Must not be <code>null</code>
     * @param ctx
     *            The context surrounding. <code>null</code> is allowed
     */
    public static void Generate(HtmlGenerator gen, Context ctx)
    {
        final XmlReader reader = gen.getReader();
        final HtmlWriter writer = gen.getWriter();
        try
        {
            // goto bag
            reader.readToStartElement(XMLTags.Namespace, "bag");
            // start the div
            writer.startElement("div");
            // is wrapper needed.
            boolean wrapperNeeded = false;
            
            // The clip position is asked for first. When it is non-empty, the outer div carries
            // only that style and an inner div is opened, so the class, position and DHTML
            // attributes below land on the inner div.
            final String clipped = HtmlHelper.CssClipPosition(reader, true);
            
            if (!Strings.isEmpty(clipped))
            {
                writer.attribute("style", clipped);
                writer.startElement("div");
                wrapperNeeded = true;
            }
            
            // get the ref info
            String ref = reader.getAttributeValue("ref");
            
            // generate the attributes
            GenerateAttributes(gen, ctx, ref, wrapperNeeded);
            // generate the anchor
            if (!Strings.isEmpty(ref))
            {
                // The anchor uses the same ref value as the idref attribute and holds a
                // non-breaking space as its content.
                writer.startElement("a");
                writer.attribute("name", ref);
                writer.writeRaw("&nbsp;");
                writer.endElement("a");
            }
            
            // Returns with the reader on this bag's end tag, after all children have been
            // converted.
            GenerateSubElements(gen);
            
            // Closes the inner clip wrapper before the outer div, the reverse of the order in
            // which they were opened.
            if (wrapperNeeded)
            {
                writer.endElement("div");
            }
            writer.endElement("div");
        }
        catch (XmlException xx)
        {
            // The factory result is cast because fillInStackTrace returns Throwable, and it resets
            // the stack trace to this point before rethrowing.
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(null, null, xx).fillInStackTrace();
        }
        catch (HtmlException hx)
        {
            // The error is logged and not rethrown, so the caller carries on as though this bag
            // had been generated.
            LOGGER.error("BagElement.Generate failed", hx);
        }
    }
    
    /**
     * Generate all attributes for a <code>div</code>-element
     * 
     * @param gen
     *            the HtmlGenerator.
     * @param ctx
     *            the surrounding Context. <code>null</code> is allowed
     * @param ref
     *            the reference value.
     * @param wrapperNeeded
     *            true, if the wrapper for page-clipping has been inserted.
     */
    private static void GenerateAttributes(HtmlGenerator gen, Context ctx, String ref, boolean wrapperNeeded)
    {
        final XmlReader reader = gen.getReader();
        final HtmlWriter writer = gen.getWriter();
        final StyleDictionary styles = gen.getStyleDictionary();
        
        // generate the Dhtml-stuff
        GenerateDhtmlAttributes(gen, ref, ctx);
        
        // get the SID info
        final String sid = Strings.nullForEmpty(reader.getAttributeValue("sid"));
        try
        {
            // The sid is turned into null when empty, so class selectors are generated only from a
            // real sid, and an empty selector string also becomes null.
            final String cls = Strings.nullForEmpty(styles.GenerateCssClassSelectors(sid, 512));
            
            if (null != cls)
            {
                writer.attribute("class", cls);
            }
            
            final StringBuffer sb = new StringBuffer();
            
            // position
            sb.append(HtmlHelper.CssPosition(reader, true, false, wrapperNeeded, false).getCssPosition());
            
            // An inline style is a fallback: with sid "s1" and no class selectors, the position
            // CSS is followed by the inline style for "s1". When a class was written, only the
            // position is used.
            if (null == cls && null != sid)
            {
                sb.append(styles.GenerateInlineStyle(sid, 512));
            }
            
            // The style attribute is written every time, even when both the position and the
            // inline style are empty.
            writer.attribute("style", sb.toString());
        }
        catch (HtmlException hx)
        {
            LOGGER.error("BagElement.GenerateAttributes failed", hx);
        }
    }
    
    /**
     * Generate the DHtml attributes
     * 
     * @param gen
     *            the Html-Generator
     * @param ref
     *            the reference
     * @param ctx
     *            the context
     */
    private static void GenerateDhtmlAttributes(HtmlGenerator gen, String ref, Context ctx)
    {
        final XmlReader reader = gen.getReader();
        final HtmlWriter writer = gen.getWriter();
        try
        {
            // create attributes for table-sections
            if (null != ctx && ctx.isSection)
            {
                // Section attributes appear only when a context with isSection set is passed.
                // Nested bags and the other child generators here pass null, so they never receive
                // them.
                writer.attribute("bid", ctx.bid);
                writer.attribute("isSection", "1");
                // Index is always written, as an empty string when the source attribute is
                // missing, while fold is written only when present.
                String index = Strings.emptyForNull(reader.getAttributeValue("index"));
                writer.attribute("Index", index);
                final String fold = Strings.nullForEmpty(reader.getAttributeValue("fold"));
                if (fold != null)
                    writer.attribute("fold", fold);
            }
            
            if (!Strings.isEmpty(ref))
            {
                writer.attribute("idref", ref);
            }
            
            // The rh, rw, cinfo, rinfo and datapath attributes are copied unchanged, and each one
            // only when non-empty.
            String temp = reader.getAttributeValue("rh");
            if (!Strings.isEmpty(temp))
            {
                writer.attribute("rh", temp);
            }
            
            temp = reader.getAttributeValue("rw");
            if (!Strings.isEmpty(temp))
            {
                writer.attribute("rw", temp);
            }
            
            temp = reader.getAttributeValue("cinfo");
            if (!Strings.isEmpty(temp))
            {
                writer.attribute("cinfo", temp);
            }
            
            temp = reader.getAttributeValue("rinfo");
            if (!Strings.isEmpty(temp))
            {
                writer.attribute("rinfo", temp);
            }
            
            String datapath = reader.getAttributeValue("datapath");
            if (!Strings.isEmpty(datapath))
            {
                writer.attribute("datapath", datapath);
            }
        }
        catch (HtmlException hx)
        {
            LOGGER.error("BagElement.GenerateDhtmlAttributes failed", hx);
        }
    }
    
    /**
     * Generate all sub-elements.
     * 
     * @param gen
     *            The Html-generator.
     */
    private static void GenerateSubElements(HtmlGenerator gen)
    {
        
        final XmlReader reader = gen.getReader();
        final ReportOutputNameTable nt = gen.getNameTable();
        
        try
        {
            // Steps past the bag start tag. Without this, the first pass would see the bag itself
            // and re-enter Generate for the same element.
            reader.next();
            
            do
            {
                if (XmlEventType.START_ELEMENT == reader.getEventType())
                {
                    // Element names are compared with == against the name table entries, so a
                    // match needs the reader to return that same string instance.
                    if (nt.getView().getElements().getBag() == reader.getName())
                    {
                        // The nested call consumes the nested bag through its own end tag. The
                        // next reader.next() below then moves past that end tag, so this loop
                        // never mistakes it for its own end.
                        Generate(gen, null);
                    }
                    else if (nt.getView().getElements().getGraph() == reader.getName())
                    {
                        // the chart
                        GraphElement.Generate(gen, null);
                    }
                    else if (nt.getView().getElements().getCell() == reader.getName())
                    {
                        // free cells are within a bag.
                        CellElement.GenerateFreeCell(gen);
                    }
                    else if (nt.getView().getElements().getTable() == reader.getName())
                    {
                        // get the class info
                        String cls = reader.getAttributeValue("class");
                        // A table whose class attribute is missing or empty gets no output here.
                        // The value "section" goes to GenerateSection and any other value to
                        // GenerateTable.
                        if (!Strings.isEmpty(cls))
                        {
                            if (cls.equals("section"))
                                TableElement.GenerateSection(gen);
                            else
                            {
                                // this should be the table
                                TableElement.GenerateTable(gen);
                            }
                        }
                    }
                }
                else if (XmlEventType.END_ELEMENT == reader.getEventType())
                {
                    // Stops at the first bag end tag reached at this level. Unrecognised elements
                    // and other events are simply skipped by advancing.
                    if (nt.getView().getElements().getBag() == reader.getName())
                    {
                        break;
                    }
                }
                
                reader.next();
                
            }
            while (true);
        }
        catch (XmlException xx)
        {
            // Wraps the exception the same way as Generate does, so XML errors from child elements
            // reach the caller as runtime exceptions.
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(null, null, xx).fillInStackTrace();
        }
    }
    
    /**
     * An instance of this class contains the section flag and the bid used for the dhtml attributes.
     */
    public static class Context
    {
        /**
         * When true, GenerateDhtmlAttributes marks the div as a section with bid, isSection and
         * Index attributes.
         */
        public boolean isSection;
        /**
         * Written unchanged as the bid attribute of a section div.
         */
        public String bid;
        
        public Context(boolean isSection, String bid)
        {
            this.isSection = isSection;
            this.bid = bid;
        }
    }
}
