/*
 * Converts one page subtree of the report XML into nested HTML divs. Callers put the reader on the
 * page start element; Generate then loops over reader events until the matching page end. It
 * writes divs for the page and each page element, and hands bags, free cells, graphs and tables to
 * their own generators. Two locals carry state across events: simulate decides whether the current
 * page element gets an &nbsp; placeholder, and container records whether an extra wrapper must
 * close with the page. Element names are compared by reference against the shared name table.
 */
package com.torvevia.rebean.wi.html;

import com.torvevia.log.Logger;
import com.torvevia.rebean.internal.markup.HtmlException;
import com.torvevia.rebean.internal.markup.HtmlWriter;
import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.internal.xml.XmlEventType;
import com.torvevia.rebean.internal.xml.XmlException;
import com.torvevia.rebean.internal.xml.XmlReader;
import com.torvevia.rebean.util.REExceptionFactory;

/**
 * Holds only the generator; each call to Generate reads the reader, writer, name table and style
 * dictionary afresh from it.
 */
public final class PageElement {

    /**
     * Tracer
     */
    private static final Logger LOGGER = Logger
            .getInstance(PageElement.class.getName());

    /**
     * HtmlGenerator object.
     */
    private HtmlGenerator htmlGenerator;

    /**
     * Constructor.
     */
    public PageElement(final HtmlGenerator htmlGenerator) {
        if (null == htmlGenerator) {
            // Rejected early because Generate dereferences the generator on every call.
            throw new IllegalArgumentException("htmlGenerator");
        }

        this.htmlGenerator = htmlGenerator;
    }

    /**
     * Generate the HTML page.
     */
    public void Generate() {

        // All four collaborators come from the generator, so a style dictionary replaced in a
        // subclass constructor is the one used here.
        XmlReader xmlReader = this.htmlGenerator.getReader();
        HtmlWriter htmlWriter = this.htmlGenerator.getWriter();
        ReportOutputNameTable nameTable = this.htmlGenerator.getNameTable();
        StyleDictionary styleDictionary = this.htmlGenerator.getStyleDictionary();
        
        // When true, the next page-element end writes an &nbsp; so that an empty div is not
        // collapsed.
        boolean simulate = true;
        // Set when the page is wrapped in pageContainer, so the page end closes two divs instead
        // of one.
        boolean container = false;
        
        try {
            // generate page element

            while (true) {
                
                // Only start and end events are acted on; any other event falls through to next().
                // The == name checks rely on the reader returning the name table's own string
                // instances.
                if (XmlEventType.START_ELEMENT == xmlReader.getEventType()) {
                    // Page
                    if (nameTable.getView().getElements().getPage() == xmlReader.getName()) {

                        // class id
                        String cssClass = null;
                        String styleId = Strings.nullForEmpty(xmlReader.getAttributeValue("sid"));
                        // Page class selectors are requested with 0 as the second argument, while
                        // page elements pass 512.
                        if (null != styleId) {
                            // style id
                            cssClass = Strings.nullForEmpty(styleDictionary.GenerateCssClassSelectors(styleId, 0));
                        }

                        String width = HtmlHelper.CssWidth(xmlReader, false, null);
                        String height = HtmlHelper.CssHeight(xmlReader, false, null);

                        StringBuffer style = new StringBuffer();

                        // A sid with no generated class gives a relative div with the style
                        // inlined and no wrapper. A sid with a class, or no sid, gives an absolute
                        // div inside pageContainer, preceded by pageFrame. For sid s1 mapped to
                        // class c1 the output is pageFrame, then pageContainer, then a div with
                        // class c1; the last two carry position:absolute plus width and height.
                        if (null == cssClass && null != styleId) {
                            style.append("position:relative;");
                            style.append(width);
                            style.append(height);
                            style.append(styleDictionary.GenerateInlineStyle(styleId, 512));
                        } else {
                            style.append("position:absolute;");
                            style.append(width);
                            style.append(height);

                            // wrap the page in a positioned container
                            container = true;
                            // pageFrame is written and closed before pageContainer opens, so it is
                            // a sibling of the container, not its parent.
                            writePageCustomization(htmlWriter);
                            
                            // The container and the inner page div get the same style string.
                            htmlWriter.startElement("div");
                            htmlWriter.attribute("id", "pageContainer");
                            htmlWriter.attribute("style", style.toString());
                        }
                        
                        // open page
                        htmlWriter.startElement("div");

                        // write CSS class attribute
                        if (null != cssClass) {
                            htmlWriter.attribute("class", cssClass);
                        }
                        
                        // write style attribute
                        htmlWriter.attribute("style", style.toString());
                    }

                    // Page element
                    else if (nameTable.getView().getElements().getPageElement() == xmlReader.getName()) {
                        // an &nbsp; is written on close unless content
                        // is generated inside the element
                        simulate = true;

                        // open element
                        htmlWriter.startElement("div");

                        // attr: bid
                        String value = Strings.nullForEmpty(xmlReader.getAttributeValue("bid"));
                        // Report attributes are copied as they are, but only when non-empty, and
                        // ref is renamed idref in the output.
                        if (null != value) {
                            htmlWriter.attribute("bid", value);
                        }

                        // attr: idref
                        value = Strings.nullForEmpty(xmlReader.getAttributeValue("ref"));
                        if (null != value) {
                            htmlWriter.attribute("idref", value);
                        }

                        // attr: rh
                        value = Strings.nullForEmpty(xmlReader.getAttributeValue("rh"));
                        if (null != value) {
                            htmlWriter.attribute("rh", value);
                        }

                        // attr: rw
                        value = Strings.nullForEmpty(xmlReader.getAttributeValue("rw"));
                        if (null != value) {
                            htmlWriter.attribute("rw", value);
                        }

                        // attr: cinfo
                        value = Strings.nullForEmpty(xmlReader.getAttributeValue("cinfo"));
                        if (null != value) {
                            htmlWriter.attribute("cinfo", value);
                        }

                        // attr: rinfo
                        value = Strings.nullForEmpty(xmlReader.getAttributeValue("rinfo"));
                        if (null != value) {
                            htmlWriter.attribute("rinfo", value);
                        }

                        // get target class id
                        String cssClass = null;

                        // class id
                        String styleId = Strings.nullForEmpty(xmlReader.getAttributeValue("sid"));
                        if (null != styleId) {
                            // style id
                            cssClass = Strings.nullForEmpty(styleDictionary.GenerateCssClassSelectors(styleId, 512));

                            // When the selector comes back empty the style is inlined below
                            // instead of being referenced by class.
                            if (null != cssClass) {
                                htmlWriter.attribute("class", cssClass);
                            }
                        }

                        StringBuffer style = new StringBuffer();
                        // Position comes first in the style string, followed by inline style only
                        // when a sid produced no class.
                        style.append(HtmlHelper.CssPosition(xmlReader, true, false, false, false).getCssPosition());

                        // generate inline style
                        if (null == cssClass && null != styleId) {
                            style.append(styleDictionary.GenerateInlineStyle(styleId, 512));
                        }
                        
                        // write style attribute
                        htmlWriter.attribute("style", style.toString());
                    }

                    // Bag element
                    else if (nameTable.getView().getElements().getBag() == xmlReader.getName()) {
                        // content is generated, no placeholder needed
                        BagElement.Generate(htmlGenerator, null);
                        // Delegated content clears simulate so the enclosing page element gets no
                        // placeholder.
                        simulate = false; 
                    }
                    
                    // Free cell
                    else if (nameTable.getView().getElements().getCell() == xmlReader.getName()) {
                        CellElement.GenerateFreeCell(htmlGenerator);
                        simulate = false;
                    }
                    
                    // Graph
                    else if (nameTable.getView().getElements().getGraph() == xmlReader.getName()) {
                        GraphElement.Generate(htmlGenerator, null);
                        simulate = false;
                    }
                    
                    // Table element
                    else if (nameTable.getView().getElements().getTable() == xmlReader.getName()) {
                        String tableClass = Strings.nullForEmpty(xmlReader.getAttributeValue("class"));

                        if (null != tableClass) {
                            // class="section" selects section output and any other non-empty class
                            // selects table output; a table without a class attribute writes
                            // nothing yet still clears simulate.
                            if (tableClass.equals("section")) {
                                TableElement.GenerateSection(htmlGenerator);
                            } else {
                                TableElement.GenerateTable(htmlGenerator);
                            }
                        }
                        simulate = false;
                    }
                }

                else if (XmlEventType.END_ELEMENT == xmlReader.getEventType()) {
                    // Page
                    if (nameTable.getView().getElements().getPage() == xmlReader.getName()) {
                        // Closes the page div, then pageContainer if it was opened, and leaves the
                        // loop without calling next(), so the reader stays on the page end
                        // element.
                        htmlWriter.endElement("div");
                        if (container) {
                            htmlWriter.endElement("div");
                        }
                        break;
                    }

                    // Page element
                    else if (nameTable.getView().getElements().getPageElement() == xmlReader.getName()) {
                        // Elements whose content generated nothing receive an &nbsp; placeholder.
                        if (simulate) {
                            // Written only when no bag, cell, graph or table was met since this
                            // page element opened.
                            htmlWriter.writeRaw("&nbsp;");
                        }
                        htmlWriter.endElement("div");
                    }
                }

                // move to next XML element
                xmlReader.next();
            }
        } catch (XmlException xmlException) {
            // Malformed XML aborts the whole generation as the unchecked SERVER_XML_INVALID
            // exception.
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID
                    .create(null, null, xmlException).fillInStackTrace();
        } catch (HtmlException htmlException) {
            // Writer failures are logged and the walk ends, leaving the divs opened so far
            // unclosed.
            LOGGER.error("PageElement.GenerateHtmlBody failed", htmlException);
        }
    }
    /**
     * Generate an extra DIV.
     */
    private void writePageCustomization(HtmlWriter htmlWriter) {
        try {
            // open
            htmlWriter.startElement("div");
            
            // write attributes
            htmlWriter.attribute("id", "pageFrame");
            // Absolute positioning takes the frame out of the normal flow of the page content.
            htmlWriter.attribute("style", "position:absolute;");
            
            // write some HTML code since div are not closed
            htmlWriter.writeRaw("&nbsp;");
            
            // close
            htmlWriter.endElement("div");
        } catch (HtmlException e) {
            // Logged only, so a failure here does not stop the page from being generated.
            LOGGER.error("PageElement.writePageCustomization failed", e);
        }
        
    }
}
