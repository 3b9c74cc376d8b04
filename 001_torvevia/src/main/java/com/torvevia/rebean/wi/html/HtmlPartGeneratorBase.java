/*
 * Base for part generators: after rejecting null streams it switches the generator into
 * report-parts mode and installs a flat style dictionary and a page walker bound to this
 * generator.
 */
package com.torvevia.rebean.wi.html;

import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Hashtable;

public abstract class HtmlPartGeneratorBase extends HtmlGenerator {

	/**
	 * PageElement generator for part report
	 */
	protected PageElement PageElements;

	/**
	 * Constructor
	 */
	public HtmlPartGeneratorBase(InputStream inputStream, Writer outputStream,
			Charset encoding, Hashtable tableTocRef) {
		super(inputStream, outputStream, encoding, tableTocRef);

		if (null == inputStream || null == outputStream) {
			throw new IllegalArgumentException();
		}

		setReportParts(true);

		styleDictionary = new FlatStyleDictionary(this);

		PageElements = new PageElement(this);
	}

}
