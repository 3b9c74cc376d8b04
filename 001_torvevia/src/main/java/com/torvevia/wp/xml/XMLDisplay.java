package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.cpi.CPIFactory;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.awt.Component;
import java.io.InputStream;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

/**
 * Static helpers that send report requests through an XMLProvider and report the outcome to an
 * XMLDisplayHandler.
 */
public class XMLDisplay implements DBGTraceable {

    private static final int DBG_CLASS_ID
            = DBGClassIDGenerator.getNewID(XMLDisplay.class);

    public int getDebugClassID() {
        return DBG_CLASS_ID;
    }

    /**
     * Retrieves CSV representation of a page or a range of pages of a document that
     * has to be processed
     *
     * @param cpiCon        CPIConnection
     * @param xmlHandler    XMLHandler
     * @param documentToken Document Token (A null value generates exception)
     * @param dataProvider
     * @param rangeSpec     Range of pages
     * @param targetDoc     Document name where the report will be send to (Empty to preserve current dpValue)
     * @param features      additionnal features
     * @param service       Server service that needs the report send to it
     * @param locale
     * @param addHeaders Add headers info to the CSV
     * @return An Inputstream to the received Core Export XML
     */
    public static InputStream getResultsAsCSV(CPIConnection cpiCon,
                                              XMLDisplayHandler xmlHandler,
                                              String documentToken,
                                              String dataProvider,
                                              String rangeSpec,
                                              String targetDoc,
                                              String features,
                                              String service,
                                              String locale,
                                              boolean addHeaders)
    {
        /*
         * Synchronize on the connection to avoid inconsistent requests to
         * the XMLServer
         */
        synchronized (cpiCon) {
            // Get the provider (essentially singleton)
            XMLProvider xmlP = CPIFactory.getXMLProvider();
            // Send the results to the specific server
            InputStream result = xmlP.getDPResultsExAsStream(cpiCon,
                                                             documentToken, dataProvider, rangeSpec,
                                                             -1, targetDoc, features, service, locale, addHeaders);
            // A null stream is turned into an INTERNAL error on the handler, and null is returned,
            // so callers must check for null.
            if (result == null) {
                DBGMain.log(1,XMLDisplay.class,
                               "getResultsAsCSV : No XML from server", null);
                XMLError err = new XMLError();
                err.addError("ERR", "WIJ", "", "INTERNAL", "On getResultsAsCSV no XML from server");
                xmlHandler.documentLoadingError(err);
                return null;
            }
            DBGMain.log(5, XMLDisplay.class, "saveAsCSV : Run OK", null);
            // The handler is told the document is loaded before the caller has read the stream.
            xmlHandler.documentLoaded(true);
            return result;
        }
    }

    /**
     * @param cpiCon                 CPIConnection
     * @param xmlHandler             XMLHandler
     * @param documentToken          Document Token (A null value generates exception)
     * @param targetDoc              Document name where the report will be send to (Empty to preserve current dpValue)
     * @param xmlDoc                 Core XML to send to the server
     * @param service                Server service that needs the report send to it
     * @param refreshdata            if true, the document data has to be refreshed
     * @param useReportSheet         Option to compile with the report sheet
     * @param flatResultRowPerStream Option for streams
     * @return An Inputstream to the received Core XML
     */
    public static InputStream load(CPIConnection cpiCon,
                                   XMLDisplayHandler xmlHandler,
                                   String documentToken,
                                   String targetDoc,
                                   String xmlDoc,
                                   String service,
                                   boolean refreshdata,
                                   boolean useReportSheet,
                                   int flatResultRowPerStream)
    {
        // A null provider makes the full overload use the default one from CPIFactory.
        return load(null,cpiCon, xmlHandler, documentToken, targetDoc, xmlDoc,
                    service,refreshdata, useReportSheet, flatResultRowPerStream);
    }

    /**
     * @param cpiCon                 CPIConnection
     * @param xmlHandler             XMLHandler
     * @param documentToken          Document Token (A null value generates exception)
     * @param targetDoc              Document name where the report will be send to (Empty to preserve current dpValue)
     * @param xmlDoc                 Core XML to send to the server
     * @param service                Server service that needs the report send to it
     * @param refreshdata            if true, the document data has to be refreshed
     * @param useReportSheet         Option to compile with the report sheet
     * @param flatResultRowPerStream Option for streams
     * @return An Inputstream to the received Core XML
     */
    public static InputStream load(XMLProvider xmlProvider,
                                   CPIConnection cpiCon,
                                   XMLDisplayHandler xmlHandler,
                                   String documentToken,
                                   String targetDoc,
                                   String xmlDoc,
                                   String service,
                                   boolean refreshdata,
                                   boolean useReportSheet,
                                   int flatResultRowPerStream)
    {
        /*
         * Synchronize on the connection to avoid inconsistent requests to
         * the XMLServer
         */
        synchronized (cpiCon) {
            // The check skips building the message string when info logging is off.
            if (DBGMain.isInfoEnabled(XMLDisplay.class)) {
                DBGMain.log(5, XMLDisplay.class, "Running document token " + documentToken, null);
            }
            // Get the provider (essentially singleton)
            if (xmlProvider == null) {
                xmlProvider = CPIFactory.getXMLProvider();
            }
            // A null xmlDoc is reported as an error without contacting the server; the lock is
            // still released on return.
            if (xmlDoc == null) {
                DBGMain.log(1, XMLDisplay.class, "submitDocument : No XML to send to server", null);
                XMLError err = new XMLError();
                err.addError("ERR", "WIJ", "", "INTERNAL", "No XML to send to server");
                xmlHandler.documentLoadingError(err);
                return null;
            }
            // Send the report to the specific server
            InputStream result =
                    xmlProvider.submitReport(cpiCon, documentToken, XMLFactory.getXMLFactory().getTokenMode(), targetDoc, xmlDoc, service, refreshdata, useReportSheet, flatResultRowPerStream);
            // A null reply becomes an INTERNAL error and the method returns null.
            if (result == null) {
                DBGMain.log(1, XMLDisplay.class, "submitDocument : No XML from server", null);
                XMLError err = new XMLError();
                err.addError("ERR", "WIJ", "", "INTERNAL", "On submitDocument no XML from server");
                xmlHandler.documentLoadingError(err);
                return null;
            }
            DBGMain.log(5, XMLDisplay.class, "submitDocument : Run OK", null);
            xmlHandler.documentLoaded(true);
            return result;
        }

    }

    /**
     * Gets the document specified by documentToken and return a BLOB key.
     * The renderer can load the document using this blob key.
     *
     * @param cpiCon        CPIConnection
     * @param xmlHandler    XMLHandler
     * @param documentToken Document Token (A null value generates exception)
     * @param targetDoc     Document name where the report will be send to (Empty to preserve current dpValue)
     * @param xmlDoc        Core XML to send to the server
     * @param service       Server service that needs the report send to it
     * @param refreshData   if true, the document data has to be refreshed
     */
    public static void loadWithBlob(XMLProvider xmlProvider,
                                    CPIConnection cpiCon,
                                    XMLDisplayHandler xmlHandler,
                                    String documentToken,
                                    String targetDoc,
                                    String xmlDoc,
                                    String service,
                                    boolean refreshData,
                                    int flatResultRowPerStream)
    {
        XMLDocument doc = null;
        XMLError err = null;
        InputStream result=null;
        // With no XML to submit the next page is requested; otherwise the XML is submitted. Both
        // ask for the report sheet (true).
        if (xmlDoc==null){
          result = nextPage(xmlProvider,cpiCon, xmlHandler, documentToken, targetDoc,
                                      service,refreshData,true);
        }else{
          result = load(xmlProvider,cpiCon, xmlHandler, documentToken, targetDoc,
                                      xmlDoc, service, refreshData, true, flatResultRowPerStream);
        }
        // Both callees already reported the failure to the handler, so nothing more is reported
        // here.
        if (result == null)
            return;

        XMLParser parser = XMLParserFactory.getInstance().getParser();

        try {
            // Parse failures are rethrown unchecked with the stack trace text as message, not
            // reported to the handler.
            doc = parser.parse(result);
        } catch(Exception ex) {
            throw new RuntimeException(XMLHelper.getStacktrace(ex));
        }

        err = doc.getError();
        // The token is passed on before the error check, so it is kept even when the result is an
        // error.
        XMLDocToken wijtoken = doc.getDocumentToken();
        if (wijtoken != null) {
            xmlHandler.setDocumentToken(wijtoken);
        }

        if (err.isError()) {
            DBGMain.log(1,XMLDisplay.class, "loadWithBlob : Loading Fail", null);
            xmlHandler.documentLoadingError(err);
        } else {
            // Find the blob element
            XMLWalker walker = new XMLWalker(doc.getRoot());
            // Only the first BLOB element is used; without one, no key is set and nothing is
            // reported.
            Element el = walker.getNextElement("BLOB");
            if (el != null) {
                // A BLOB with no KEY attribute is only logged; the handler gets no key and no
                // error.
                Attr a = el.getAttributeNode ("KEY");
                if (a != null) {
                    xmlHandler.setBlobKey (a.getValue());
                } else {
                   DBGMain.log (1, XMLDisplay.class, "Missing attribute KEY for BLOB ", null);
               }
            }
        }
    }

    /**
     * Goes to the next page of the report specified by documentToken
     *
     * @param cpiCon
     * @param xmlHandler
     * @param documentToken
     * @param sendTo
     * @param service
     * @param refreshData
     * @param useReportSheet
     * @return An InputStream to the received Core Export XML
     */
    public static InputStream nextPage(CPIConnection cpiCon,
                                       XMLDisplayHandler xmlHandler,
                                       String documentToken,
                                       String sendTo,
                                       String service,
                                       boolean refreshData,
                                       boolean useReportSheet)
    {
       // A null provider makes the full overload use the default one from CPIFactory.
       return nextPage(null,cpiCon,  xmlHandler,
		       documentToken,  sendTo,  service,  refreshData,  useReportSheet);
    }

    /**
     * Goes to the next page of the report specified by documentToken
     *
     * @param cpiCon
     * @param xmlHandler
     * @param documentToken
     * @param sendTo
     * @param service
     * @param refreshData
     * @param useReportSheet
     * @return An InputStream to the received Core Export XML
     */
    public static InputStream nextPage(XMLProvider xmlProvider,
			       CPIConnection cpiCon,
			       XMLDisplayHandler xmlHandler,
			       String documentToken,
			       String sendTo,
			       String service,
			       boolean refreshData,
			       boolean useReportSheet)
    {
	/*
	 * Synchronize on the connection to avoid inconsistent requests to
	 * the XMLServer
	 */
	InputStream result = null;
	// Locking the connection keeps requests on one connection from overlapping; cpiCon must not be
	// null.
	synchronized (cpiCon) {
	    if (DBGMain.isInfoEnabled(XMLDisplay.class)) {
		DBGMain.log(5,XMLDisplay.class, "Running document token " + documentToken, null);
	    }
	    if (xmlProvider == null) {
		xmlProvider = CPIFactory.getXMLProvider();
	    }
	    // Send the report to the specific server
	    result = xmlProvider.getPages(cpiCon, documentToken, sendTo, service, refreshData, useReportSheet);
	    // A null reply becomes an INTERNAL error and the method returns null.
	    if (result == null) {
		DBGMain.log(1,XMLDisplay.class, "getPages : No XML from server", null);
		XMLError err = new XMLError();
		err.addError("ERR", "WIJ", "", "INTERNAL", "On getPages no XML from server");
		xmlHandler.documentLoadingError(err);
		return null;
	    }
	    DBGMain.log(5,XMLDisplay.class, "getPages : Run OK", null);
	    xmlHandler.documentLoaded(true);
	    return result;
	}

    }

    /**
     * Gets the document specified by documentToken and return a BLOB key.
     * The renderer can load the document using this blob key.
     *
     * @param cpiCon        CPIConnection
     * @param xmlHandler    XMLHandler
     * @param documentToken Document Token (A null value generates exception)
     * @param targetDoc     Document name where the report will be send to (Empty to preserve current dpValue)
     * @param service       Server service that needs the report send to it
     * @param refreshData   if true, the document data has to be refreshed
     */
    public static void nextPageWithBlob(XMLProvider xmlProvider,
                                    CPIConnection cpiCon,
                                    XMLDisplayHandler xmlHandler,
                                    String documentToken,
                                    String targetDoc,
                                    String service,
                                    boolean refreshData)
    {
        XMLDocument doc = null;
        XMLError err = null;
        // Always asks for the report sheet (true) when fetching the next page.
        InputStream result = nextPage(xmlProvider,cpiCon, xmlHandler, documentToken, targetDoc,
                                      service, refreshData, true);
        // nextPage has already reported the failure to the handler.
        if (result == null)
            return;

        XMLParser parser = XMLParserFactory.getInstance().getParser();

        try {
            // Parse failures are rethrown unchecked and not reported to the handler.
            doc = parser.parse(result);
        } catch(Exception ex) {
            throw new RuntimeException(XMLHelper.getStacktrace(ex));
        }

        // Unlike loadWithBlob, no document token is taken from this reply.
        err = doc.getError();

        if (err.isError()) {
            DBGMain.log(1,XMLDisplay.class, "loadWithBlob : Loading Fail", null);
            xmlHandler.documentLoadingError(err);
        } else {
            // Find the blob element
            XMLWalker walker = new XMLWalker(doc.getRoot());
            // Only the first BLOB element is used; without one, nothing happens.
            Element el = walker.getNextElement("BLOB");
            if (el != null) {
                // A missing KEY is only logged and the handler gets no key.
                Attr a = el.getAttributeNode ("KEY");
                if (a != null) {
                    xmlHandler.setBlobKey (a.getValue());
                } else {
                   DBGMain.log (1, XMLDisplay.class, "Missing attribute KEY for BLOB ", null);
               }
            }
        }
    }

    /**
     *
     * @param cpiCon
     * @param xmlHandler
     * @param documentToken
     * @param sendTo
     * @param drillLevel
     */
    public static XMLDocument drillMode(CPIConnection cpiCon,
                                        XMLDisplayHandler xmlHandler,
                                        String documentToken,
                                        String sendTo,
                                        int drillLevel)
    {
       // A null provider makes the full overload use the default one from CPIFactory.
       return drillMode(null,cpiCon, xmlHandler,documentToken, sendTo, drillLevel);
    }

    /**
     *
     * @param cpiCon
     * @param xmlHandler
     * @param documentToken
     * @param sendTo
     * @param drillLevel
     */
    public static XMLDocument drillMode(XMLProvider xmlProvider,
                                        CPIConnection cpiCon,
                                        XMLDisplayHandler xmlHandler,
                                        String documentToken,
                                        String sendTo,
                                        int drillLevel)
    {
        // Unlike the other requests, this one does not lock the connection.
        if (DBGMain.isInfoEnabled(XMLDisplay.class)) {
            DBGMain.log(5,XMLDisplay.class, "Setting drill mode " + documentToken, null);
        }
        // Get the provider (essentially singleton)
        if (xmlProvider == null) {
             xmlProvider = CPIFactory.getXMLProvider();
        }
        // Sent the report to the specific server
        XMLDocument toctree = xmlProvider.setDrillMode(cpiCon, documentToken, XMLFactory.getXMLFactory().getTokenMode(), sendTo, drillLevel);
        // Assumes the provider never returns null here; there is no null check as for the streams.
        XMLError err = toctree.getError();
        XMLDocToken wijtoken = toctree.getDocumentToken();
        if (wijtoken != null) {
            xmlHandler.setDocumentToken(wijtoken);
        }
        // An error returns null after reporting; a warning is reported and the tree is still
        // returned.
        if (err.isError()) {
            xmlHandler.documentLoadingError(err);
            return null;
        } else if (err.isWarning()) {
            xmlHandler.documentLoadingWarning(err);
        }
        DBGMain.log(5, XMLDisplay.class, "Drill Mode OK", null);
        xmlHandler.documentLoaded(true);
        return toctree;
    }
    /**
     * Gets the drill pages of the document specified by documentToken
     *
     * @param cpiCon         CPIConnection
     * @param xmlHandler     XMLHandler
     * @param documentToken  Document Token (A null value generates exception)
     * @param sendTo         Properties of the report
     * @param service        Server service that needs the report send to it
     * @param refreshData    if true, the document data has to be refreshed
     * @param useReportSheet Option to compile with the report sheet
     * @return An InputStream to the received Core Export XMLs
     */
    public static InputStream getDrillPages(CPIConnection cpiCon,
                                            XMLDisplayHandler xmlHandler,
                                            String documentToken,
                                            String sendTo,
                                            String service,
                                            boolean refreshData,
                                            boolean useReportSheet)
    {
        // Both provider and component null; the provider falls back to the CPIFactory default.
        return getDrillPages(null, null, cpiCon, xmlHandler, documentToken, sendTo, service, refreshData, useReportSheet);
    }

    /**
     * Gets the drill pages of the document specified by documentToken
     *
     * @param cpiCon         CPIConnection
     * @param xmlHandler     XMLHandler
     * @param documentToken  Document Token (A null value generates exception)
     * @param sendTo         Properties of the report
     * @param service        Server service that needs the report send to it
     * @param refreshData    if true, the document data has to be refreshed
     * @param useReportSheet Option to compile with the report sheet
     * @return An InputStream to the received Core Export XMLs
     */
    public static InputStream getDrillPages(XMLProvider xmlProvider,
                                            CPIConnection cpiCon,
                                            XMLDisplayHandler xmlHandler,
                                            String documentToken,
                                            String sendTo,
                                            String service,
                                            boolean refreshData,
                                            boolean useReportSheet)
    {
        // Component is passed as null.
        return getDrillPages(xmlProvider, null, cpiCon, xmlHandler, documentToken, sendTo, service, refreshData, useReportSheet);
    }

    /**
     * Gets the drill pages of the document specified by documentToken
     *
     * @param component      A component that is requesting the drill pages
     * @param cpiCon         CPIConnection
     * @param xmlHandler     XMLHandler
     * @param documentToken  Document Token (A null value generates exception)
     * @param sendTo         Properties of the report
     * @param service        Server service that needs the report send to it
     * @param refreshData    if true, the document data has to be refreshed
     * @param useReportSheet Option to compile with the report sheet
     * @return An InputStream to the received Core Export XMLs
     */
    public static InputStream getDrillPages(Component component,
                                            CPIConnection cpiCon,
                                            XMLDisplayHandler xmlHandler,
                                            String documentToken,
                                            String sendTo,
                                            String service,
                                            boolean refreshData,
                                            boolean useReportSheet)
    {
        // Provider null, so the CPIFactory default is used.
        return getDrillPages(null, component, cpiCon, xmlHandler, documentToken, sendTo, service, refreshData, useReportSheet);
    }

    /**
     * Gets the drill pages of the document specified by documentToken
     *
     * @param component      A component that is requesting the drill pages
     * @param cpiCon         CPIConnection
     * @param xmlHandler     XMLHandler
     * @param documentToken  Document Token (A null value generates exception)
     * @param sendTo         Properties of the report
     * @param service        Server service that needs the report send to it
     * @param refreshData    if true, the document data has to be refreshed
     * @param useReportSheet Option to compile with the report sheet
     * @return An InputStream to the received Core Export XMLs
     */
    public static InputStream getDrillPages(XMLProvider xmlProvider,
                                            Component component,
                                            CPIConnection cpiCon,
                                            XMLDisplayHandler xmlHandler,
                                            String documentToken,
                                            String sendTo,
                                            String service,
                                            boolean refreshData,
                                            boolean useReportSheet)
    {
        // Not synchronized on the connection, unlike load and nextPage.
        if (DBGMain.isInfoEnabled(XMLDisplay.class)) {
            DBGMain.log(5, XMLDisplay.class, "Running document token " + documentToken, null);
        }
        // Get the provider (essentially singleton)
        if (xmlProvider == null) {
            xmlProvider = CPIFactory.getXMLProvider();
        }
        // Sent the report to the specific server
        InputStream result = null;
        result = xmlProvider.getDrillPages(cpiCon, documentToken, sendTo, service, refreshData, useReportSheet);
        // A null reply becomes an INTERNAL error and the method returns null.
        if (result == null) {
            DBGMain.log(1,XMLDisplay.class, "getDrillPages : No XML from server", null);
            XMLError err = new XMLError();
            err.addError("ERR", "WIJ", "", "INTERNAL", "No XML from server");
            xmlHandler.documentLoadingError(err);
            return null;
        }
        DBGMain.log(5, XMLDisplay.class, "getDrillPages : Run OK", null);
        // Reported as loaded before the caller reads the stream.
        xmlHandler.documentLoaded(true);
        return result;
    }
}
