/*
 * Writes a report part as a MIME multipart/related message. Its text/html part holds the CSS and
 * page markup with no html, head or body elements. One part follows for each resource id added
 * through AddResourceId, then the closing delimiter. HtmlPartGeneratorBase rejects null streams
 * and sets the flat style dictionary and page walker used here.
 */
package com.torvevia.rebean.wi.html;

import com.torvevia.log.Logger;
import com.torvevia.rebean.internal.markup.HtmlException;
import com.torvevia.rebean.internal.xml.XmlException;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.rebean.wi.DocumentInstanceImpl;

import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Hashtable;

public final class MHtmlPartGenerator extends HtmlPartGeneratorBase {

	/**
	 * Tracing
	 */
	private static final Logger LOGGER = Logger
			.getInstance(MHtmlPartGenerator.class.getName());

	/**
	 * Embedded Resources generator
	 */
	private MHtmlResourcesGenerator resoucesGen;

	/**
	 * Constructor
	 */
	public MHtmlPartGenerator(final DocumentInstanceImpl document,
			final InputStream inputStream, final Writer outputStream,
			final Charset encoding, final Hashtable tableTocRef) {
	    super(inputStream, outputStream, encoding, tableTocRef);
		// Shares this generator's writer, so resource parts are appended to the same output after
		// the page markup.
		resoucesGen = new MHtmlResourcesGenerator(document, this.getWriter());
		setMHtmlMode(true);
	}

	/**
	 * Adds a resource id to the resource table.
	 */
	public void AddResourceId(final String resourceId) {
		resoucesGen.AddResourceId(resourceId);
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

			// MIME headers
			writer.writeRaw("MIME-Version:1.0");
			writer.writeRaw("\n");
			writer.writeRaw("Content-Type: multipart/related");
			writer.writeRaw("; boundary=\"boundary1\"; type=\"text/html\"");
			writer.writeRaw("\r\n");
			writer.writeRaw("Subject: ");
			writer.writeRaw("Document WebI in MHTML format");
			writer.writeRaw("\n");
			writer.writeRaw("\n");
			writer.writeRaw("--boundary1\n");
			writer.writeRaw("Content-Type: text/html\n");
			writer.writeRaw("\n");

			// Each lookup advances the shared reader, so styles are written before the page walker
			// runs; without a report element the headers, resources and closing delimiter are
			// still written.
			if (reader.readToStartElement(XMLTags.Namespace, "report")) {
				// generate style tag
				if (reader.readToStartElement(XMLTags.Namespace, "styledict")) {
					styleDictionary.GenerateCssStyles();
				}

				if (reader.readToStartElement(XMLTags.Namespace, "page")) {
					PageElements.Generate();
				}
			}

			resoucesGen.GenerateResource();

			writer.writeRaw("\n--boundary1--");

		} catch (XmlException ex) {
			throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID
					.create(null, null, ex).fillInStackTrace();
		} catch (HtmlException ex) {
			// HTML write errors are logged without rethrowing, so output written so far is kept
			// and the closing delimiter is skipped.
			LOGGER.error("HtmlPageGenerator.ParseReportOutputXml failed", ex);
		}
	}
}
