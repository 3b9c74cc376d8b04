/*
 * Holds the string constants of the report XML: attribute names, element names and attribute
 * values, plus a separate group of drill elements, attributes and values. TableElement and
 * TableRowElement pass the attribute names to XmlReader.getAttributeValue, and TableRowElement
 * compares a row's type with Values.Body.
 */
package com.torvevia.rebean.wi.html;

/**
 * Declares only static constants, grouped in nested classes.
 */
public final class XMLTags {
	/**
	 * Namespace of Web Intelligence
	 */
	public static final String Namespace = null;

	/**
	 * Attribute names
	 */
	public static class Attributes {
		/**
		 * Bid and Ref are read for tables, sections and rows, and Ref is written to the HTML as
		 * the idref attribute.
		 */
		public static final String Bid = "bid";
		public static final String Ref = "ref";
		public static final String Rh = "rh";
		public static final String Rw = "rw";
		public static final String Cinfo = "cinfo";
		public static final String Rinfo = "rinfo";
		public static final String DataPath = "datapath";
		public static final String Val = "val";
		/**
		 * A sid value is handed to the style dictionary, which turns it into a CSS class selector
		 * or an inline style.
		 */
		public static final String Sid = "sid";
		public static final String Parent = "parent";
		public static final String Italic = "italic";
		public static final String Bold = "bold";
		public static final String Size = "size";
		public static final String Rgb = "rgb";
		public static final String Face = "face";
		public static final String Strike = "strike";
		public static final String Underline = "underline";
		public static final String State = "state";
		public static final String Value = "value";
		public static final String Thick = "thick";
		public static final String Side = "side";
		public static final String Url = "url";
		/**
		 * Type holds a row's kind and is compared with Values.Body to tell body rows from header
		 * rows.
		 */
		public static final String Type = "type";
		public static final String Style = "style";
		/**
		 * Position and size use single-letter XML names: Top is "y", Left "x", Height "h" and
		 * Width "w". Width is read for col elements.
		 */
		public static final String Top = "y";
		public static final String Left = "x";
		public static final String Height = "h";
		public static final String Width = "w";
		/**
		 * The clip variants put a c in front of the same letters, for example cy for TopClip.
		 */
		public static final String TopClip = "cy";
		public static final String LeftClip = "cx";
		public static final String HeightClip = "ch";
		public static final String WidthClip = "cw";
		public static final String Padding = "pad";
		public static final String Class = "class";
		public static final String NbCol = "nbcol"; // number of column in an XML table - concerns the <col> elements
		/**
		 * Spacing is read for tables, where a missing, empty or "0" value all produce
		 * cellspacing="0".
		 */
		public static final String Spacing = "spacing";
		public static final String VType = "vtype";
		public static final String HType = "htype";
		public static final String ColSpan = "colspan";
		public static final String RowSpan = "rowspan";
		public static final String What = "what";
		public static final String BorderThickness = "bt";
		/**
		 * Index, fold, Brid and foldHeader are copied onto output rows, and fold onto tables as
		 * well. Index is written under the HTML name "Index", while the XML name is lower-case.
		 */
		public static final String Index = "index";
		public static final String fold = "fold";
		public static final String Brid = "brid";
		public static final String foldHeader = "foldHeader";
		/**
		 * Some XML names use a hyphen or an underscore, such as item-id and pixel_width, so
		 * lookups must use these exact spellings.
		 */
		public static final String ItemId = "item-id";
		public static final String AlerterId = "alerter-id";
		public static final String PixelWidth = "pixel_width";
		public static final String PixelHeight = "pixel_height";
		public static final String Key = "key";
		public static final String Shape = "shape";
		public static final String Coords = "coords";
	}

	/**
	 * Element names
	 */
	public static class Elements {
		public static final String Document = "document";
        public static final String Report = "report";
		public static final String Page = "page";
		public static final String PageElement = "page_element";
		public static final String Bag = "bag";
		public static final String Styledict = "styledict";
		public static final String Style = "style";
		public static final String Font = "font";
		public static final String Border = "border";
		public static final String Background = "background";
		public static final String Hlinkcolor = "hlinkcolor";
		public static final String Valign = "valign";
		public static final String Halign = "halign";
		/**
		 * Table, Col, Tr and Td are the XML names of a table and its parts.
		 */
		public static final String Table = "table";
		public static final String Col = "col"; // Concerns the XML table <col> elements
		public static final String Tr = "tr";
		public static final String Td = "td";
		public static final String Cell = "cell";
		public static final String Ct = "ct";
		public static final String Graph = "graph";
		public static final String Blob = "blob";
		public static final String Map = "map";
		public static final String Area = "area";
		public static final String AreaContext = "areacontext";
		public static final String BlockInfos = "block-infos";
		public static final String AlerterInfo = "alerter-info";
	}

	/**
	 * Attributes Values
	 */
	public static class Values {
		public static final String True = "true";
		public static final String All = "all";
		public static final String Top = "top";
		public static final String Left = "left";
		public static final String Right = "right";
		public static final String Bottom = "bottom";
		public static final String Center = "center";
		public static final String Middle = "middle";
		public static final String Plain = "plain";
		public static final String None = "none";
		public static final String Visited = "visited";
		public static final String Link = "link";
		public static final String Active = "active";
		public static final String Hover = "hover";
		public static final String Default = "default";
		public static final String Tile = "tile";
		public static final String Htile = "htile";
		public static final String Vtile = "vtile";
		public static final String BoimgProtocol = "boimg://";
		public static final String BoresProtocol = "bores://";
		/**
		 * BackgroundValignCenter holds the same string as Middle, so the two constants compare
		 * equal.
		 */
		public static final String BackgroundValignCenter = "middle";
		/**
		 * Header, Body and Footer are values of a row's type attribute. TableRowElement checks
		 * only Body, so Header, Footer or any other value yields a header row.
		 */
		public static final String Section = "section";
		public static final String Header = "header";
		public static final String Body = "body";
		public static final String Footer = "footer";
		public static final String UrlPic = "urlpic";
		public static final String WebLink = "weblink";
		public static final String Html = "html";
		public static final String Circle = "circle";
		public static final String Poly = "poly";
		public static final String Rect = "rect";
		public static final String TrackChange = "track-change";
	}

	/**
	 * Drill functionality values
	 */
	public static class Drill {
		/**
		 * The drill names sit in their own nested classes, reached as XMLTags.Drill.Elements and
		 * so on, apart from the outer groups that share the same simple names.
		 */
		public static class Elements {
			public static final String PageDrill = "rep_drill";
			public static final String Drillcontext = "drill_context";
			public static final String CellValue = "cell_value";
			public static final String DrillDesc = "drill_desc";
			public static final String DrillInfo = "drill_info";
			public static final String DrillStruct = "drill_struct";
			public static final String FromObject = "from_object";
			public static final String DrillPath = "drill_path";
			public static final String DrillDimension = "drill_dimension";
		}

		/**
		 * Drill attribute names mix spelling styles, such as descid next to parent_bid, so each
		 * must be used as written.
		 */
		public static class Attributes {
			public static final String Cid = "cid";
			public static final String DescId = "descid";
			public static final String ParentBid = "parent_bid";
			public static final String InfoIdRefs = "infoidrefs";
			public static final String DrillType = "drill_type";
			public static final String ObjectKey = "objectkey";
			public static final String Caption = "caption";
			public static final String DPName = "dpname";
			public static final String InScopeFlag = "inscope_flag";
			public static final String UpArrow = "up_arrow";
		}

		/**
		 * Drill values are short lower-case words, such as up, down, yes and no.
		 */
		public static class Values {
			public static final String Down = "down";
			public static final String Up = "up";
			public static final String By = "by";
			public static final String In = "in";
			public static final String Out = "out";
			public static final String Yes = "yes";
			public static final String No = "no";
		}
	}
}
