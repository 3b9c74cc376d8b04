/*
 * Base for generators that turn report output XML read from a stream into HTML on a writer. The
 * constructor builds the shared reader, HTML writer, name table and arguments. Element writers
 * such as GraphElement reach these through the getters, while the subclass's ParseReportOutputXml,
 * started by Transform, drives the parse.
 */
package com.torvevia.rebean.wi.html;

import com.torvevia.rebean.internal.markup.HtmlWriter;
import com.torvevia.rebean.internal.xml.XmlException;
import com.torvevia.rebean.internal.xml.XmlReader;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.rebean.wi.html.drill.DrillDictionary;

import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Hashtable;

public abstract class HtmlGenerator
{
	public HtmlGenerator (InputStream stream, Writer writer, Charset targetEncoding, Hashtable args)
	{
		// A null stream or writer is refused with IllegalArgumentException; XML errors while
		// building the reader or name table become the SERVER_XML_INVALID runtime exception.
		if (null == stream || null == writer)
			throw new IllegalArgumentException();

		try
		{
			this.reader = new XmlReader (stream);
			this.encoding = targetEncoding;
			this.writer = new HtmlWriter (writer, encoding);

			reportOutputNameTable = new ReportOutputNameTable (this.reader);

			arguments = new HtmlGeneratorArguments (args);
		}
		catch (XmlException e)
		{
			throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create (null, null,
					e).fillInStackTrace ();
		}
	}

	public final XmlReader getReader ()
	{
		return reader;
	}
	public final HtmlWriter getWriter ()
	{
		return writer;
	}
	public final ReportOutputNameTable getNameTable ()
	{
		return reportOutputNameTable;
	}
	public final StyleDictionary getStyleDictionary ()
	{
		return styleDictionary;
	}
	public final DrillDictionary getDrillDictionary ()
	{
		return drillDictionary;
	}
	public final HtmlGeneratorArguments getArguments ()
	{
		return arguments;
	}
	public final Charset getEncoding ()
	{
		return encoding;
	}
	public void Transform ()
	{
		ParseReportOutputXml ();
	}

	protected abstract void ParseReportOutputXml ();
	protected XmlReader reader;
	protected HtmlWriter writer;
	protected ReportOutputNameTable reportOutputNameTable;
	/**
	 * The style and drill dictionaries are not assigned here, so they are null until a subclass
	 * sets them; AddDrillInformation checks for a null drill dictionary.
	 */
	protected StyleDictionary styleDictionary;
	protected DrillDictionary drillDictionary;
	protected HtmlGeneratorArguments arguments;
	protected Charset encoding;//It is used for the target encoding
	/**
	 * MHTML mode makes images use cid: references. With MHTML on, the report parts flag decides
	 * whether the generator is cast to the part or the page generator to register those ids.
	 */
	public boolean getMHtmlMode(){return isMHtml;}
	public void setMHtmlMode(boolean mHtmlMode){ isMHtml = mHtmlMode;}

	public boolean getReportParts(){return isReportPart;}
	public void setReportParts(boolean reportParts){ isReportPart = reportParts;}

	private boolean isMHtml = false;
	private boolean isReportPart = false;
}
