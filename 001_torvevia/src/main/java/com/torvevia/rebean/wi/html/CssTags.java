/*
 * Holds string and number constants that the HTML generator joins into CSS text. Attributes
 * entries are property prefixes that end in ":", except the border prefixes. Values entries are
 * the words appended after them, so "color:" plus an rgb plus ";" forms a declaration. Some Values
 * entries are complete declarations or whole rules with their own ";" or braces, and are written
 * as they are. Constant holds the line-height factor and the page container selector.
 */
package com.torvevia.rebean.wi.html;

public final class CssTags {

    // Constants
    public static class Constant {
        /**
         * Font size times this factor, rounded half up, gives the line height: 12px gives 14px.
         */
        public static final double LeadingByPercentage = 1.2; // used for line height
        /**
         * Same text as the empty "div#pageContainer" rule written at the end of the style
         * dictionary.
         */
        public static final String ClassSelectorForZoom = "div#pageContainer";
    };

    // Values
    public static class Values {

        public static final String Normal = "normal";
        public static final String Bold = "bold";
        public static final String Italic = "italic";
        public static final String None = "none";
        public static final String Underline = "underline";
        public static final String LineThrough = "line-through";
        public static final String Link = "link";
        public static final String Visited = "visited";
        public static final String Active = "active";
        public static final String Hover = "hover";
        public static final String NoRepeat = "no-repeat";
        public static final String Repeat = "repeat";
        public static final String RepeatX = "repeat-x";
        public static final String RepeatY = "repeat-y";
        /**
         * Opens a url() value only; the caller appends the address and the closing ")".
         */
        public static final String Url = "url(";
        public static final String BackGroundAlignCenter = "center";
        public static final String BackGroundAlignTop = "top";
        public static final String BackGroundAlignBottom = "bottom";
        public static final String BackGroundAlignLeft = "left";
        public static final String BackGroundAlignRight = "right";
        /**
         * These are full declarations that carry their own trailing semicolon, unlike the bare
         * values above.
         */
        public static final String LeftZeroPx = "left:0px;";
        public static final String TopZeroPx = "top:0px;";
        public static final String TableLayoutFixed = "table-layout:fixed;";
        public static final String TextAlignLeft = "text-align:left;";

        public static final String TextDecorationUnderline = "text-decoration:underline;";
        public static final String PositionAbsolute = "position:absolute;";
        public static final String PositionRelative = "position:relative;";
        /**
         * Empty, so appending it adds no positioning declaration.
         */
        public static final String PositionNone = "";

        public static final String BorderCollapse = "border-collapse:collapse;";
        public static final String VerticalAlignInherit = "vertical-align:inherit;";

        public static final String NoWrapText = "white-space:nowrap;";
        public static final String NoPadding = "padding:0px;";
        public static final String DisplayInlinBlock = "display:inline-block;";
        public static final String OverflowHidden = "overflow:hidden;";
        public static final String DisplayTable = "display:table;";
        public static final String DisplayTableCell = "display:table-cell;";

        // extra value string
        public static final String PixelUnit = "px;";
        /**
         * Px leaves the declaration open for a following ";" or space. PixelUnit above closes it
         * with "px;".
         */
        public static final String Px = "px";

        // scroll direction
        public static final String Up = "up";
        public static final String Down = "down";

        public static final String By = "by";

        /**
         * A complete rule with selector and braces, not a declaration. It matches the text written
         * for user agent 1.
         */
        public static final String TdNoBackgroundImage = "td{background-image:none;}"; // reset td background-image

        public static final String ThNoBackgroundImage = "th{background-image:none;}"; // reset th background-image
    }

    // Attributes
    public static class Attributes {

        /**
         * Property prefixes include the colon so a value can be appended directly.
         */
        public static final String TextDecoration = "text-decoration:";                 // text-decoration

        /**
         * Joined with Values.Link, Visited, Active or Hover it gives pseudo-class selectors such
         * as "a:hover".
         */
        public static final String Anchor = "a:";                                           // anchor style
        public static final String VerticalAlign = "vertical-align:";                          // vertical-align
        public static final String TextAlign = "text-align:";                               // text-align
        public static final String BackgroundColor = "background-color:";                      // background-color
        public static final String BackgroundImage = "background-image:";                      // background-image
        public static final String BackgroundRepeat = "background-repeat:";                     // background-repeat
        public static final String BackgroundPosition = "background-position:";                   // background-position
        public static final String Color = "color:";                                  // text color
        public static final String Font = "font:";                                    // font-style
        /**
         * Has no colon, so a caller adds ":" for the shorthand or a suffix such as "-width:".
         * BorderMinus takes a side name first.
         */
        public static final String Borders = "border";                                    // border-{all,top,left,
                                                                                         // right,bottom}
        public static final String BorderMinus = "border-";
        public static final String LineHeight = "line-height:";

        /**
         * Positioning and size prefixes; a number and Px or PixelUnit follow them.
         */
        public static final String Top = "top:"; // for positioning
        public static final String Left = "left:";
        public static final String Height = "height:";
        public static final String Width = "width:";

        public static final String Padding = "padding:";
    }
}
