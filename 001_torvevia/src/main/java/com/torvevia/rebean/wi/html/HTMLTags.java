/*
 * Holds the literal strings the HTML generators write: element names, attribute names and
 * attribute values, each group in its own nested class. GraphElement, for instance, takes its div,
 * img, map and area names, its style, usemap and drill attribute names, and its space, shape and #
 * values from here. Changing a constant therefore changes the generated markup everywhere it is
 * used.
 */
package com.torvevia.rebean.wi.html;

public final class HTMLTags 
{
    public static class Values 
    {
        //Media Values
        public static final String Screen = "screen";
        public static final String Print = "print";
        public static final String TypeJavascript = "text/javascript";
        public static final String LanguageJavascript = "JavaScript1.2";

        public static final String Col = "col";
        public static final String Row = "row";
        /**
         * NonBreakingSpace is written raw as the entity, as when a graph ends before any blob.
         * BreakingSpace is a plain space used as element content, as in each img and area and in a
         * chart div without a blob.
         */
        public static final String NonBreakingSpace = "&nbsp;";
        public static final String BreakingSpace = " ";
        public static final String MsieUserAgent = "msie";
        public static final String DrillUpIconUrl = "images/drillUp.gif";

        // Shapes
        public static final String Circ = "circ";
        public static final String Poly = "poly";
        public static final String Rect = "rect";

        public static final String Top = "top";
        public static final String Right = "right";
        
        /**
         * Used alone as the href of drillable areas, and as the prefix that turns a map name into
         * a usemap value.
         */
        public static final String Sharp = "#";

        public static final String Rtl = "rtl";
    }

    public static class Attributes 
    {
        /**
         * bid and idref carry the graph's bid and ref attributes onto its div.
         */
        public static final String Bid = "bid";
        public static final String IdRef = "idref";

        public static final String Rh = "rh";
        public static final String Rw = "rw";

        public static final String Cinfo = "cinfo";
        public static final String Rinfo = "rinfo";
        /**
         * DataPath and Val also serve as prefixes with a number appended for repeats within one
         * area, giving datapath1 or val2.
         */
        public static final String DataPath = "datapath";
        public static final String Val = "val";
        public static final String IsSection = "isSection";
        public static final String Index = "Index";
        public static final String fold = "fold";
        public static final String Brid = "brid";
        public static final String foldHeader = "foldHeader";

        //Drill related defined attributes
        public static final String Bodrill = "bodrill";

        //LINK element attributes
        public static final String Href = "href";

        //Common HTML element attributes
        public static final String Class = "class";
        public static final String Style = "style";

        //HtmlPage element attributes
        public static final String Cellpadding = "cellpadding";
        public static final String Cellspacing = "cellspacing";

        //STYLE element attributes
        public static final String Media = "media";
        public static final String Type = "type";

        //SCRIPT element attributes
        public static final String Language = "language";

        //MAP element attributes
        public static final String Name = "name";

        //TABLE
        public static final String Width = "width";
        public static final String Cols = "cols";

        //COL-COLGROUP
        public static final String Scope = "scope";
        public static final String Colspan = "colspan";
        public static final String Rowspan = "rowspan";

        //IMG element attributes
        public static final String Border = "border";
        public static final String Src = "src";

        //image map
        public static final String Usemap = "usemap";
        public static final String Shape = "shape";
        public static final String Coords = "coords";
        
        //Div
        public static final String Align = "align";
        
        /**
         * Carries the sum of the track-change item ids of a graph.
         */
        public static final String TrackData = "trackdata";

        //META element attributes
        public static final String HttpEquiv = "http-equiv";
        
        public static final String Content = "content";
        
        public static final String Id = "id";
        
        public static final String Dir = "dir";
    }

    public static class Elements 
    {
        //Document elements
        public static final String Html = "html";

        //Content of document (head)
        public static final String Head = "head";

        //Content of document (body)
        public static final String Script = "script";
        public static final String Style = "style";
        public static final String Body = "body";

        //HtmlPage elements
        public static final String Table = "table";
        public static final String Col = "col";
        public static final String Tr = "tr";
        public static final String Th = "th";
        public static final String Td = "td";
        public static final String Div = "div";
        public static final String Span = "span";

        //Images
        public static final String Img = "img";
        public static final String A = "a";

        //image maps
        public static final String Map = "map";
        public static final String Area = "area";

        //HtmlHead
        public static final String Meta = "meta";
    }
}
