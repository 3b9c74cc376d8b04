/*
 * Turns the XML of one report cell, read through the generator's shared XmlReader, into HTML on
 * its HtmlWriter. Generate scans forward to the content element and renders image cells itself.
 * Other content goes to one of two renderers, picked by the user-agent argument: one writes a
 * styled span, the other wraps that span in a div. In drill mode a preceding drill context element
 * is first consumed by AddDrillInformation. It returns a DrillContext whose style and bodrill
 * strings the renderers attach. Every method moves the same reader cursor and leaves it at a place
 * its caller relies on; XML errors become runtime exceptions and HTML write errors are logged.
 */
package com.torvevia.rebean.wi.html;

import com.torvevia.rebean.internal.markup.HtmlException;
import com.torvevia.rebean.internal.markup.HtmlWriter;
import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.internal.xml.XmlEventType;
import com.torvevia.rebean.internal.xml.XmlException;
import com.torvevia.rebean.internal.xml.XmlReader;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.rebean.wi.html.drill.DrillDescriptor;
import com.torvevia.rebean.wi.html.drill.DrillDictionary;
import com.torvevia.rebean.wi.html.drill.DrillDimension;
import com.torvevia.rebean.wi.html.drill.DrillStruct;

import java.util.List;

// Generates the HTML for the content of a report cell
final public class CellContentElement
{
    //logger
    private static final com.torvevia.log.Logger LOGGER = com.torvevia.log.Logger.getInstance(CellContentElement.class.getName());
    
    /**
     * Generate the html-like output for the cell-content element.
     * 
     * This Generate-methods accepts a Context object with some information.
     * 
     * @param gen
     *            the Html-generator
     * @param ctx
     *            the context-info. <code>null</code> allowed.
     */
    public static void Generate(HtmlGenerator gen, Context ctx)
    {
        // These are the generator's shared instances, so every read here moves the same cursor
        // that the caller and the private helpers see.
        final XmlReader reader = gen.getReader();
        final HtmlWriter writer = gen.getWriter();
        final ReportOutputNameTable nt = gen.getNameTable();
        HtmlGeneratorArguments args = gen.getArguments();
        // Starts as an empty DrillContext (flag false, strings null), so the renderers always get
        // a non-null object even when no drill context element comes before the content; it is
        // replaced only when one is met in drill mode.
        DrillContext drillInfo = new DrillContext();
        
        try
        {
            
            // Each pass inspects the current event. Only passes that fall through reach
            // reader.next(), because a continue in this do-while jumps to the always-true
            // condition and skips the advance.
            do
            {
                if (XmlEventType.START_ELEMENT == reader.getEventType())
                {
                    // Element names are compared by reference with the name table's entries.
                    // AddDrillInformation leaves the reader on the content start tag or the drill
                    // context end tag, and the next pass examines that event without advancing.
                    if (args.getDrillMode() && nt.getDrill().getElements().getDrillcontext() == reader.getName())
                    {
                        drillInfo = AddDrillInformation(gen, ctx);
                        // the reader is already positioned on the content or the end of the drill context
                        continue;
                    }
                    else if (nt.getView().getElements().getCt() == reader.getName())
                    {
                        // check the content type
                        String alert = Strings.emptyForNull(reader.getAttributeValue("what"));
                        // An image cell becomes an img element instead of text; the element text
                        // is read as the source, which moves the reader past it, and the scan ends
                        // without calling a renderer.
                        if (alert.equals("urlpic"))
                        {
                            writer.startElement("img");
                            String src = Strings.emptyForNull(reader.readTextElement(XMLTags.Namespace, "ct"));
                            if (src.startsWith("boimg://"))
                            {
                                StringBuffer sb = new StringBuffer();
                                sb.append(args.getImagesUrl()).append(src);
                                writer.attribute("src", sb.toString());
                            }
                            else
                                writer.attribute("src", src);
                            
                            writer.endElement("img");
                            break;
                        }
                        
                        // A non-empty content element is handed to a renderer with the reader
                        // still on its start tag; an empty one writes only a non-breaking space.
                        if (!reader.isEmptyElementTag())
                        {
                            // User agent value 2 selects the div-wrapped renderer with its own
                            // width rules; any other value uses the span-only renderer.
                            if (2 == args.getUserAgent())
                            {
                                Generate4MozillaBrowsers(gen, ctx, drillInfo);
                            }
                            else
                            {
                                Generate4MsieBrowsers(gen, ctx, drillInfo);
                            }
                        }
                        else
                        {
                            writer.writeRaw("&nbsp;");
                        }
                        break;
                    }
                }
                else if (XmlEventType.END_ELEMENT == reader.getEventType())
                {
                    // Reaching the end of the cell before any content element ends the scan with
                    // nothing written by this method.
                    if (nt.getView().getElements().getCell() == reader.getName())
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
            // XML errors are rethrown unchecked; the cast requires the factory to produce a
            // RuntimeException.
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(null, null, xx).fillInStackTrace();
        }
        catch (HtmlException hx)
        {
            // HTML write errors are logged and swallowed, so the caller goes on and the output may
            // hold a partly written element.
            LOGGER.error("CellContentElement.Generate failed", hx);
        }
        
    }
    
    /**
     * Generate the html-like output for the cell-content element.
     * 
     * This Generate-methods accepts a Context object with some information.
     * 
     * @param gen
     *            the Html-generator
     * @param ctx
     *            the context-info. <code>null</code> allowed.
     * @param drillInfo
     *                the drill context information
     */
    private static void Generate4MsieBrowsers(HtmlGenerator gen, Context ctx, DrillContext drillInfo)
    {
        final XmlReader reader = gen.getReader();
        final HtmlWriter writer = gen.getWriter();
        final StyleDictionary styles = gen.getStyleDictionary();
        final ReportOutputNameTable nt = gen.getNameTable();
        HtmlGeneratorArguments args = gen.getArguments();
        
        try
        {
            // Called with the reader on the content start tag, so the first pass normally renders
            // at once; otherwise it skips events until the content element or the cell end.
            do
            {
                
                if (XmlEventType.START_ELEMENT == reader.getEventType())
                {
                    if (nt.getView().getElements().getCt() == reader.getName())
                    {
                        // start
                        writer.startElement("span");
                        // class
                        String cls = styles.GenerateCssClassSelectors(null, 592);
                        // When the style dictionary yields class selectors for id 592 they are
                        // used; otherwise the same id is turned into inline style at the end of
                        // the style attribute instead.
                        if (!Strings.isEmpty(cls))
                        {
                            writer.attribute("class", cls);
                        }
                        
                        // The bodrill attribute is written only in drill mode and only when
                        // AddDrillInformation produced a non-empty string.
                        if (args.getDrillMode() && !Strings.isEmpty(drillInfo.boDrillAttribute))
                        {
                            writer.attribute("bodrill", drillInfo.boDrillAttribute);
                        }
                        
                        StringBuffer sb = new StringBuffer();
                        if (null != ctx)
                        {
                            if (null != ctx.padding)
                            {
                                sb.append(ctx.padding.toString());
                            }
                            if (drillInfo.hasDrillUpIcon)
                            {
                                // The span width is the cell width less 22, floored at zero:
                                // cellWidth 100 gives "width:78px;", cellWidth 20 gives
                                // "width:0px;".
                                int drillUpWidth = 0;
                                if (22 < ctx.cellWidth)
                                {
                                    drillUpWidth = ctx.cellWidth - 22;
                                }
                                sb.append("width:").append(drillUpWidth).append("px;");
                            }
                        }
                        
                        // In drill mode this adds the drill style, which holds an underline rule
                        // only when down drill structures exist.
                        if (args.getDrillMode() && !Strings.isEmpty(drillInfo.inlineStyle))
                        {
                            sb.append(drillInfo.inlineStyle);
                        }

                        // Style parts are concatenated in the order padding, drill-up width, drill
                        // style, then dictionary inline style.
                        if (Strings.isEmpty(cls))
                        {
                            sb.append(styles.GenerateInlineStyle(null, 592));
                        }
                        
                        // An empty buffer writes no style attribute at all.
                        if (0 < sb.length())
                        {
                            writer.attribute("style", sb.toString());
                        }
                        
                        String content;
                        // check the content type
                        String alert = Strings.emptyForNull(reader.getAttributeValue("what"));
                        // The what attribute has to be read first, while the reader is still on
                        // the start tag; readTextElement consumes the whole content element and
                        // leaves the reader past it.
                        content = reader.readTextElement(XMLTags.Namespace, "ct");

                        // dir is added after the text is read but before writeRaw, while the
                        // span's start tag is still open for attributes.
                        if (HtmlHelper.IsRtl(content))
                        {
                            writer.attribute("dir", "rtl");
                        }                           
                        
                        // Only html and weblink content goes through convertURL; other kinds are
                        // written as read.
                        if (alert.equals("html") || alert.equals("weblink"))
                        {
                            content = convertURL(content, alert);
                        }
                        
                        // The text is emitted as raw markup, with no escaping by this code.
                        writer.writeRaw(content);
                        writer.endElement("span");
                        // The drill-up icon follows the closed span; its own bodrill string is set
                        // whenever the icon is shown, since both come from the same up_arrow flag.
                        if (args.getDrillMode() && drillInfo.hasDrillUpIcon)
                        {
                            writer.startElement("img");
                            writer.attribute("src", "images/drillUp.gif");
                            writer.attribute("align", "top");
                            if (!Strings.isEmpty(drillInfo.boDrillAttributeForDrillUp))
                            {
                                writer.attribute("bodrill", drillInfo.boDrillAttributeForDrillUp);
                            }
                            writer.endElement("img");
                        }                        
                        // Leaving here keeps the reader past the content element, which Generate
                        // relies on when it stops its own scan.
                        break;
                        
                    }
                    
                }
                else if (XmlEventType.END_ELEMENT == reader.getEventType())
                {
                    if (nt.getView().getElements().getCell() == reader.getName())
                    {
                        // If the cell ends with no content element, a non-breaking space is the
                        // whole output.
                        writer.writeRaw("&nbsp;");
                        break;
                    }
                }
                
                
                reader.next();
                
            }
            while (true);
            
        }
        catch (XmlException xx)
        {
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(null, null, xx).fillInStackTrace();
        }
        catch (HtmlException hx)
        {
            LOGGER.error("CellContentElement.Generate4MsieBrowser failed", hx);
        }
        
    }
    
    /**
     * Generate the html-like output for the cell-content element in case of a mozilla-based brwosers.
     * 
     * @param gen
     *            the Html-generator
     * @param ctx
     *            the context-info. <code>null</code> allowed.
     * @param drillInfo
     *                the drill context information
     */
    private static void Generate4MozillaBrowsers(HtmlGenerator gen, Context ctx, DrillContext drillInfo)
    {
        final XmlReader reader = gen.getReader();
        final HtmlWriter writer = gen.getWriter();
        
        final ReportOutputNameTable nt = gen.getNameTable();
        HtmlGeneratorArguments args = gen.getArguments();
        
        try
        {
            do
            {
                
                if (XmlEventType.START_ELEMENT == reader.getEventType())
                {
                    if (nt.getView().getElements().getCt() == reader.getName())
                    {
                        // overflow hidden div
                        writer.startElement("div");
                        // The outer div carries fixed classes and takes ctx.internalHeight
                        // directly as its style; the inner span gets its own classes below.
                        writer.attribute("class", "ovh vai");
                        if (null != ctx)
                        {
                            writer.attribute("style", ctx.internalHeight);
                        }
                        
                        // start
                        writer.startElement("span");
                        writer.attribute("class", "nwt dib");
                        
                        // the bo drill attribute
                        if (args.getDrillMode() && !Strings.isEmpty(drillInfo.boDrillAttribute))
                        {
                            writer.attribute("bodrill", drillInfo.boDrillAttribute);
                        }
                        
                        StringBuffer sb = new StringBuffer();
                        if (null != ctx)
                        {
                            if (null != ctx.padding)
                            {
                                sb.append(ctx.padding.toString());
                            }
                            
                            // Width has a precedence: drill-up icon width first, then a
                            // non-negative cellWidth less horizontal padding, then internalWidth.
                            if (drillInfo.hasDrillUpIcon)
                            {
                                int drillUpWidth = 0;
                                if (22 < ctx.cellWidth)
                                {
                                    drillUpWidth = ctx.cellWidth - 22;
                                }
                                sb.append("width:").append(drillUpWidth).append("px;");
                            }
                            else if (-1 < ctx.cellWidth)
                            {
                                // The padding is subtracted from the cell width: cellWidth 100
                                // with left padding 4 and right padding 6 gives "width:90px;", and
                                // the default cellWidth of 0 with no padding gives "width:0px;".
                                int w = ctx.cellWidth;
                                
                                if (null != ctx.padding)
                                {
                                    w -= (ctx.padding.getLeftPadding() + ctx.padding.getRightPadding());
                                }
                                sb.append("width:").append(Integer.toString(w)).append("px;");
                            }
                            else if (null != Strings.nullForEmpty(ctx.internalWidth))
                            {
                                // Reached only when cellWidth is negative; internalWidth is
                                // appended as a ready-made style fragment when non-empty.
                                sb.append(ctx.internalWidth);
                            }
                        }
                        
                        if (args.getDrillMode() && !Strings.isEmpty(drillInfo.inlineStyle))
                        {
                            sb.append(drillInfo.inlineStyle);
                        }

                        // An empty buffer writes no style attribute on the span.
                        if (0 < sb.length())
                        {
                            writer.attribute("style", sb.toString());
                        }
                        String content;
                        // check the content type
                        String alert = Strings.emptyForNull(reader.getAttributeValue("what"));
                        // The what attribute is read before this call because readTextElement
                        // moves the reader past the content element.
                        content = reader.readTextElement(XMLTags.Namespace, "ct");

                        if (HtmlHelper.IsRtl(content))
                        {
                            writer.attribute("dir", "rtl");
                        }
                            
                        
                        if (alert.equals("html") || alert.equals("weblink"))
                        {
                            content = convertURL(content, alert);
                        }
                        
                        // Content is written raw into the span, before the span and optional icon
                        // are closed inside the div.
                        writer.writeRaw(content);

                        writer.endElement("span");
                        if (args.getDrillMode() && drillInfo.hasDrillUpIcon)
                        {
                            writer.startElement("img");
                            writer.attribute("src", "images/drillUp.gif");
                            writer.attribute("align", "top");
                            if (!Strings.isEmpty(drillInfo.boDrillAttributeForDrillUp))
                            {
                                writer.attribute("bodrill", drillInfo.boDrillAttributeForDrillUp);
                            }
                            writer.endElement("img");
                        }                                                
                        // The div is closed last so that both the span and the drill-up icon sit
                        // inside it.
                        writer.endElement("div");
                        
                        break;
                        
                    }
                    
                }
                else if (XmlEventType.END_ELEMENT == reader.getEventType())
                {
                    if (nt.getView().getElements().getCell() == reader.getName())
                    {
                        // If the cell ends with no content element, a non-breaking space is
                        // written and no div is opened.
                        writer.writeRaw("&nbsp;");
                        break;
                    }
                }
                
                reader.next();
                
            }
            while (true);
            
        }
        catch (XmlException xx)
        {
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(null, null, xx).fillInStackTrace();
        }
        catch (HtmlException hx)
        {
            LOGGER.error("CellContentElement.Generate4MozillaBrowsers failed", hx);
        }
    }
    
    /**
     * Rewrites the first occurrence of the path segment to the other path only when it is found
     * after the first character; a match at index 0 or no match returns the text unchanged.
     * replaceFirst reads the search text as a regular expression, which here has no special
     * characters.
     */
    private static String convertURL(String content, String alert)
    {
        if (content.indexOf("OpenDocument/opendoc/") > 0)
        {
            String url = "AnalyticalReporting/opendoc";
            return content.replaceFirst("OpenDocument/opendoc", url);
        }
        return content;
    }

    /**
     * Add drill information and return the drill context needed to invoke the drill
     * 
     * @param gen
     *            The html generator
     * @param ctx
     *            The Context
     * @return The drill context
     */
    private static DrillContext AddDrillInformation(HtmlGenerator gen, Context ctx)
    {
        final XmlReader reader = gen.getReader();
        final ReportOutputNameTable nt = gen.getNameTable();
        final DrillDictionary drillDictionary = gen.getDrillDictionary();

        // The inline style and the joined cell values are built up while the drill context is
        // read, then used after the loop.
        StringBuffer inlineStyleSb = new StringBuffer();
        StringBuffer cellValues = new StringBuffer ();
        // Tracks whether a value was already added, so separators go only between values.
        boolean hasFirstValue = false;
        String descId = null;
        List<DrillStruct> downStructs= null;
        List<DrillStruct> defaultStructs = null;
        List<DrillStruct> upStructs = null;
        boolean hasUpArrow = false;
        
        try
        {
            // Called with the reader on the drill context start tag: the first pass reads its
            // attributes, later passes collect cell values. The loop stops on the content start
            // tag or the drill context end, leaving the reader there for Generate.
            do
            {
                if (XmlEventType.START_ELEMENT == reader.getEventType())
                {
                    if (nt.getDrill().getElements().getDrillcontext() == reader.getName())
                    {
                        descId = Strings.nullForEmpty(reader.getAttributeValue("descid"));
                        // Any non-empty up_arrow value turns the drill-up icon on, whatever its
                        // text.
                        if (!Strings.isEmpty(reader.getAttributeValue("up_arrow")))
                            hasUpArrow = true;
                        
                        // The three lookups use kinds 2, 1 and 3, kept as down, default and up
                        // lists; only a non-empty down list underlines the content.
                        if (null != drillDictionary && null != descId)
                        {
                            downStructs = drillDictionary.DrillStructures(descId, 2);
                            defaultStructs = drillDictionary.DrillStructures(descId, 1);
                            upStructs = drillDictionary.DrillStructures(descId, 3);
                            if (null != downStructs && 0 < downStructs.size())
                            {
                                inlineStyleSb.append("text-decoration:underline;");
                            }
                        }
                    }
                    else if (nt.getDrill().getElements().getCellValue() == reader.getName())
                    {
                        // A null value is skipped, and the continue skips next() because reading
                        // the text already advanced the reader. Values "a" and "b" join as a','b,
                        // each first passed through HtmlHelper.ParseJsString.
                        final String cellValue = reader.readTextElement(null, "cell_value");
                        if (null != cellValue)
                        {
                            if (hasFirstValue)
                            {
                                cellValues.append("','");
                            }
                            cellValues.append(HtmlHelper.ParseJsString(cellValue));
                            hasFirstValue = true;
                        }
                        // the reader is already positioned after the value
                        continue;
                    }
                    else if (nt.getView().getElements().getCt() == reader.getName())
                    {
                        // The content start tag ends the drill scan without consuming it, so the
                        // renderer can read it.
                        break;
                    }
                }
                else if (XmlEventType.END_ELEMENT == reader.getEventType())
                {
                    if (nt.getDrill().getElements().getDrillcontext() == reader.getName())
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
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(null, null, xx).fillInStackTrace();            
        }        
        
        // get the DrillDescriptor
        DrillDescriptor dd = null;
        // The descriptor is looked up only for a non-empty id; when absent, the parent id argument
        // stays empty.
        if (null != drillDictionary && !Strings.isEmpty(descId))
        {
            dd = drillDictionary.GetDrillDescriptor(descId);
        }

        StringBuffer boDrillAttribute = new StringBuffer();
        StringBuffer boDrillAttributeForDrillUp = new StringBuffer();
        StringBuffer boDrillAttributeBase = new StringBuffer();
        // Both strings open with a quote that the first argument and base text close.
        boDrillAttribute.append('\'');
        boDrillAttributeForDrillUp.append('\'');        
        // The first argument is 'down' when down structures exist and 'null' otherwise; the
        // drill-up string gets 'up' only with an up arrow, and 'null' when there are neither down
        // nor default structures.
        if (null != downStructs && 0 < downStructs.size())
        {
            boDrillAttribute.append("down");
            if (hasUpArrow)
                boDrillAttributeForDrillUp.append("up");
        }
        else if (null != defaultStructs && 0 < defaultStructs.size())
        {
            boDrillAttribute.append("null");
            if (hasUpArrow)
                boDrillAttributeForDrillUp.append("up");
        }
        else
        {
            boDrillAttribute.append("null");
            boDrillAttributeForDrillUp.append("null");
        }
        boDrillAttributeBase.append("','");
        // StringBuffer.append on a null String appends the text "null", so a missing descid shows
        // up that way here.
        boDrillAttributeBase.append(descId);
        boDrillAttributeBase.append("','");
        if (null != dd)
            boDrillAttributeBase.append(dd.getParentBid());
        boDrillAttributeBase.append("',");
        
        // The default structure is taken from the first non-empty list in the order down, default,
        // up.
        DrillStruct defStruct = null;
        if (null != downStructs && 0 < downStructs.size())
        {
            defStruct = downStructs.get(0);
        }
        else if (null != defaultStructs && 0 < defaultStructs.size())
        {
            defStruct = defaultStructs.get(0);
        }
        else if (null != upStructs && 0 < upStructs.size())
        {
            defStruct = upStructs.get(0);
        }       
        
        // The key of the first from-object is quoted as the next argument, and the cast needs that
        // object to be a DrillDimension; with no structure or no from-objects the argument is ''.
        if (null != defStruct && 1 <= defStruct.getFromObjects().size())
        {
            final DrillDimension defDim = (DrillDimension) defStruct.getFromObjects().get(0);
            boDrillAttributeBase.append('\'');
            boDrillAttributeBase.append(HtmlHelper.ParseJsString(defDim.getObjectKey()));
            boDrillAttributeBase.append("',");
        }
        else
        {
            boDrillAttributeBase.append("'',");                    
        }
        // The collected values become a script array literal, e.g. new Array ('a','b'), or new
        // Array () when none were found.
        if (hasFirstValue)
        {
            boDrillAttributeBase.append("new Array (");
            boDrillAttributeBase.append('\'');
            boDrillAttributeBase.append(cellValues);
            boDrillAttributeBase.append('\'');
            boDrillAttributeBase.append(")");
        }
        else
        {
            boDrillAttributeBase.append("new Array ()");
        }        
            

        boDrillAttributeBase.append(",'")        ;
        // The last argument is the context's bId, or '' when there is no context or its bId is
        // empty.
        if ((null != ctx) && !Strings.isEmpty(ctx.bId))
        {
            boDrillAttributeBase.append(ctx.bId);
        }
        boDrillAttributeBase.append('\'');
        DrillContext drillContext = new DrillContext();
        drillContext.inlineStyle = inlineStyleSb.toString();
        // With down structures, descid D1, parent P, key K, values a and b and bId 7, this yields
        // 'down','D1','P','K',new Array ('a','b'),'7'.
        boDrillAttribute.append(boDrillAttributeBase);
        // The drill-up string is kept only with an up arrow; otherwise the field stays null and
        // renderers skip it.
        if (hasUpArrow)
        {
            boDrillAttributeForDrillUp.append(boDrillAttributeBase);
            drillContext.boDrillAttributeForDrillUp =boDrillAttributeForDrillUp.toString();
        }
        drillContext.boDrillAttribute = boDrillAttribute.toString();        
        drillContext.hasDrillUpIcon = hasUpArrow;
        return drillContext;
    }
    
    
    /**
     * An instance of this class contains all needed information for the generation of the content.
     */
    public static class Context
    {
        /**
         * bId defaults to "-1", so a default context still passes a non-empty last drill argument.
         */
        public String bId = "-1";
        public boolean isClipped = false;
        public String width = "width:0px;";
        public String internalWidth;
        public String height = "height:0px;";
        public String internalHeight;
        public CssPadding padding = null;
        /**
         * cellWidth defaults to 0, which the div-wrapped renderer turns into a zero span width
         * unless it is set or made negative.
         */
        public int cellWidth = 0;
    }
    
    /**
     * Drill context related information, generated by AddDrillInformation.
     */
    public static class DrillContext
    {
        /**
         * Fields stay false or null until AddDrillInformation fills them; the renderers test the
         * strings for emptiness before writing them.
         */
        public boolean hasDrillUpIcon;
        public String inlineStyle;
        public String boDrillAttribute;
        public String boDrillAttributeForDrillUp;                 
    }

}
