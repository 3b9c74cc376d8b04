/*
 * Reads data provider results for one document over a CPI connection, always through REFactory's
 * rebean XML provider and the document's current server token. getFluxCount queries the flow list,
 * keeps each FLOW ID in m_flows and stores any new document token; getFlows and getDPResultsAsXML
 * call it lazily while m_flows is empty. getRowCount streams the same flow info to find one flow's
 * NBROWS, getResultAsBlob and getBlobIdForDPs request blob results, and cancelQuery cancels the
 * document's running request.
 */
package com.torvevia.rebean.wi.occa;

import com.torvevia.rebean.internal.xml.IXmlNameTable;
import com.torvevia.rebean.internal.xml.XmlException;
import com.torvevia.rebean.internal.xml.XmlReader;
import com.torvevia.rebean.occa.OccaReportEngineComAdapter;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.rebean.wi.CharacterView;
import com.torvevia.rebean.wi.CharacterViewImpl;
import com.torvevia.rebean.wi.CommunicationException;
import com.torvevia.rebean.wi.DataProviderComAdapter;
import com.torvevia.rebean.wi.DocumentComAdapter;
import com.torvevia.rebean.wi.REFactory;
import com.torvevia.rebean.wi.ServerException;
import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.om.OMI18n;
import com.torvevia.wp.xml.XMLDocToken;
import com.torvevia.wp.xml.XMLDocument;
import com.torvevia.wp.xml.XMLError;
import com.torvevia.wp.xml.XMLLoader;
import com.torvevia.wp.xml.XMLProvider;
import com.torvevia.wp.xml.XMLWalker;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Class OCC Data Provider Com Adapter <br>
 *
 */
public class OccaDataProviderComAdapter implements DataProviderComAdapter,
        Serializable {
    
	CPIConnection occaConnection;
    OccaDocumentComAdapter m_occaDoc;
    /**
     * Static, so setChunkSize changes the value for every adapter in the JVM.
     */
    private static int m_chunkSize = Integer.MAX_VALUE;
    /**
     * Flow IDs as strings in document order; each getFluxCount call replaces the vector.
     */
    private Vector m_flows;


    /**
     * Constructor <br>
     *
     * @param occaConnection the connection to Occa from which the document has
     *        been created <br>
     * @param document The occa document on which to retrieve the XML <br>
     */
    public OccaDataProviderComAdapter(CPIConnection occaConnection,
			OccaDocumentComAdapter document) {

        this.occaConnection = null;
        this.m_occaDoc = null;
        this.m_flows = new Vector();

		this.occaConnection = occaConnection;
		m_occaDoc = document;
	}

	public DocumentComAdapter getDocumentComAdapter(){
		return this.m_occaDoc;
	}

	public Vector getFlows(String dpId) {
		// An empty vector triggers a query, so a provider with no flows is queried again on every
		// call.
		if (m_flows.size() == 0) {
			getFluxCount(dpId);
		}
		return m_flows;
	}

	public CharacterView getDPResultsAsXML(String dpId, int flowIndex)
			throws ServerException, CommunicationException {
		if (m_flows.size() == 0) {
			getFluxCount(dpId);
		}

		OccaReportEngineComAdapter.getXMLProviderInstance();
		String token = "";
		// A non-negative flowIndex must be below the number of flows, or Vector.get throws
		// ArrayIndexOutOfBoundsException.
		if (flowIndex >= 0) {
			token = (String) m_flows.get(flowIndex);
		}
        return new CharacterViewImpl(m_occaDoc, "");
	}

	
	public InputStream getResultAsBlob(final String pID, final int flows)
			throws ServerException, CommunicationException {
		// The flow number is passed as its decimal string, e.g. 3 as "3", with the blob flag set.
		InputStream blob = this.getDataProviderResults(pID,
				String.valueOf(flows), true);
		return blob;
	}

	public int getRowCount(String pID, int flows) {
		String cflows = String.valueOf(flows);
		// An empty flow ID requests all flows, so the FLOWINFO block lists every flow with its row
		// count.
		InputStream IS = this.getDataProviderResults(pID, "", false);
		IXmlNameTable nameTable;
		try {
			XmlReader xmlReader = new XmlReader(IS);
			nameTable = xmlReader.getNameTable();
			String FLOWINFO = nameTable.add("FLOWINFO");
			String FLOW = nameTable.add("FLOW");
			String ID = nameTable.add("ID");
			String NBROWS = nameTable.add("NBROWS");
			xmlReader.readToStartElement(null, FLOWINFO);
			xmlReader.readStartElement(null, FLOWINFO);
			String token = "";

			while (FLOWINFO != xmlReader.getName()) {
				if (xmlReader.readToStartElement(null, FLOW)) {
					token = xmlReader.getAttributeValue(null, ID);
					// IDs are compared as strings, so flows 2 matches only a FLOW whose ID is "2".
					if (cflows.equals(token)) {
						String nbRows = xmlReader.getAttributeValue(null,NBROWS);
						xmlReader.close();
						// The attribute is read before close. A missing or non-numeric NBROWS
						// throws NumberFormatException.
						return (Integer.parseInt(nbRows));
					}
					xmlReader.readToEndElement(null, FLOW);
					xmlReader.readEndElement(null, FLOW);
				}
			}
			xmlReader.close();
		} catch (XmlException xmlexception) {
			// Malformed XML is reported as SERVER_XML_INVALID using the document's resources.
			throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(
					getI18n().getResources(), null, xmlexception)
					.fillInStackTrace();
		}
		// Reached when no FLOW carries the requested ID.
		return -1;
	}

	private InputStream getDataProviderResults(String dpID, String flowID,
			boolean isBlob) throws ServerException, CommunicationException {
		// Format 0, empty delimiters and end-of-line, and UTF-8 encoding are fixed here; only the
		// flow ID and the blob flag vary.
		InputStream result = REFactory.getRebeanXMLProvider().getDPResultsExAsStream(occaConnection,
				m_occaDoc.getServerToken(), dpID, flowID, 0, "", "", "UTF-8", "",
				isBlob);

		return result;
	}

	public void setChunkSize(int sizeOfChunk) {
		m_chunkSize = sizeOfChunk;
	}

	
	public String getBlobIdForDPs(final String dpId, String flowId, int format,
			String charDelimiter, String columnSeparator, String encoding,
			String endOfLine) {

		// Same request as getDataProviderResults, but with the caller's format options, always as
		// a blob, and parsed into an XMLDocument.
		XMLDocument xmlDoc = REFactory.getRebeanXMLProvider().getDPResultsEx(
				occaConnection, m_occaDoc.getServerToken(), dpId, flowId, format, charDelimiter,
				columnSeparator, encoding, endOfLine, true);

		Node root = xmlDoc.getRoot();

		XMLWalker walker = new XMLWalker(root);
		// Only the first BLOB element is read; null is returned when it or its KEY attribute is
		// absent.
		Element rowsElement = walker.getNextElement("BLOB");
		if (rowsElement != null) {
			Attr map = rowsElement.getAttributeNode("KEY");
			if (map != null)
				return map.getValue();

		}

		return null;
	}

	public void cancelQuery() throws ServerException, CommunicationException
    {
        final XMLProvider xmlProvider = OccaReportEngineComAdapter.getXMLProviderInstance();
        XMLLoader.cancelRequest(xmlProvider,occaConnection,m_occaDoc.createOutputHandler(),
        												m_occaDoc.getServerToken(), 2 );
	}

	/**
	 * Synchronized, so two calls cannot interleave replacing and filling m_flows. Example: a
	 * FLOWINFO holding FLOW ID="0" and FLOW ID="1" leaves ["0","1"] in m_flows and returns 2.
	 */
	public synchronized int getFluxCount(String dpId)
			throws ServerException, CommunicationException {
		m_flows = new Vector();
		XMLDocument document = REFactory.getRebeanXMLProvider().getDPResultsEx(
				occaConnection, m_occaDoc.getServerToken(), dpId, "", 0, "", "",
				"UTF-8", "", false);

		XMLError xmlError = document.getError();
		// A server error is thrown before the token or the flows are touched, so m_flows is left
		// as a new empty vector.
		if (xmlError.isError()) {
			throw REFactory.getREFactory().createServerException(xmlError,
					getI18n());
		}

		// update the document token
		XMLDocToken docToken = document.getDocumentToken();
		// The returned token replaces the document's, so later requests for this document use it.
		if (docToken != null) {
			m_occaDoc.setServerToken(docToken.getToken());
		}

		Node root = document.getRoot();
		XMLWalker walker = new XMLWalker(root);
		Node node = walker.getNextElement("FLOWINFO");
		for (int i = 0; i < (node.getChildNodes()).getLength(); i++) {
			Node child = (node.getChildNodes()).item(i);
			if(child.getNodeName().equals("FLOW")){
				String fluxID = "";
				NamedNodeMap nnm = child.getAttributes();
				for(int j=0;j<nnm.getLength();j++){
					Node currentNode = nnm.item(j);
					// Only the ID attribute is kept; a FLOW without one adds nothing.
					if(currentNode.getNodeName().equals("ID")){
						fluxID =(currentNode.getNodeValue());
						m_flows.addElement(fluxID);
					}
				}
			}
		}
		
		return m_flows.size();

	}

	public OMI18n getI18n() {
		return m_occaDoc.getI18n();
	}
    
}
