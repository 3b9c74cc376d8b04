package com.torvevia.rebean.wi.html;

import com.torvevia.rebean.internal.xml.IXmlNameTable;
import com.torvevia.rebean.internal.xml.XmlReader;

/**
 * Builds, once per reader, the element names used while walking the report XML. Each name comes
 * from the reader's name table, so callers can compare it to reader.getName() with == rather than
 * equals.
 */
public final class ReportOutputNameTable
{

	private final ReportOutputView view;
	private final ReportOutputDrill drill;

	/**
	 * Initializes the factory so that it can be used to build common casper Strings.
	 * 
	 * @param reader
	 *            is a reference to the casper XML reader that must be used to parse casper XML
	 *            response. It is used to retreive the QName factory that is needed to cast QName
	 *            DOM entities to common casper String.
	 */
	public ReportOutputNameTable(final XmlReader reader)
	{
		// Fail at once: every name below is taken from this reader's table, and without one
		// nothing could be resolved.
		if (null == reader)
			throw new IllegalArgumentException();

		IXmlNameTable nameTable = reader.getNameTable();

		// Both factories share one name table, so a name such as "table" resolves to the same
		// string in each. Instances built from another reader's table must not be mixed with this
		// reader, or the == comparisons fail.
		view = new ReportOutputView(nameTable);
		drill = new ReportOutputDrill(nameTable);
	}

	/**
	 * Gets the high-level QName factory for the casper namespace.
	 * 
	 * @return an valid factory for the casper namespace. The result is valid only until the attached
	 *         reader enter or left an xml namespace. It is allowed (and in fact necessary in some
	 *         performance-critical places) to hold a reference to the result of this method as long as
	 *         the reader is not moved to a new xml namespace prefix.
	 */
	public ReportOutputView getView()
	{
		return view;
	}

	/**
	 * Gets the high-level QName factory for the casper namespace.
	 * 
	 * @return an valid factory for the casper namespace. The result is valid only until the attached
	 *         reader enter or left an xml namespace. It is allowed (and in fact necessary in some
	 *         performance-critical places) to hold a reference to the result of this method as long as
	 *         the reader is not moved to a new xml namespace prefix.
	 */
	public ReportOutputDrill getDrill()
	{
		return drill;
	}

	/**
	 * <p>
	 * Subfactory that contains GENERATED common casper String.
	 * </p>
	 */
	public final class ReportOutputDrill
	{

		/** Common casper String for elements. */
		private final ReportOutputElements elements;

		/**
		 * Construct the drill factory and all its subfactories for the given MTE and common casper
		 * String. Only MTE and common casper String are required because there is no subfactories that
		 * add Javadoc or Exception payloads.
		 * 
		 * @param nameTable
		 *            is the name mapping to use.
		 */
		public ReportOutputDrill(IXmlNameTable nameTable)
		{
			// Built eagerly, so getElements() never returns null and always returns this same
			// instance.
			this.elements = new ReportOutputElements(nameTable);
		}

		/**
		 * Intersession Drill QName factory for elements.
		 * 
		 * @return a non-<code>null</code> QName factory for Intersession Drill elements. The return
		 *         instance is always the same, i.e it is not recreated at each invocation.
		 */
		public ReportOutputElements getElements()
		{
			return this.elements;
		}

		/**
		 * This class is intended to be generated. Note that it is not useful to declare values to be
		 * used as RHS in other value definitions, so it is recommended to precompute them in the
		 * constructor of the enclosing class instead of in the constructor of this class.
		 */
		public final class Values
		{

			/**
			 * Construct the value factory for the given MTE and common
			 * casper String. Only MTE and common casper String are required because there is no
			 * subfactories that add Javadoc or Exception payloads.
			 * 
			 * @param nameTable
			 *            is the name and value mapping to use.
			 */
			public Values(IXmlNameTable nameTable)
			{
			}

		}

		/**
		 * This class is intended to be generated. Note that since there is no way to infer element
		 * parent purely from its static XML definition, it is not possible to generate something usable
		 * in this class. A possible solution would be to specially post-process the static XML file to
		 * infer the parenting between attributes and elements.
		 */
		public final class Attributes
		{

			/**
			 * Construct the attribute factory for the given MTE and common casper
			 * String. Only MTE and common casper String are required because there is no subfactories
			 * that add Javadoc or Exception payloads.
			 * 
			 * @param nameTable
			 *            is the name and value mapping to use.
			 */
			public Attributes(IXmlNameTable nameTable)
			{
			}

		}

		// CHECKSTYLE:OFF Generated code
		public final class ReportOutputElements
		{
			/**
			 * Each field holds the string returned by nameTable.add. Identity, not just equal
			 * text, is what callers rely on when comparing against the reader's current name.
			 */
			private final String pageDrill;
			private final String drillDesc;
			private final String drillInfo;
			private final String drillStruct;
			private final String drillPath;
			private final String fromObject;
			private final String drillDimension;
			private final String drillcontext;
			private final String cellValue;

			/**
			 * Construct the Intersession Drill element factory for the given MTE and common
			 * casper String. Only MTE and common casper String are required because there is no
			 * subfactories that add Javadoc or Exception payloads.
			 * 
			 * @param nameTable
			 *            is the name and value mapping to use.
			 */
			public ReportOutputElements(IXmlNameTable nameTable)
			{
				// The literals here are the element names as they appear in the XML. Changing one
				// changes which element the matching getter recognises.
				this.pageDrill = nameTable.add("rep_drill");
				this.drillDesc = nameTable.add("drill_desc");
				this.drillInfo = nameTable.add("drill_info");
				this.drillStruct = nameTable.add("drill_struct");
				this.drillPath = nameTable.add("drill_path");
				this.fromObject = nameTable.add("from_object");
				this.drillDimension = nameTable.add("drill_dimension");
				this.drillcontext = nameTable.add("drill_context");
				this.cellValue = nameTable.add("cell_value");
			}

			/**
			 * <p>drill definition (rep_drill element).</p>
			 *
			 * @return    a non-<code>null</code> Intersession Drill element name. The return
			 *    instance is always the same, i.e it is not recreated at each invocation.
			 */
			public Object getPageDrill()
			{
				return this.pageDrill;
			}

			/**
			 * <p>dedicated to report links (drill:...), description of drill (drill_desc element).</p>
			 *
			 * @return    a non-<code>null</code> Intersession Drill element name. The return
			 *    instance is always the same, i.e it is not recreated at each invocation.
			 */
			public Object getDrillDesc()
			{
				return this.drillDesc;
			}

			/**
			 * <p>Info about drill (drill_info element).</p>
			 *
			 * @return    a non-<code>null</code> Intersession Drill element name. The return
			 *    instance is always the same, i.e it is not recreated at each invocation.
			 */
			public Object getDrillInfo()
			{
				return this.drillInfo;
			}

			/**
			 * <p>Text of drill (drill_struct element).</p>
			 *
			 * @return    a non-<code>null</code> Intersession Drill element name. The return
			 *    instance is always the same, i.e it is not recreated at each invocation.
			 */
			public Object getDrillStruct()
			{
				return this.drillStruct;
			}

			/**
			 * <p>filter of drill (drill_path element).</p>
			 *
			 * @return    a non-<code>null</code> Intersession Drill element name. The return
			 *    instance is always the same, i.e it is not recreated at each invocation.
			 */
			public Object getDrillPath()
			{
				return this.drillPath;
			}

			/**
			 * <p>From object of drill (from_object element).</p>
			 *
			 * @return    a non-<code>null</code> Intersession Drill element name. The return
			 *    instance is always the same, i.e it is not recreated at each invocation.
			 */
			public Object getFromObject()
			{
				return this.fromObject;
			}

			/**
			 * <p>used to drill on cell in new formatted report  (drill_dimension element).</p>
			 *
			 * @return    a non-<code>null</code> Intersession Drill element name. The return
			 *    instance is always the same, i.e it is not recreated at each invocation.
			 */
			public Object getDrillDimension()
			{
				return this.drillDimension;
			}

			/**
			 * <p>used to drill on table in new formatted report, gives the column id  (drill_context element).</p>
			 *
			 * @return    a non-<code>null</code> Intersession Drill element name. The return
			 *    instance is always the same, i.e it is not recreated at each invocation.
			 */
			public Object getDrillcontext()
			{
				return this.drillcontext;
			}

			/**
			 * <p>used to drill on table, gives the row id </p>
			 *
			 * @return    a non-<code>null</code> Intersession Drill element name. The return
			 *    instance is always the same, i.e it is not recreated at each invocation.
			 */
			public Object getCellValue()
			{
				return this.cellValue;
			}

		}
	}

	/**
	 * This class is intended to be generated. Note that this class and its subfactories do not add
	 * anything to the underlying read-only MTE object representation so it is not strictly necessary
	 * to recreate them everytime we rely on some object from the document server. Further, thread
	 * safety is not an issue as long as the same MTE is used in several threads since it is a
	 * read-only representation.
	 * 
	 * In real these important questions are now removed by only presenting the elements that we
	 * actually read/write/synthesize so the only remaining issue is the invalid creation of such a
	 * structure after then document server re-attaches a casper session to the servlet. In this case
	 * the MTE will be physically different and the previously created structures will refer to an old
	 * one and be unable to read elements, attributes and values of the new MTE.
	 */
	public final class ReportOutputView
	{

		/** Common casper String for elements. */
		private final ReportOutputElements elements;

		private final ReportOutputAttributes attributes;
		private final ReportOutputValues values;

		/**
		 * Construct the Intersession factory and all its subfactories for the given MTE and common
		 * casper String. Only MTE and common casper String are required because there is no subfactories
		 * that add Javadoc or Exception payloads.
		 * 
		 * @param nameTable
		 *            is the name mapping to be used.
		 */
		public ReportOutputView(IXmlNameTable nameTable)
		{
			// All three subfactories are created from the same table here and never replaced. A
			// new view is needed if the reader's name table changes.
			this.elements = new ReportOutputElements(nameTable);
			this.attributes = new ReportOutputAttributes(nameTable);
			this.values = new ReportOutputValues(nameTable);
		}

		/**
		 * Intersession QName factory for elements.
		 * 
		 * @return a non-<code>null</code> QName factory for Intersession elements. The return instance
		 *         is always the same, i.e it is not recreated at each invocation.
		 */
		public ReportOutputElements getElements()
		{
			return this.elements;
		}

		/**
		 * Intersession QName factory for attributes.
		 * 
		 * @return a non-<code>null</code> QName factory for Intersession attributes. The return
		 *         instance is always the same, i.e it is not recreated at each invocation.
		 */
		public ReportOutputAttributes getAttributes()
		{
			return this.attributes;
		}

		/**
		 * Intersession QName factory for attribute values.
		 * 
		 * @return a non-<code>null</code> QName factory for Intersession values. The return instance is
		 *         always the same, i.e it is not recreated at each invocation.
		 */
		public ReportOutputValues getValues()
		{
			return this.values;
		}

		/**
		 * There are no members yet. The value factory is kept so that getValues() stays non-null.
		 */
		public final class ReportOutputValues
		{
			/**
			 * Construct the Intersession value factory for the given MTE and common
			 * casper String. Only MTE and common casper String are required because there is no
			 * subfactories that add Javadoc or Exception payloads.
			 * 
			 * @param nameTable
			 *            is the name and value mapping to use.
			 */
			public ReportOutputValues(IXmlNameTable nameTable)
			{
			}

		}

		/**
		 * There are no members yet. The attribute factory is kept so that getAttributes() stays
		 * non-null.
		 */
		public final class ReportOutputAttributes
		{
			/**
			 * Construct the Intersession attribute factory for the given MTE and common
			 * casper String. Only MTE and common casper String are required because there is no
			 * subfactories that add Javadoc or Exception payloads.
			 * 
			 * @param nameTable
			 *            is the name and value mapping to use.
			 */
			public ReportOutputAttributes(IXmlNameTable nameTable)
			{
			}

		}

		// CHECKSTYLE:OFF Generated code
		public final class ReportOutputElements
		{
			/**
			 * This is distinct from the drill ReportOutputElements. Its names come from the same
			 * table, so a name added by both would be the same string.
			 */
			private final String document;
			private final String report;
			private final String styledict;
			private final String style;
			private final String font;
			private final String border;
			private final String background;
			private final String halign;
			private final String valign;
			private final String hlinkColor;
			private final String page;
			private final String pageElement;
			private final String bag;
			private final String cell;
			private final String ct;
			private final String graph;
			private final String blob;
			private final String map;
			private final String area;
			private final String areaContext;
			private final String table;

			private final String col;
			private final String tr;
			private final String td;
			private final String blockInfos;
			private final String alerterInfo;

			/**
			 * Construct the Intersession element factory for the given MTE and common
			 * casper String. Only MTE and common casper String are required because there is no
			 * subfactories that add Javadoc or Exception payloads.
			 * 
			 * @param nameTable
			 *            is the name and value mapping to use.
			 */
			public ReportOutputElements(IXmlNameTable nameTable)
			{
				// Literal names must match the XML exactly. Note that "hlinkcolor" and
				// "areacontext" have no separator, while "block-infos" and "alerter-info" use
				// hyphens.
				this.document = nameTable.add("document");
				this.report = nameTable.add("report");
				this.styledict = nameTable.add("styledict");
				this.style = nameTable.add("style");
				this.font = nameTable.add("font");
				this.border = nameTable.add("border");
				this.background = nameTable.add("background");
				this.halign = nameTable.add("halign");
				this.valign = nameTable.add("valign");
				this.hlinkColor = nameTable.add("hlinkcolor");
				this.page = nameTable.add("page");
				this.pageElement = nameTable.add("page_element");
				this.bag = nameTable.add("bag");
				this.cell = nameTable.add("cell");
				this.ct = nameTable.add("ct");
				this.graph = nameTable.add("graph");
				this.blob = nameTable.add("blob");
				this.map = nameTable.add("map");
				this.area = nameTable.add("area");
				this.areaContext = nameTable.add("areacontext");
				this.table = nameTable.add("table");
				this.col = nameTable.add("col");
				this.tr = nameTable.add("tr");
				this.td = nameTable.add("td");
				this.blockInfos = nameTable.add("block-infos");
				this.alerterInfo = nameTable.add("alerter-info");
			}

			/**
			 * Returns Object, but the value is the stored name string, meant for == comparison
			 * with reader.getName().
			 */
			public Object getDocument()
			{
				return this.document;
			}

			public Object getReport()
			{
				return this.report;
			}

			public Object getStyledict()
			{
				return this.styledict;
			}

			public Object getStyle()
			{
				return this.style;
			}

			public Object getFont()
			{
				return this.font;
			}

			public Object getBorder()
			{
				return this.border;
			}

			public Object getBackground()
			{
				return this.background;
			}

			public Object getHalign()
			{
				return this.halign;
			}

			public Object getValign()
			{
				return this.valign;
			}

			public Object getHlinkColor()
			{
				return this.hlinkColor;
			}

			public Object getPage()
			{
				return this.page;
			}

			public Object getPageElement()
			{
				return this.pageElement;
			}

			public Object getBag()
			{
				return this.bag;
			}

			public Object getCell()
			{
				return this.cell;
			}

			public Object getCt()
			{
				return this.ct;
			}

			public Object getGraph()
			{
				return this.graph;
			}

			public Object getBlob()
			{
				return this.blob;
			}

			public Object getMap()
			{
				return this.map;
			}

			public Object getArea()
			{
				return this.area;
			}

			public Object getAreaContext()
			{
				return this.areaContext;
			}

			public Object getTable()
			{
				return this.table;
			}

			public Object getCol()
			{
				return this.col;
			}

			public Object getTr()
			{
				return this.tr;
			}

			public Object getTd()
			{
				return this.td;
			}

			public Object getBlockInfos()
			{
				return this.blockInfos;
			}

			public Object getAlerterInfo()
			{
				return this.alerterInfo;
			}

		}

	}

}
