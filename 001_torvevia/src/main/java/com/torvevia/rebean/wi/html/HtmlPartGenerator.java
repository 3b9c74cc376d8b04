/*
 * Generates the report-part HTML fragment: CSS from the style dictionary and then the page markup,
 * with no html, head or body element around them.
 */
package com.torvevia.rebean.wi.html;

import com.torvevia.rebean.internal.xml.XmlException;
import com.torvevia.rebean.util.REExceptionFactory;

import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Hashtable;

public final class HtmlPartGenerator extends HtmlPartGeneratorBase {

	/**
	 * Constructor
	 */
	public HtmlPartGenerator(InputStream inputStream,
			Writer outputStream, Charset encoding, Hashtable tableTocRef) {
		super(inputStream, outputStream, encoding, tableTocRef);
	}

	/**
	 * Generate the HTML body.
	 */
	protected void ParseReportOutputXml() {
		try {
			// move to document
			if (!reader.readToStartElement(XMLTags.Namespace, "document")) {
				return;
			}

			// Each lookup advances the shared reader, so the style dictionary is handled before
			// the page walker starts.
			if (reader.readToStartElement(XMLTags.Namespace, "report")) {
				// generate style tag
				if (reader.readToStartElement(XMLTags.Namespace, "styledict")) {
					styleDictionary.GenerateCssStyles();
				}

				if (reader.readToStartElement(XMLTags.Namespace, "page")) {
					PageElements.Generate();
				}
			}
		} catch (XmlException ex) {
			// XML errors become the unchecked SERVER_XML_INVALID exception, whose stack trace is
			// refilled at this point.
			throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID
					.create(null, null, ex).fillInStackTrace();
		}
	}

}
