package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.cpi.CPIFactory;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XMLPublishDoc saves a document to the corporate folder and passes the
 * <code>DOCUMENT_SPEC</code> answer on to a handler.
 */
public class XMLPublishDoc implements DBGTraceable {
	
	/**
	 * Defines the xml tag for the document specification.
	 */
	public final static String DOCUMENT_SPEC = "DOCUMENT_SPEC";

	public final static String DOCID = "DOCID";
	public final static String VALUE = "VALUE";
	
	// Required for tracing.
	private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(XMLPublishDoc.class);

	public int getDebugClassID() {
		return DBG_CLASS_ID;
	}
	
	/**
	 * Saves a document to the corporate folder and loads the answer into the handler. 
	 * 
	 * @param connection The connection.
	 * @param handler the report.
	 * @param reqId report request info.
	 */
	public static void load(
			CPIConnection  connection,
			XMLPublishDocHandler handler,
			String            reqId, 
			String            docName, 
			String            categoryId, 
			String            keywords, 
			String            comment, 
			boolean           replaceDoc) 
	{
		// No provider is passed; the other overload always saves through the provider from
		// CPIFactory.
		load(null, connection, handler, reqId, docName, categoryId, keywords, comment, replaceDoc);
	}

	/**
	 * Saves a document to the corporate folder and loads the answer into the handler.
	 * The document is always saved through the provider of the CPIFactory.
	 * 
	 * @param provider Not used.
	 * @param connection The connection.
	 * @param handler the report.
	 * @param reqId       report request info.
	 */
	public static void load(
			XMLProvider  provider, 
			CPIConnection  connection,
			XMLPublishDocHandler handler,
			String            reqId, 
			String            docName, 
			String            categoryId, 
			String            keywords, 
			String            comment, 
			boolean           replaceDoc) 
	{
		// The whole save, the token handoff and every handler callback run while holding the
		// connection's lock, so no other caller can use this connection in between.
		synchronized (connection) {
			XMLDocument saveDocumentToCorporateAnswer = CPIFactory.getXMLProvider().saveDocumentToCorporate(connection, reqId, XMLFactory.getXMLFactory().getTokenMode(), docName, 
																							categoryId, keywords, comment, replaceDoc);

			XMLError error = saveDocumentToCorporateAnswer.getError();
			
			// Get the in-memory document token used for the loading process.
			XMLDocToken suspStatus = saveDocumentToCorporateAnswer.getDocumentToken();
			// The document token is handed over before the error check, so the handler gets it
			// even when the save reports an error.
			if (suspStatus != null) {
				handler.setDocumentToken(suspStatus);
			}
			
			
			// report errors and warnings to the handler
			
			if (error.isError()) {
				// On an error the handler sees neither documentLoaded nor publishDocument, and no
				// DOCID is read.
				handler.documentLoadingError(error);
				return;
			} else if (error.isWarning()) {
				handler.documentLoadingWarning(error);
			}

			DBGMain.log(5, XMLPublishDoc.class, "Loading Done", null);

			// Parse the output content if the handler accepts it.
			if (handler instanceof XMLOutputHandler) {
				// Only direct children of the root are scanned here; a DOCUMENT_SPEC nested deeper
				// is not parsed.
				NodeList nl     = saveDocumentToCorporateAnswer.getRoot().getChildNodes();
				int    len      = nl.getLength(); 
				Node   n;

				// go through all entries, only look for DOCUMENT_SPEC tags
				for (int i=0; i<len; i++) {
					n = nl.item(i);
					if (n != null && n.getNodeType() == Node.ELEMENT_NODE) {
						if (((Element)n).getNodeName().equals(DOCUMENT_SPEC)) {
							XMLOutputParser.parseOutput(((Element)n), (XMLOutputHandler)handler, null, null);	
						}
					}
				}
			}

			// Get the docId if present.
			Element      docspec; 
			Element   id; 
			// The DOCID lookup runs for every handler, not just output handlers, and uses the
			// first DOCUMENT_SPEC the walker reaches.
			XMLWalker walker = new XMLWalker(saveDocumentToCorporateAnswer.getRoot());
			docspec   = walker.getNextElement(DOCUMENT_SPEC);
			if (docspec != null) {
				walker    = new XMLWalker(docspec);
				id        = walker.getNextElement(DOCID); 
				if (id != null) {
					String str = id.getAttribute(VALUE);
					if (str != null)
						handler.setDocumentUID(str);
				}
			}

			// documentLoaded is always called before publishDocument, so the handler holds the
			// token and any document id before it publishes.
			handler.documentLoaded(true);
			handler.publishDocument(reqId);
			
		}
	}
}
