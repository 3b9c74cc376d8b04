/*
 * Writes one HTML td or th cell for the reader's current table-cell element. Both public methods
 * read the cell's attributes into a Context, then GenerateSubElements advances the reader to the
 * closing td and hands bag, graph, cell and table children to their own generators. The start tag
 * is deferred: FinalTableDataElementWrite emits it once, before the first bag, graph or table
 * child, and the caller closes it only if hasChild was set. A cell with no recognized child gets a
 * zero-width placeholder, and with user agent 2 and a section context no cell tag is written at
 * all.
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

public class TableDataElement
{
	/**
	 * State for one cell, shared by the attribute read, the child walk and the deferred start-tag
	 * write; mustWrite is cleared once the start tag is out, so several children share one open
	 * cell, and hasChild tells the caller whether to write the end tag.
	 */
	public static class Context
	{
		public boolean isTableHeader = false;
		public boolean mustWrite = false;
		public boolean hasChild = false;

		public String cssClass;
		public String scope;
		public String colSpan;
		public String rowSpan;
		public String dataPath;

		public Context(boolean mustWrite, boolean isTableHeader)
		{
			this.mustWrite = mustWrite;
			this.isTableHeader = isTableHeader;
		}

	}

	private static final Logger LOGGER = Logger
			.getInstance(TableDataElement.class.getName());

	public static void GenerateTableData(HtmlGenerator htmlGenerator, BagElement.Context context)
	{
		HtmlWriter writer = htmlGenerator.getWriter();
		HtmlGeneratorArguments arguments = htmlGenerator.getArguments();

		try
		{
			/* first case : IWA, we don't generate the td for the section and we navigate into td. */
			if ((null != context) && context.isSection
					&& (2 == arguments.getUserAgent()))
			{
				// A null table context means no tag is opened or closed here, and an empty section
				// gets no placeholder either.
				GenerateSubElements(htmlGenerator, context, null);
			}
			else
			{
				/* second case : TD case, we create a TD for sections and wrappers and either write it 
				 * only if a content is created (if context == null create with content) */
				Context tableContext = new Context(true, false);
				// Attributes must be read now, while the reader still sits on the cell's start
				// element, because the walk below moves the reader on.
				ReadTableDataAttributes(htmlGenerator, tableContext);
				GenerateSubElements(htmlGenerator, context, tableContext);

				// Bag, graph, cell and table children all set hasChild; for a cell child this
				// class writes no start tag itself but hands the context to
				// CellElement.GenerateTableCell, and the placeholder path closes its own tag.
				if (tableContext.hasChild)
				{
					writer.endElement("td");
				}
			}
		}
		catch (HtmlException he)
		{
			// Only HTML write failures are caught and logged here; the runtime exception built
			// from an XmlException propagates to the caller.
			LOGGER.error("TableDataElement.GenerateTableData failed", he);
		}
	}

	public static void GenerateTableHeader(HtmlGenerator htmlGenerator)
	{
		HtmlWriter writer = htmlGenerator.getWriter();

		try
		{
			Context tableContext = new Context(true, true);
			ReadTableDataAttributes(htmlGenerator, tableContext);
			GenerateSubElements(htmlGenerator, null, tableContext);

			if (tableContext.hasChild)
			{
				writer.endElement("th");
			}
		}
		catch (HtmlException he)
		{
			LOGGER.error("TableDataElement.GenerateTableHeader failed", he);
		}
	}

	private static void ReadTableDataAttributes(HtmlGenerator htmlGenerator, Context context)
	{
		XmlReader reader = htmlGenerator.getReader();
		StyleDictionary styleDictionary = htmlGenerator.getStyleDictionary();

		String sid = Strings.nullForEmpty(reader.getAttributeValue("sid"));
		if (null != sid)
		{
			context.cssClass = styleDictionary.GenerateCssClassSelectors(sid, 544);
		}

		/* vtype defines if current table cell is the first column */

		String vtype = Strings.nullForEmpty(reader.getAttributeValue("vtype"));
		// vtype is checked first, so a cell carrying both vtype and htype gets scope col.
		if (null != vtype)
		{
			context.scope = "col";
		}
		else
		{
			String htype = Strings.nullForEmpty(reader.getAttributeValue("htype"));

			/* htype defines if current table cell is the first row */

			if (null != htype)
				context.scope = "row";
		}

		String colSpan = Strings.nullForEmpty(reader.getAttributeValue("colspan"));
		// A span of 1 is the HTML default and is dropped; this is a string compare, so colspan 3
		// is kept and 1 is omitted, while a value such as 01 would still be written.
		if ((null != colSpan) && (false == colSpan.equals("1")))
		{
			context.colSpan = colSpan;
		}

		String rowSpan = Strings.nullForEmpty(reader.getAttributeValue("rowspan"));
		if ((null != rowSpan) && (false == rowSpan.equals("1")))
		{
			context.rowSpan = rowSpan;
		}

		String datapath = reader.getAttributeValue("datapath");

		if (false == Strings.isEmpty(datapath))
		{
			context.dataPath = datapath;
		}
	}

	private static void GenerateSubElements(HtmlGenerator htmlGenerator, BagElement.Context context,
			Context tableDataContext)
	{
		XmlReader reader = htmlGenerator.getReader();
		HtmlWriter writer = htmlGenerator.getWriter();
		ReportOutputNameTable nameTable = htmlGenerator.getNameTable();

		// Records whether a content child was met, which decides if a placeholder cell is written
		// at the closing td.
		boolean empty = true;

		try
		{
			do
			{
				// Element names are compared with ==, so the strings from getNameTable must be the
				// very instances the reader returns, not just equal text.
				if (XmlEventType.START_ELEMENT == reader.getEventType())
				{
					if (nameTable.getView().getElements().getBag() == reader.getName())
					{
						empty = false;

						if (null != tableDataContext)
						{
							tableDataContext.hasChild = true;
							FinalTableDataElementWrite(writer, tableDataContext);
						}

						BagElement.Generate(htmlGenerator, context);
					}
					else if (nameTable.getView().getElements().getGraph() == reader.getName())
					{
						empty = false;

						if (null != tableDataContext)
						{
							tableDataContext.hasChild = true;
							FinalTableDataElementWrite(writer, tableDataContext);
						}

						GraphElement.Context graphContext = new GraphElement.Context(true);
						GraphElement.Generate(htmlGenerator, graphContext);
					}
					else if (nameTable.getView().getElements().getCell() == reader.getName())
					{
						empty = false;

						/** TD will be written later on */

						if (null != tableDataContext)
						{
							tableDataContext.hasChild = true;
						}

						// Marks the cell as having content but does not open the td or th at this
						// point.
						CellElement.GenerateTableCell(htmlGenerator, tableDataContext);
					}
					else if (nameTable.getView().getElements().getTable() == reader.getName())
					{
						empty = false;

						if (null != tableDataContext)
						{
							tableDataContext.hasChild = true;
							FinalTableDataElementWrite(writer, tableDataContext);
						}

						String classValue = Strings.nullForEmpty(reader.getAttributeValue("class"));

						// A table element without a class attribute is not generated, although the
						// cell already counts as non-empty.
						if (null != classValue)
						{
							if (classValue.equals("section"))
							{
								TableElement.GenerateSection(htmlGenerator);
							}
							else
							{
								TableElement.GenerateTable(htmlGenerator);
							}
						}
					}
					else if (nameTable.getView().getElements().getTd() == reader.getName())
					{
						/* If we navigate into in a td, for sure kind of element we found should
						 * create a td. So set empty to true. */
						empty = true;
					}
				}
				else if (XmlEventType.END_ELEMENT == reader.getEventType())
				{
					// The walk stops at the first td end event it meets, without calling next, so
					// the reader is left on that end tag.
					if (nameTable.getView().getElements().getTd() == reader.getName())
					{
						/** Exit the function here because otherwise the TD should be closed but it has
						 *  been written now by POut. */

						if (empty)
						{
							WriteEmptyTableDataElement(writer, tableDataContext);
						}

						break;
					}
				}

				// After a child generator returns, this moves past wherever that generator left
				// the reader.
				reader.next();
			}
			while (true);
		}
		catch (XmlException xmle)
		{
			// Malformed XML becomes the server-invalid-XML runtime exception, which neither public
			// method catches.
			throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(null, null, xmle).fillInStackTrace();
		}
	}

	private static void FinalTableDataElementWrite(HtmlWriter writer, Context context)
	{
		// Callers pass a non-null context only.
		if ((null == writer) || (false == context.mustWrite))
			return;

		// The start tag is written once; later children reuse the open cell.
		context.mustWrite = false;

		try
		{
			if (context.isTableHeader)
			{
				writer.startElement("th");
			}
			else
			{
				writer.startElement("td");
			}

			// Null or empty values are skipped, so only attributes actually set by
			// ReadTableDataAttributes are written.
			if (null != Strings.nullForEmpty(context.cssClass))
			{
				writer.attribute("class", context.cssClass);
			}

			if (null != Strings.nullForEmpty(context.scope))
			{
				writer.attribute("scope", context.scope);
			}

			if (null != Strings.nullForEmpty(context.colSpan))
			{
				writer.attribute("colspan", context.colSpan);
			}

			if (null != Strings.nullForEmpty(context.rowSpan))
			{
				writer.attribute("rowspan", context.rowSpan);
			}

			if (false == Strings.isEmpty(context.dataPath))
			{
				writer.attribute("datapath", context.dataPath);
			}
		}
		catch (HtmlException he)
		{
			LOGGER.error("TableDataElement.FinalTableDataElementWrite failed", he);
		}
	}

	/**
	 * <p>
	 * Last restore mechanism (but it should never be called if DHTML would work well). Some tds MUST
	 * exist for tables validation, only if there is no child (ie a bug in webi server)
	 * </p>
	 */
	private static void WriteEmptyTableDataElement(HtmlWriter writer, Context tableDataContext)
	{
		// The null context comes from the section branch of GenerateTableData, where no cell is
		// wanted even when it is empty.
		if ((null == writer) || (null == tableDataContext))
			return;

		try
		{
			if (tableDataContext.isTableHeader)
			{
				writer.startElement("th");
			}
			else
			{
				writer.startElement("td");
			}

			if (null != Strings.nullForEmpty(tableDataContext.scope))
			{
				writer.attribute("scope", tableDataContext.scope);
			}

			if (null != Strings.nullForEmpty(tableDataContext.colSpan))
			{
				writer.attribute("colspan", tableDataContext.colSpan);
			}

			if (null != Strings.nullForEmpty(tableDataContext.rowSpan))
			{
				writer.attribute("rowspan", tableDataContext.rowSpan);
			}

			// The placeholder keeps scope, spans and datapath but has no class and a fixed zero
			// width; it is closed below because hasChild stays false and the caller writes no end
			// tag.
			StringBuffer styleBuffer = new StringBuffer();

			styleBuffer.append("width:");
			styleBuffer.append("0px;");

			writer.attribute("style", styleBuffer.toString());

			if (false == Strings.isEmpty(tableDataContext.dataPath))
			{
				writer.attribute("datapath", tableDataContext.dataPath);
			}

			if (tableDataContext.isTableHeader)
			{
				writer.endElement("th");
			}
			else
			{
				writer.endElement("td");
			}
		}
		catch (HtmlException he)
		{
			LOGGER.error("TableDataElement.WriteEmptyTableDataElement failed", he);
		}
	}
}
