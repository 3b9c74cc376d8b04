package com.torvevia.rebean.wi.html;

import com.torvevia.log.Logger;
import com.torvevia.rebean.internal.markup.HtmlException;
import com.torvevia.rebean.internal.markup.HtmlWriter;
import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.wi.DocumentInstanceImpl;
import com.torvevia.rebean.wi.Image;

import java.util.ArrayList;

import org.apache.xerces.impl.dv.util.Base64;

/**
 * Collects image IDs while the page is generated, then writes each image as a base64 MIME part
 * under boundary "boundary1".
 */
public final class MHtmlResourcesGenerator {

	/**
	 * Tracing
	 */
	private static final Logger LOGGER = Logger
			.getInstance(MHtmlPartGenerator.class.getName());

	/**
	 * Table of resources id.
	 */
	private ArrayList graphAsBlobTable;

	/**
	 * Document instance
	 */
	private DocumentInstanceImpl document = null;

	/**
	 * Document writer
	 */
	protected HtmlWriter writer;

	/**
	 * Constructor.
	 */
	public MHtmlResourcesGenerator(final DocumentInstanceImpl doc,
			final HtmlWriter htmlWriter) {

		// Kept in insertion order. Duplicate IDs are not removed, so the same image would be
		// written twice.
		graphAsBlobTable = new ArrayList();
		document = doc;
		writer = htmlWriter;
	}

	/**
	 * Adds a resource id to the resource table.
	 */
	public void AddResourceId(final String resourceId) {
		// Null and empty IDs are skipped, so no part with an empty Content-id is written.
		if (null != Strings.nullForEmpty(resourceId)) {
			graphAsBlobTable.add(resourceId);
		}
	}

	/**
	 * Generates all resource referred by the resource table. Each blob is
	 * encoded in base 64 and written in the html writer.
	 */
	public void GenerateResource() {
		// With no document, no image parts are written. The calling generators still write the
		// closing boundary.
		if (null == document)
			return;

		int i;
		// One part per registered ID, in the order the IDs were added.
		for (i = 0; i < graphAsBlobTable.size(); i++) {
			String graphUid = (String) graphAsBlobTable.get(i);
			try {
				Image graph = document.getImage(graphUid);

				// Every part begins with the boundary delimiter declared in the message header.
				writer.writeRaw("\n--boundary1");
				writer.writeRaw("\nContent-Type:");
				writer.writeRaw(graph.getContentType());
				writer.writeRaw("\n");
				writer.writeRaw("Content-id:<");
				writer.writeRaw(graphUid);
				writer.writeRaw(">\n");
				// Image bytes are base64 encoded, as this header declares.
				writer.writeRaw("Content-Transfer-Encoding: base64\n");
				writer.writeRaw("Content-Disposition:inline\n\n");
				byte[] graphBlob = graph.getBinaryContent();
				writer.writeRaw(EncodeIn64Base(graphBlob));
			} catch (HtmlException ex) {
				// An HtmlException fails only this image. The remaining images are still written.
				LOGGER
						.error("HtmlPageGenerator.GenerateResource failed", ex);
			}
		}

	}

	/**
	 * Encodes the given bytes in base 64.
	 */
	private static String EncodeIn64Base(final byte[] input) {

		// estimated encoded length, rounded up to a multiple of 4
		double dLength = input.length * 1.3333333333333333d;

		long lLength = (long) dLength;

		if (lLength % 4L != 0L) {
			lLength += 4L - (lLength % 4L);
		}

		return Base64.encode(input);
	}
}
