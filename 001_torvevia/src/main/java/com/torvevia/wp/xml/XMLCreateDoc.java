/*
 * Loads an existing document, or creates one from a custom data provider source, through an
 * XMLProvider and reports each stage to an XMLCreateDocHandler. When no provider is given, both
 * entry points fall back to CPIFactory.getXMLProvider. An error in the returned document stops at
 * documentLoadingError. A warning is reported and processing continues. On success the handler
 * receives the new document token, the CREATEDOCUMENT element is parsed into its output handler,
 * and documentLoaded(true) comes last.
 */
package com.torvevia.wp.xml;

import com.torvevia.rebean.internal.util.AssertException;
import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.cpi.CPIFactory;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.pdp.CustomDataProviderSource;
import com.torvevia.wp.om.pdp.DSStatus;
import com.torvevia.wp.om.pdp.QTDataSourceProvider;

import java.io.IOException;
import java.io.StringWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XMLCreateDoc loads the document from an XML stream and notifies an instance of the Handler interface.
 */
public class XMLCreateDoc implements DBGTraceable {
    /**
     * Trace parameters.
     */
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(XMLCreateDoc.class);

    public int getDebugClassID() {
        return DBG_CLASS_ID;
    }

    /**
     * Loads a document.
     * 
     * @param connection
     *            the connection
     * @param handler
     *            the handler
     * @param documentId
     *            the document id
     */
    public static void load(CPIConnection connection, XMLCreateDocHandler handler, String documentId) {
        // Passing a null provider makes the overload below use the CPIFactory provider.
        load(null, connection, handler, documentId);
    }

    /**
     * Loads a document.
     * 
     * @param provider
     *            the XML provider
     * @param connection
     *            the connection used to load the document
     * @param handler
     *            the handler that is notified of all the document events (document creation, document loading...)
     * @param id
     *            the document id
     */
    public static void load(XMLProvider provider, CPIConnection connection, XMLCreateDocHandler handler, String id) {
        DBGMain
                .log(
                        5,
                        XMLCreateDoc.class,
                        "Loading", null);

        if (provider == null) {
            provider = CPIFactory.getXMLProvider();
        }

        // The token mode is taken from the global XMLFactory instance.
        XMLDocument xml = provider.createDocument(connection, XMLFactory.getXMLFactory().getTokenMode(), id);
        XMLError err = xml.getError();

        // On an error, the handler is never given a document or a documentLoaded call. On a
        // warning, the warning is reported first and loading continues.
        if (err.isError()) {
            handler.documentLoadingError(err);
            return;
        } else if (err.isWarning()) {
            handler.documentLoadingWarning(err);
        }

        DBGMain
                .log(
                        5,
                        XMLCreateDoc.class, "Loading Done",
                        null);

        initializeDocument(handler, xml.getDocumentToken(), xml, id);
    }

    /**
     * Notifies the handler of the created document and parses the CREATEDOCUMENT output.
     * @param handler the handler to notify
     * @param token the document token, or null
     */
    static void initializeDocument(XMLCreateDocHandler handler, XMLDocToken token, XMLDocument xml, String id) {
        // With a token, the handler first receives its string form and then the token object.
        // Without a token, createDocument receives "" and setDocumentToken is skipped. The id
        // always goes in as the second argument, with null as the third.
        if (token != null) {
            handler.createDocument(token.getToken(), id, null);
            handler.setDocumentToken(token);

            DBGMain
                    .log(
                            5,
                            XMLCreateDoc.class,
                            "Document created" + token.getToken(), null);
        } else {
            handler.createDocument("", id, null);
        }
        // Output is parsed only when the handler supplies an output handler and the response
        // contains a CREATEDOCUMENT element. documentLoaded(true) follows in every case.
        XMLOutputHandler oh = handler.getOutputHandler();
        if (oh != null) {
            Element cd = new XMLWalker(xml.getRoot()).getNextElement("CREATEDOCUMENT");
            if (cd != null) {
                XMLOutputParser.parseOutput(cd, oh, null, null);
            }
        }

        handler.documentLoaded(true);
    }

    public static void createDocument(CPIConnection connection, XMLCreateDocHandler handler,
            CustomDataProviderSource dpSource) {
        createDocument(null, connection, handler, dpSource);
    }

    /**
     * Serialises the source to XML text in memory, sends that text to the provider, and reports
     * the outcome to the handler as load does.
     */
    public static void createDocument(XMLProvider provider, CPIConnection connection, XMLCreateDocHandler handler,
            CustomDataProviderSource dpSource) {

        if (provider == null) {
            provider = CPIFactory.getXMLProvider();
        }

        StringWriter stringWriter = new StringWriter();
        XMLWriter writer = new XMLWriter(stringWriter);
        writer.setFormatter(new XMLFormatter());
        // An IOException from writeXML is rethrown as an unchecked AssertException instead of
        // being passed to the handler.
        try {
            dpSource.writeXML(writer);
            stringWriter.flush();
        } catch (IOException e) {
            throw new AssertException(e);
        }

        XMLDocument xml = provider.createDocumentFromPersonalDp(connection, XMLFactory.getXMLFactory().getTokenMode(),
                stringWriter.toString());

        XMLError err = xml.getError();

        if (err.isError()) {
            DBGMain
                    .log(
                            1,
                            XMLCreateDoc.class,
                            "failed to create document base on a personal data provider.", null);
            handler.documentLoadingError(err);
            return;
        } else if (err.isWarning()) {
            handler.documentLoadingWarning(err);
        }

        XMLDocToken token = xml.getDocumentToken();
        // A QTDataSourceProvider source follows the same path as load, with its universe ID as the
        // ID. Any other source goes through createDocumentFromPersonalDp and the DSINFOS and DP
        // parsing below.
        if (dpSource instanceof QTDataSourceProvider) {
            initializeDocument(handler, token, xml, ((QTDataSourceProvider) dpSource).getUniverseID());
        } else {

            if (token != null) {
                handler.createDocumentFromPersonalDp(token.getToken());
                handler.setDocumentToken(token);
            } else {
                handler.createDocumentFromPersonalDp("");
            }

            XMLOutputHandler oh = handler.getOutputHandler();
            if (oh != null) {
                // The custom data source handler is used without a null check. It receives the
                // source before any DSINFOS element is parsed.
                XMLCustomDataSourceHandler dsoh = oh.getCustomDataSourceHandler();
                dsoh.setCustomDataProviderSource(dpSource);
                Element cd = new XMLWalker(xml.getRoot()).getNextElement("CREATEDOCUMENT");
                if (cd != null) {
                    NodeList nodes = cd.getChildNodes();
                    int n = nodes.getLength();
                    for (int i = 0; i < n; i++) {
                        Node node = nodes.item(i);
                        if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
                            if (node.getNodeName().equals("DSINFOS")) {
                                XMLCustomDataSourceParser.parseDS((Element) node, dsoh);
                            }
                        }
                    }

                    // The children are scanned twice: every DSINFOS first, then every DP. The DP
                    // elements are parsed only if the source's status is CREATED once the DSINFOS
                    // pass has finished.
                    if (dpSource.getDSStatus() == DSStatus.CREATED) {
                        for (int i = 0; i < n; i++) {
                            Node node = nodes.item(i);
                            if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
                                if (node.getNodeName().equals("DP")) {
                                    XMLCustomDataSourceParser.parseDP((Element) node, dsoh);
                                }
                            }
                        }
                    }
                }
            }

            // This call covers only the non-QT branch, because initializeDocument already calls
            // documentLoaded for QT sources.
            handler.documentLoaded(true);
        }
    }
}
