package com.torvevia.rebean.wi.internal;

import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.internal.xml.IXmlWriteable;
import com.torvevia.rebean.internal.xml.XmlException;
import com.torvevia.rebean.internal.xml.XmlWriter;
import com.torvevia.rebean.wi.OpenDocumentParameters;

/**
 * Represents the DOCSPEC XML element of a document.
 *
 * An example DOCSPEC
 * <DOCSPEC REPOTYPE="ENTERPI" DOCID="5429-45c" TYPE="ENTERPI" XI_UNV="no" XI_UOB="yes">
 */
public class XmlDocSpec implements IXmlWriteable {
	// Just the essential attributes in DOCSPEC.
	private String repoType = null;
	private String docId = null;
	private String docType = null;
	private OpenDocumentParameters parameters = null;

	/**
	 * Ctor.
	 */
	public XmlDocSpec(String repoType, String docId, String docType, OpenDocumentParameters parameters) {
		// Only checked when assertions are enabled; otherwise writeXml skips any empty attribute.
		assert (!Strings.isEmpty(repoType));
		assert (!Strings.isEmpty(docId));
		assert (!Strings.isEmpty(docType));

		this.repoType = repoType;
		this.docId = docId;
		this.docType = docType;

		this.parameters = parameters;
	}

	/**
	 * Writes out the DOCSPEC XML block.
	 * @param w a XmlWriter to write to.
	 */
	public void writeXml(XmlWriter w) throws XmlException {
		assert (w != null);

		w.startElement("DOCSPEC");

		if (false == Strings.isEmpty(repoType))
			w.attribute("REPOTYPE", repoType);
		if (false == Strings.isEmpty(docId))
			w.attribute("DOCID", docId);
		if (false == Strings.isEmpty(docType))
			w.attribute("TYPE", docType);

		if (null != parameters) {
			// Inverted flag: ignoring refresh on open writes "no".
			w.attribute("HANDLE_REFRESH_ON_OPEN", parameters
					.isIgnoreRefreshOnOpen() ? "no" : "yes");
			// DOCID_REF is written only for a positive ID, so zero or a negative ID leaves it out.
			if (0 < parameters.getTrackDataReferenceDocId())
				w.attribute("DOCID_REF", Integer.toString(parameters
						.getTrackDataReferenceDocId()));
		}

		w.endElement("DOCSPEC");
	}
}
