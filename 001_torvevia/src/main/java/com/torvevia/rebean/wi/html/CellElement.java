/*
 * Renders a cell from the reader's current element into HTML through the generator's writer.
 * GenerateTableCell may open a th or td from the table context, then writes dhtml, class and style
 * attributes and hands off to WriteTableCell, which opens an inner div and calls
 * CellContentElement.Generate. GenerateFreeCell instead builds a one-cell table in WriteFreeCell.
 * Both paths add a wrapper div when HtmlHelper.CssClipPosition returns a clip style. A per-cell
 * CellContentElement.Context carries sizes, padding, the clip flag and the bid down to the content
 * writer, and each HtmlException is logged rather than thrown.
 */
package com.torvevia.rebean.wi.html;

import com.torvevia.log.Logger;
import com.torvevia.rebean.internal.markup.HtmlException;
import com.torvevia.rebean.internal.markup.HtmlWriter;
import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.internal.xml.XmlReader;

/**
 * Holds only static methods and one logger; every call takes its reader, writer, style dictionary
 * and arguments from the HtmlGenerator passed in.
 */
public final class CellElement {

    /**
     * Generates a cell element which displays the contents inside a cell of a
     * table.
     * 
     * @param generator HtmlGenerator
     * @param context Context
     */
    public static void GenerateTableCell(HtmlGenerator generator,
            TableDataElement.Context context) {
        XmlReader reader = generator.getReader();
        HtmlWriter writer = generator.getWriter();
        StyleDictionary styleDictionary = generator.getStyleDictionary();
        HtmlGeneratorArguments args = generator.getArguments();

        // Width, height and padding come from the reader's current element. myContext is also
        // passed to the width and height helpers, and the same object later reaches WriteTableCell
        // and CellContentElement.Generate, so whatever they store on it travels with the cell.
        CellContentElement.Context myContext = new CellContentElement.Context();
        myContext.width = HtmlHelper.CssClipWidth(reader, true, myContext);
        myContext.height = HtmlHelper.CssClipHeight(reader, true, myContext);
        myContext.padding = HtmlHelper.CssPadding(reader);

        // Writes in td or th when the context requires it.
        if (null != context && context.mustWrite) {
            // The start tag is written once; later children of the same td reuse the open cell.
            context.mustWrite = false;
            try {
                // The tag opened here is not closed in this method. The class, scope, colspan,
                // rowspan and datapath attributes follow it directly so that they belong to this
                // start tag.
                if (context.isTableHeader) {
                    writer.startElement("th");
                } else {
                    writer.startElement("td");
                }

                // Each table attribute is written only when Strings.isEmpty reports a value, so an
                // unset colspan or rowspan emits nothing.
                if (true != Strings.isEmpty(context.cssClass)) {
                    writer.attribute("class", context.cssClass);
                }

                if (true != Strings.isEmpty(context.scope)) {
                    writer.attribute("scope", context.scope);
                }

                if (true != Strings.isEmpty(context.colSpan)) {
                    writer.attribute("colspan", context.colSpan);
                }

                if (true != Strings.isEmpty(context.rowSpan)) {
                    writer.attribute("rowspan", context.rowSpan);
                }

                if (true != Strings.isEmpty(context.dataPath)) {
                    writer.attribute("datapath", context.dataPath);
                }

            } catch (HtmlException e) {
                // A writer failure here is only logged. mustWrite has already been cleared, so the
                // method goes on to write the remaining attributes and content.
                LOGGER.error("CellElement.GenerateTableCell failed", e);
            }

        }

        // DHTML attributes
        GenerateDhtmlAttributes(generator, myContext);

        try {
            String classSelectors = null;

            // sid picks the element's style entry. With no sid, neither a class attribute nor sid
            // inline styles are written, and the style carries only width and height.
            String sid = Strings.nullForEmpty(reader.getAttributeValue("sid"));
            if (null != sid) {
                // OVH|NPD asks the dictionary for the sid's classes plus overflow-hidden and
                // no-padding. The null check on the nullForEmpty result decides between a class
                // attribute here and the inline fallback below.
                classSelectors = Strings.nullForEmpty(styleDictionary
                        .GenerateCssClassSelectors(
                                sid,
                                CssSelector.ExtraStyleSelector.OVH
                                        | CssSelector.ExtraStyleSelector.NPD));
                if (null != classSelectors) {
                    writer.attribute("class", classSelectors);
                }
            }

            StringBuffer sb = new StringBuffer();

            // User agent value 2 takes internalWidth from myContext instead of the clip width
            // computed above. Height is appended the same way for every agent.
            if (2 == args.getUserAgent()) {
                sb.append(myContext.internalWidth);
            } else {
                sb.append(myContext.width);
            }

            sb.append(myContext.height);
            // Inline declarations are used only when a sid exists but produced no class selectors.
            // As a result, the overflow and padding rules are not emitted both as classes and as
            // style.
            if (null == classSelectors) {
                if (null != sid) {
                    sb
                            .append(styleDictionary
                                    .GenerateInlineStyle(
                                            sid,
                                            CssSelector.ExtraStyleSelector.OVH
                                                    | CssSelector.ExtraStyleSelector.NPD));
                }
            }

            writer.attribute("style", sb.toString());

            // If clip, write size in a div inside, except free cell.
            String clipStyle = HtmlHelper.CssClipPosition(reader, false);
            // A non-null clip style inserts a wrapper div between the cell and its content.
            // CssClipPosition gets false here and true in GenerateFreeCell.
            if (null != clipStyle) {
                writer.startElement("div");
                writer.attribute("class","vai dib ovh rp");
                writer.attribute("style", clipStyle);
                // Setting isClipped before WriteTableCell makes the inner div take its style from
                // HtmlHelper.CssPosition instead of internalWidth.
                myContext.isClipped = true;
                WriteTableCell(generator, myContext);
                writer.endElement("div");
            } else {
                WriteTableCell(generator, myContext);
            }
        } catch (HtmlException e) {
            LOGGER.error("CellElement.GenerateTableCell failed", e);
        }

    }

    /**
     * Generates a free cell element which displays the contents
     * inside a cell.
     * 
     * @param generator HtmlGenerator
     */
    public static void GenerateFreeCell(HtmlGenerator generator) {
        HtmlWriter writer = generator.getWriter();
        XmlReader reader = generator.getReader();

        try {
            String clipStyle = HtmlHelper.CssClipPosition(reader, true);
            if (null != clipStyle) {
                writer.startElement("div");
                writer.attribute("style", clipStyle);
                // true tells WriteFreeCell, and through it CssPosition, that a wrapper div
                // encloses the table.
                WriteFreeCell(generator, true);
                writer.endElement("div");
            } else {
                WriteFreeCell(generator, false);
            }
        } catch (HtmlException e) {
            LOGGER.error("CellElement.GenerateFreeCell failed", e);
        }

    }

    /**
     * Writes a cell table element.
     * 
     * @param generator HtmlGenerator
     * @param context Context
     */
    private static void WriteTableCell(HtmlGenerator generator,
            CellContentElement.Context context) {
        XmlReader reader = generator.getReader();
        HtmlWriter writer = generator.getWriter();
        StyleDictionary styleDictionary = generator.getStyleDictionary();

        try {
            // The inner div holds the content. Its class asks only for OVH|VAI with no sid, so the
            // cell's sid styles stay on the attributes GenerateTableCell wrote before this call.
            writer.startElement("div");

            String classSelectors = Strings.nullForEmpty(styleDictionary
                    .GenerateCssClassSelectors(
                            null,
                            CssSelector.ExtraStyleSelector.OVH
                                    | CssSelector.ExtraStyleSelector.VAI));
            if (null != classSelectors) {
                writer.attribute("class", classSelectors);
            }

            StringBuffer sb = new StringBuffer();

            // A clipped cell is positioned inside its wrapper div. An unclipped one only gets
            // internalWidth.
            if (context.isClipped) {
                sb.append(HtmlHelper.CssPosition(
                        reader,
                        true,
                        true,
                        true,
                        false).getCssPosition());
            } else {
                sb.append(context.internalWidth);
            }

            // Inline OVH and VAI declarations are appended only when no class selectors were
            // produced, matching the null checks used for the sid styles elsewhere in this
            // class.
            if (null == classSelectors) {
                sb
                        .append(styleDictionary
                                .GenerateInlineStyle(
                                        null,
                                        CssSelector.ExtraStyleSelector.OVH
                                                | CssSelector.ExtraStyleSelector.VAI));
            }

            writer.attribute("style", sb.toString());

            // Writes content.
            CellContentElement.Generate(generator, context);

            // The div is closed only after CellContentElement.Generate returns, so all content
            // lands inside it.
            writer.endElement("div");
        } catch (HtmlException e) {
            LOGGER.error("CellElement.WriteTableCell failed", e);
        }
    }

    /**
     * Writes a free cell table element.
     * 
     * @param generator HtmlGenerator
     * @param hasParentDiv boolean
     */
    private static void WriteFreeCell(HtmlGenerator generator,
            boolean hasParentDiv) {
        XmlReader reader = generator.getReader();
        HtmlWriter writer = generator.getWriter();
        StyleDictionary styleDictionary = generator.getStyleDictionary();
        HtmlGeneratorArguments args = generator.getArguments();

        // The free cell builds its own context with CssWidth rather than the clip-width helpers
        // used for table cells. Its height is filled in later, once the user agent is checked.
        CellContentElement.Context myContext = new CellContentElement.Context();
        myContext.width = HtmlHelper.CssWidth(reader, true, myContext);
        myContext.padding = HtmlHelper.CssPadding(reader);

        try {
            // A one-row, one-column table with zero cellpadding and cellspacing holds the free
            // cell. DT|BC requests fixed table layout and collapsed borders, as classes or,
            // failing that, inline.
            writer.startElement("table");
            writer.attribute("cellpadding", "0");
            writer.attribute("cellspacing", "0");

            String classSelectors = Strings.nullForEmpty(styleDictionary
                    .GenerateCssClassSelectors(
                            null,
                            CssSelector.ExtraStyleSelector.DT
                                    | CssSelector.ExtraStyleSelector.BC));
            if (null != classSelectors) {
                writer.attribute("class", classSelectors);
            }

            StringBuffer tmp = new StringBuffer();
            // hasParentDiv is forwarded as CssPosition's fourth argument, so the table's position
            // depends on whether GenerateFreeCell added a clip div.
            tmp.append(HtmlHelper.CssPosition(reader, true, false, hasParentDiv, false)
                    .getCssPosition());
            if (null == classSelectors) {
                tmp
                        .append(styleDictionary
                                .GenerateInlineStyle(
                                        null,
                                        CssSelector.ExtraStyleSelector.DT
                                                | CssSelector.ExtraStyleSelector.BC));
            }
            writer.attribute("style", tmp.toString());

            writer.startElement("tr");

            // User agent value 2 asks CssHeight for its true variant. The resulting height becomes
            // the style of the tr, not the td.
            if (2 == args.getUserAgent()) {
                myContext.height = HtmlHelper.CssHeight(reader, true, myContext);
            } else {
                myContext.height = HtmlHelper.CssHeight(reader, false, myContext);
            }

            writer.attribute("style", myContext.height);

            writer.startElement("td");

            // DHTML attributes
            GenerateDhtmlAttributes(generator, myContext);

            String classSelectors2 = null;
            // The tmp buffer is cleared and reused for the td's style, so none of the table's
            // position or inline styles carry over.
            tmp.setLength(0);

            String sid = Strings.nullForEmpty(reader.getAttributeValue("sid"));
            if (null != sid) {
                classSelectors2 = Strings
                        .nullForEmpty(styleDictionary
                                .GenerateCssClassSelectors(
                                        sid,
                                        CssSelector.ExtraStyleSelector.OVH
                                                | CssSelector.ExtraStyleSelector.NPD));
                if (null != classSelectors2) {
                    writer.attribute("class", classSelectors2);
                }
            }

            tmp.append(myContext.width);

            if (null == classSelectors2) {
                if (null != sid) {
                    tmp
                            .append(styleDictionary
                                    .GenerateInlineStyle(
                                            sid,
                                            CssSelector.ExtraStyleSelector.OVH
                                                    | CssSelector.ExtraStyleSelector.NPD));
                }
            }

            writer.attribute("style", tmp.toString());

            // Content is written with the context whose width and padding were set above and whose
            // bId GenerateDhtmlAttributes may have set.
            CellContentElement.Generate(generator, myContext);

            writer.endElement("td");

            writer.endElement("tr");

            writer.endElement("table");
        } catch (HtmlException e) {
            LOGGER.error("CellElement.WriteFreeCell failed", e);
        }
    }

    /**
     * Generates DHTML attributes.
     * 
     * @param generator HtmlGenerator
     * @param context Context
     */
    public static void GenerateDhtmlAttributes(HtmlGenerator generator,
            CellContentElement.Context context) {
        XmlReader reader = generator.getReader();
        HtmlWriter writer = generator.getWriter();

        try {
            // These attributes go onto the element the writer currently has open; in WriteFreeCell
            // that is the td just started.
            String bid = reader.getAttributeValue("bid");
            if (!Strings.isEmpty(bid)) {
                writer.attribute("bid", bid);
                // The bid is also stored on the context so that CellContentElement.Generate,
                // called afterwards, receives it.
                context.bId = bid;

            }

            String ref = reader.getAttributeValue("ref");
            if (!Strings.isEmpty(ref)) {
                // The reader's ref attribute is written out under the name idref.
                writer.attribute("idref", ref);
            }
        } catch (HtmlException e) {
            LOGGER.error("CellElement.GenerateDhtmlAttributes failed", e);
        }
    }

    private static final Logger LOGGER = Logger
            .getInstance(CellElement.class.getName());
}
