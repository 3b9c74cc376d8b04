/*
 * Adapts a report's drill info to a remote report server by exchanging XML through a shared
 * XMLProvider and a CPIConnection. beginDrill, executeDrill, snapshot and endDrill each send one
 * request. Each then adopts any new document token, clears the document's cadenza document and
 * marks the drill-bar cache stale. The drill-bar queries (free dimensions, details, bar,
 * hierarchies) all read one cached server reply that getDrillBarAndDim refetches only under the
 * conditions it checks. The class and its inner Handler, OutputHandler and PromptHandler also
 * receive load callbacks, sharing the status field and routing errors into thrown
 * ServerExceptions. setBODrillInfo must be called before nearly every other method, since they
 * dereference m_boDrillInfo.
 */
package com.torvevia.rebean.wi.occa;

import com.torvevia.log.Logger;
import com.torvevia.rebean.occa.OccaReportEngineComAdapter;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.rebean.wi.CommunicationException;
import com.torvevia.rebean.wi.DocumentInstanceImpl;
import com.torvevia.rebean.wi.DrillBar;
import com.torvevia.rebean.wi.DrillBarImpl;
import com.torvevia.rebean.wi.DrillBarObject;
import com.torvevia.rebean.wi.DrillBlock;
import com.torvevia.rebean.wi.DrillBlockImpl;
import com.torvevia.rebean.wi.DrillDetails;
import com.torvevia.rebean.wi.DrillDetailsImpl;
import com.torvevia.rebean.wi.DrillDimension;
import com.torvevia.rebean.wi.DrillDimensions;
import com.torvevia.rebean.wi.DrillDimensionsImpl;
import com.torvevia.rebean.wi.DrillElement;
import com.torvevia.rebean.wi.DrillElements;
import com.torvevia.rebean.wi.DrillElementsImpl;
import com.torvevia.rebean.wi.DrillFromElement;
import com.torvevia.rebean.wi.DrillFromElementImpl;
import com.torvevia.rebean.wi.DrillHierarchies;
import com.torvevia.rebean.wi.DrillHierarchiesImpl;
import com.torvevia.rebean.wi.DrillInfoComAdapter;
import com.torvevia.rebean.wi.DrillInfoImpl;
import com.torvevia.rebean.wi.DrillOption;
import com.torvevia.rebean.wi.DrillPath;
import com.torvevia.rebean.wi.DrillToElementImpl;
import com.torvevia.rebean.wi.REFactory;
import com.torvevia.rebean.wi.Report;
import com.torvevia.rebean.wi.ReportImpl;
import com.torvevia.rebean.wi.ReportMode;
import com.torvevia.rebean.wi.Reports;
import com.torvevia.rebean.wi.ReportsImpl;
import com.torvevia.rebean.wi.ServerException;
import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.om.OMI18n;
import com.torvevia.wp.xml.XMLBackupInfoHandler;
import com.torvevia.wp.xml.XMLCustomDataSourceHandler;
import com.torvevia.wp.xml.XMLDataProviderContainer;
import com.torvevia.wp.xml.XMLDataProviderHandler;
import com.torvevia.wp.xml.XMLDataSource;
import com.torvevia.wp.xml.XMLDataSourceHandler;
import com.torvevia.wp.xml.XMLDataSourceParametersHandler;
import com.torvevia.wp.xml.XMLDisplay;
import com.torvevia.wp.xml.XMLDisplayHandler;
import com.torvevia.wp.xml.XMLDocPropHandler;
import com.torvevia.wp.xml.XMLDocToken;
import com.torvevia.wp.xml.XMLDocument;
import com.torvevia.wp.xml.XMLDrill;
import com.torvevia.wp.xml.XMLDrillBarHandler;
import com.torvevia.wp.xml.XMLDrillHandler;
import com.torvevia.wp.xml.XMLDrillRepHandler;
import com.torvevia.wp.xml.XMLError;
import com.torvevia.wp.xml.XMLHandler;
import com.torvevia.wp.xml.XMLLoadFactory;
import com.torvevia.wp.xml.XMLOutputHandler;
import com.torvevia.wp.xml.XMLPromptHandler;
import com.torvevia.wp.xml.XMLProvider;
import com.torvevia.wp.xml.XMLQueryHandler;
import com.torvevia.wp.xml.XMLRefreshStatusHandler;
import com.torvevia.wp.xml.XMLReportSpecHandler;
import com.torvevia.wp.xml.XMLSecCmdHandler;
import com.torvevia.wp.xml.XMLTrackDataHandler;

import java.io.StringWriter;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is an OCCA implementation for the Drill Info report bean object.
 */
public final class OccaDrillInfoComAdapterImpl implements DrillInfoComAdapter, XMLDisplayHandler,
        XMLDrillHandler, XMLDrillBarHandler, java.io.Serializable {
    /**
     * Drill info this adapter serves; it gives access to the report, its document, the drill path
     * and the filter lists. It stays null until setBODrillInfo is called.
     */
    private DrillInfoImpl m_boDrillInfo = null;
    /**
     * Returned by isActive. setActive sets it, snapshot sets it to true and endDrill sets it to
     * false. Together with mustRefreshDrillbar it decides whether getDrillBarAndDim asks the
     * server again.
     */
    private boolean m_drillable = false;
    private CPIConnection occaConnection = null;
    /**
     * Scope list created by extendScopeOfAnalysis. While non-null, every block-based executeDrill
     * writes it as SCOPE_KEYS. Nothing in this class resets it afterwards.
     */
    private DrillElements m_scopeElements = null;
    /**
     * Block of the last block-based executeDrill, returned by getActiveBlockID and cleared by
     * endDrill.
     */
    private String m_activeBlockId = null;
    /**
     * Cached server reply holding FREE_OBJECTS, DRILL_BAR and DRILL_HIERS children. Being
     * transient, it is null after deserialization, and a null cache always forces a fetch.
     */
    private transient XMLDocument m_drillBarAndDimension = null;
    /**
     * Load status shared with the inner handlers: documentLoadingError and handleDocLoadError set
     * it to 1, and a full load or resetPromptStatus sets it back to 0.
     */
    private int status = 0;
    private final OMI18n i18n;
    /**
     * Set after each drill request so that the next drill-bar read refetches, but only while
     * m_drillable is true; a successful fetch clears it.
     */
    private boolean mustRefreshDrillbar = true;
    private static Logger m_logger = Logger.getInstance(OccaDrillInfoComAdapterImpl.class.getName());

    /**
     * Keeps only the connection and i18n; s_sessionId is not stored.
     */
    public OccaDrillInfoComAdapterImpl(CPIConnection o_connection, String s_sessionId, OMI18n i18n) {
        occaConnection = o_connection;
        this.i18n = i18n;
    }

    public void setBODrillInfo(DrillInfoImpl drillInfoImpl) {
        m_boDrillInfo = drillInfoImpl;
    }

    /**
     * Reports drilling as possible unconditionally; whether drill mode is currently on comes from
     * isActive.
     */
    public boolean isDrillable() {
        return true;
    }

    public boolean isActive() {
        return m_drillable;
    }

    /**
     * Walks every "to" element of the drill path and returns true as soon as any free or hierarchy
     * dimension with the same ID is not in scope. For example, with two "to" elements the drill
     * bar is fetched at most once, because the first fetch clears mustRefreshDrillbar and later
     * lookups reuse the cache.
     */
    public boolean isOutOfScope() throws CommunicationException, ServerException {

        //we need to look into the entire path to make sure no "to"
        //is out of scope.
        DrillElements elems = m_boDrillInfo.getDrillPath().getTo();
        for (int i = 0; i < elems.getCount(); i++) {

            String l_to_id = elems.getItem(i).getObjectID();

            // getFreeDrillDimensions returns an empty collection rather than null when
            // FREE_OBJECTS is absent.
            DrillDimensions fdimensions = getFreeDrillDimensions();
            if (fdimensions != null)
                for (int z = 0; z < fdimensions.getCount(); z++) {
                    DrillDimension fDim = fdimensions.getItem(z);
                    // The non-short-circuit & evaluates getID for every dimension, including those
                    // in scope.
                    if ((!fDim.isInScope() & fDim.getID().equals(l_to_id)))
                        return true;
                }
            // getDrillHierarchies yields null when the reply has no DRILL_HIERS child, so
            // hierarchies are then skipped.
            DrillHierarchies hier = getDrillHierarchies();
            if (hier != null)
                for (int hiers_cnt = 0; hiers_cnt < hier.getCount(); hiers_cnt++) {
                    DrillDimensions ddimensions = hier.getItem(hiers_cnt).getDrillDimensions();
                    for (int z = 0; z < ddimensions.getCount(); z++) {
                        DrillDimension dDim = ddimensions.getItem(z);
                        if ((!dDim.isInScope() & dDim.getID().equals(l_to_id)))
                            return true;
                    }
                }
        }
        return false;
    }

    public String getActiveBlockID() {
        return m_activeBlockId;
    }

    public DrillOption getDrillOption() {
        return null;
    }

    // / allows the Document object to communicate the fact that it has
    // received a new token.
    public void setDocumentToken(XMLDocToken token) {
        // Shares the token handling with the inner Handler, so tokens from both callback paths
        // reach the document the same way.
        handleSetDocumentToken(token);
    }

    /** This is where the document token is transmitted to the Document object of the RE. */
    private void handleSetDocumentToken(XMLDocToken token) {
        // Stores the new token string on the document's com adapter, where later requests read it
        // via getServerToken.
        m_boDrillInfo.getReport().getDocument().getComAdapter().setServerToken(token.getToken());
    }

    /**
     * The drill path is read from m_boDrillInfo elsewhere in this class, not from this adapter.
     */
    public DrillPath getDrillPath() {
        return null;
    }

    /**
     * Uses only the first top-level FREE_OBJECTS child of the cached reply. When none exists, it
     * returns an empty collection bound to the drill info, so callers never get null.
     */
    public DrillDimensions getFreeDrillDimensions() throws ServerException, CommunicationException {
        DrillDimensionsImpl fDIm = null;

        XMLDocument xmlDocument = getDrillBarAndDim();
        NodeList objects = xmlDocument.getRoot().getChildNodes();

        for (int i = 0; i < objects.getLength(); i++) {
            if (objects.item(i).getNodeName().equals("FREE_OBJECTS")) {
                fDIm = new DrillDimensionsImpl(m_boDrillInfo, objects.item(i));
                fDIm.setInfo(m_boDrillInfo);
                break;
            }
        }
        if (fDIm == null) // nothing was found in the xml
            fDIm = new DrillDimensionsImpl(m_boDrillInfo);
        return fDIm;
    }

    /**
     * Same lookup as getFreeDrillDimensions, but the details object receives the drill info
     * through setInfo. The empty fallback is built from i18n alone without setInfo.
     */
    public DrillDetails getFreeDrillDetails() throws ServerException, CommunicationException {
        DrillDetailsImpl fDIt = null;

        XMLDocument xmlDocument = getDrillBarAndDim();
        NodeList objects = xmlDocument.getRoot().getChildNodes();

        for (int i = 0; i < objects.getLength(); i++) {
            if (objects.item(i).getNodeName().equals("FREE_OBJECTS")) {
                fDIt = new DrillDetailsImpl(objects.item(i), i18n);
                fDIt.setInfo(m_boDrillInfo);
                break;
            }
        }
        if (fDIt == null) // nothing was found in the xml
            fDIt = new DrillDetailsImpl(i18n);
        return fDIt;
    }

    /**
     * No-op; the path lives on the drill info object.
     */
    public void setDrillPath(DrillPath drillPath) {
    }

    /**
     * Asks the server to enter drill mode for the current report and throws a ServerException if
     * the reply carries an error. On success it adopts any new token and switches a report to
     * Analysis mode, refreshing that report's blob key.
     */
    public Report beginDrill() throws ServerException, CommunicationException {
        XMLProvider xmlProvider;

        xmlProvider = OccaReportEngineComAdapter.getXMLProviderInstance();
        boolean generateDrillOutput = m_boDrillInfo.getGenerateDrillOutput();
        int isSync = 0;
        // The sync argument is 0 when drill output is generated and 2 when it is not; for example,
        // getGenerateDrillOutput false sends 2.
        if (!generateDrillOutput)
            isSync = 2;
        XMLDocument xmlDocument = xmlProvider.setDrillMode(occaConnection, m_boDrillInfo.getReport()
            .getDocument().getServerToken(), 1, m_boDrillInfo.getReport().getRID(), isSync);
        XMLError xmlError = xmlDocument.getError();
        if (xmlError.isError())
            throw REFactory.getREFactory().createServerException(xmlError, getI18n());
        XMLDocToken xmlToken = xmlDocument.getDocumentToken();
        if (xmlToken != null) {
            m_boDrillInfo.getReport().getDocument().getComAdapter().setServerToken(xmlToken.getToken());
        }

        // Every server drill call in this class (beginDrill, endDrill, executeDrill, snapshot)
        // clears the document's cadenza document after the reply.
        m_boDrillInfo.getReport().getDocument().setCadenzaDocument(null);

        // When the reply holds no NEW_REPORT, parseDrillForNewReport returns the current report,
        // so this branch covers that case too. The fallback below runs only when parsing yields
        // null, that is, when a NEW_REPORT RID matched no report.
        Report newDrillReport = parseDrillForNewReport(xmlDocument);
        // beginDrill does not change m_drillable, so this flag forces a refetch only if
        // setActive(true) or snapshot has already enabled it.
        mustRefreshDrillbar = true;
        if (newDrillReport != null) {
            ((ReportImpl) newDrillReport).setReportModeEx(ReportMode.Analysis, generateDrillOutput);
            ((ReportImpl) newDrillReport).getComAdapter().refreshBlobKey();
            return newDrillReport;
        }

        ReportImpl report = m_boDrillInfo.getReport();
        //we need to change the report mode
        report.setReportModeEx(ReportMode.Analysis, generateDrillOutput);
        report.getComAdapter().refreshBlobKey();
        return report;
    }

    /**
     * Refetches when the cache is null, or when drill mode is on and the cache is marked stale;
     * otherwise it returns the cached reply. For example, with m_drillable false and a cache
     * present, the old reply is returned even if mustRefreshDrillbar is true.
     */
    private XMLDocument getDrillBarAndDim() throws ServerException, CommunicationException {
        if ((true == m_drillable && true == mustRefreshDrillbar)
                || null == m_drillBarAndDimension) {
            XMLProvider xmlProvider;
            xmlProvider = OccaReportEngineComAdapter.getXMLProviderInstance();

            m_drillBarAndDimension = xmlProvider.getDrillBar(occaConnection, m_boDrillInfo
                .getReport().getDocument().getServerToken(), 1, m_boDrillInfo.getReport()
                .getRID());

            XMLError xmlError = m_drillBarAndDimension.getError();
            // On a server error this throws before mustRefreshDrillbar is cleared, so the stale
            // flag survives a failed fetch.
            if (xmlError.isError())
                throw REFactory.getREFactory().createServerException(xmlError, getI18n());
            XMLDocToken xmlToken = m_drillBarAndDimension.getDocumentToken();
            if (xmlToken != null) {
                m_boDrillInfo.getReport().getDocument().getComAdapter().setServerToken(
                    xmlToken.getToken());
            }
            mustRefreshDrillbar = false;
        }
        return m_drillBarAndDimension;
    }

    /**
     * Returns null when the reply has no DRILL_BAR child.
     */
    public DrillBar getDrillBar() throws ServerException, CommunicationException {
        XMLDocument xmlDocument = getDrillBarAndDim();

        DrillBarImpl drillBar = null;
        NodeList objects = xmlDocument.getRoot().getChildNodes();

        for (int i = 0; i < objects.getLength(); i++) {
            if (objects.item(i).getNodeName().equals("DRILL_BAR")) {
                drillBar = new DrillBarImpl(objects.item(i));
                drillBar.setInfo(m_boDrillInfo);
                break;
            }
        }
        return drillBar;
    }

    /**
     * Returns null when the reply has no DRILL_HIERS child, unlike the free-object getters.
     */
    public DrillHierarchies getDrillHierarchies() throws ServerException, CommunicationException {
        DrillHierarchiesImpl drillHiers = null;

        XMLDocument xmlDocument = getDrillBarAndDim();
        NodeList objects = xmlDocument.getRoot().getChildNodes();

        for (int i = 0; i < objects.getLength(); i++) {
            if (objects.item(i).getNodeName().equals("DRILL_HIERS")) {
                drillHiers = new DrillHierarchiesImpl(m_boDrillInfo, objects.item(i));
                drillHiers.setInfo(m_boDrillInfo);
                break;
            }
        }
        return drillHiers;
    }

    public void setActive(boolean isActive_state) {
        m_drillable = isActive_state;
    }

    /**
     * Leaves drill mode by first switching the report to Viewing and then notifying the server.
     * This object is passed as the display handler, so token, error and load callbacks land on
     * this class's own methods. An error callback throws before the caches below are reset.
     */
    public void endDrill() throws ServerException, CommunicationException {
        m_drillable = false;
        m_boDrillInfo.getReport().setReportModeEx(ReportMode.Viewing, true);
        XMLProvider xmlProvider = OccaReportEngineComAdapter.getXMLProviderInstance();
        XMLDisplay.drillMode(xmlProvider, occaConnection, this, m_boDrillInfo.getReport()
            .getDocument().getServerToken(), m_boDrillInfo.getReport().getRID(), 3);
        m_boDrillInfo.getReport().getDocument().setCadenzaDocument(null);
        m_boDrillInfo.getReport().getComAdapter().refreshBlobKey();
        m_activeBlockId = null;
        mustRefreshDrillbar = true;
        // Restores drill-output generation to true for the next drill session.
        m_boDrillInfo.setGenerateDrillOutput(true);
    }

    /**
     * Serializes the drill path into a DRILL_PARAMETERS document, sends it, and then resets the
     * report's cached views and pages. The cache is dropped first so that the next drill-bar read
     * always refetches, whatever m_drillable is.
     */
    public void executeDrill() throws ServerException, CommunicationException {
        m_drillBarAndDimension = null; // exec drill means we have to retrive the drillbar again since it has changed 

        Document doc = null;

        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            doc = builder.newDocument();
        } catch (Exception e) {
            // A parser configuration failure is rethrown as the DRILL_XML runtime exception.
            throw (RuntimeException) REExceptionFactory.DRILL_XML.create(this.getI18n()
                .getSession().getResources(), e).fillInStackTrace();
        }

        // top node
        Element topElement = doc.createElement("DRILL_PARAMETERS");
        topElement.setAttribute("REP_ID", m_boDrillInfo.getReport().getRID());

        // Maps the action to a DRILL_TYPE: 0 down, 1 up, 2 by, 3 source. Source is the only action
        // that is not block based. Any other value keeps blockBased true with drillType null.
        int action = m_boDrillInfo.getDrillPath().getAction().value();
        String drillType = null;
        boolean blockBased = true;

        // translate drill action into drill type
        switch (action) {
        case 2:
            drillType = "by";
            break;
        case 1:
            drillType = "up";
            break;
        case 0:
            drillType = "down";
            break;
        case 3:
            drillType = "source";
            blockBased = false;
            break;
        }
        // Block-based actions nest everything under one DRILL_ACTION element. Its children end up
        // ordered SCOPE_KEYS, add QUERY_FILTERs, remove QUERY_FILTERs, FROM_KEYS, TO_KEYS,
        // HIER_KEYS, because the key containers are appended last.
        if (blockBased) {
            Element drillAction = doc.createElement("DRILL_ACTION");
            topElement.appendChild(drillAction);
            // Remembered so getActiveBlockID can report it until endDrill.
            m_activeBlockId = m_boDrillInfo.getDrillPath().getBlockID();
            drillAction.setAttribute("BID", m_activeBlockId);
            drillAction.setAttribute("DRILL_TYPE", drillType);

            // from keys
            Element fromKeysElement = null;
            fromKeysElement = doc.createElement("FROM_KEYS");

            DrillElements elts = m_boDrillInfo.getDrillPath().getFrom();

            // FROM_KEY and FILTER_VALUE alternate as siblings inside FROM_KEYS and pair up only by
            // position. For example, elements a and b produce FROM_KEY a, FILTER_VALUE of a,
            // FROM_KEY b, FILTER_VALUE of b. Every "from" element must be a DrillFromElement or
            // the cast fails.
            for (int i = 0; i < elts.getCount(); i++) {
                DrillElement dElt = elts.getItem(i);
                Element elt = doc.createElement("FROM_KEY");
                Node text = doc.createTextNode(dElt.getObjectID());
                elt.appendChild(text);
                fromKeysElement.appendChild(elt);
                // add the filter for the key
                elt = doc.createElement("FILTER_VALUE");
                text = doc.createTextNode(((DrillFromElement) dElt).getFilter());
                elt.appendChild(text);
                fromKeysElement.appendChild(elt);
            }

            // to keys
            Element toKeysElement = doc.createElement("TO_KEYS");
            Element hierKeysElement = doc.createElement("HIER_KEYS");
            elts = m_boDrillInfo.getDrillPath().getTo();

            // Each TO_KEY in TO_KEYS matches the HIER_KEY at the same index in HIER_KEYS. The "to"
            // elements must be DrillToElementImpl instances.
            for (int i = 0; i < elts.getCount(); i++) {
                DrillElement dElt = elts.getItem(i);
                Element elt = doc.createElement("TO_KEY");
                Node text = doc.createTextNode(dElt.getObjectID());
                elt.appendChild(text);
                toKeysElement.appendChild(elt);

                elt = doc.createElement("HIER_KEY");
                text = doc.createTextNode(((DrillToElementImpl) dElt).getHierarchyID());
                elt.appendChild(text);
                hierKeysElement.appendChild(elt);
            }

            //scopes
            if (m_scopeElements != null) {
                Element scopeKeysElement = doc.createElement("SCOPE_KEYS");

                for (int i = 0; i < m_scopeElements.getCount(); i++) {
                    DrillElement dElt = m_scopeElements.getItem(i);
                    Element elt = doc.createElement("SCOPE_KEY");
                    Node text = doc.createTextNode(dElt.getObjectID());
                    elt.appendChild(text);
                    scopeKeysElement.appendChild(elt);
                }
                // append the <SCOPE_KEYS> element to parent node
                drillAction.appendChild(scopeKeysElement);
            }

            //Add query conditions
            for (int i = 0; i < m_boDrillInfo.addQueryConditions().getCount(); i++) {
                Element queryFilterElement = doc.createElement("QUERY_FILTER");
                DrillFromElement fquery = (DrillFromElement) m_boDrillInfo.addQueryConditions()
                    .getItem(i);
                queryFilterElement.setAttribute("KEY", fquery.getObjectID());
                queryFilterElement.setAttribute("VALUE", fquery.getFilter());
                queryFilterElement.setAttribute("ACTION", "add");
                drillAction.appendChild(queryFilterElement);
            }
            for (int i = 0; i < m_boDrillInfo.removeQueryConditions().getCount(); i++) {
                Element queryFilterElement = doc.createElement("QUERY_FILTER");
                DrillFromElement fquery = (DrillFromElement) m_boDrillInfo.removeQueryConditions()
                    .getItem(i);
                queryFilterElement.setAttribute("KEY", fquery.getObjectID());
                queryFilterElement.setAttribute("VALUE", fquery.getFilter());
                queryFilterElement.setAttribute("ACTION", "remove");
                drillAction.appendChild(queryFilterElement);
            }

            // append the <FROM_KEYS> element to parent node
            drillAction.appendChild(fromKeysElement);

            // append the <TO_KEYS> element to parent node
            drillAction.appendChild(toKeysElement);

            // append the <HIER_KEYS> element to parent node
            drillAction.appendChild(hierKeysElement);
        } else

        {
            //Adding the filters to the drill parameters
            //To be added
            for (int i = 0; i < m_boDrillInfo.getFilterToBeAdded().size(); i++) {
                Element drillFilterActionAdd = doc.createElement("FILTER_ACTION");
                drillFilterActionAdd.setAttribute("TYPE", "insert");
                DrillBarObject object = (DrillBarObject) m_boDrillInfo.getFilterToBeAdded().get(i);
                drillFilterActionAdd.setAttribute("KEY1", object.getID());
                topElement.appendChild(drillFilterActionAdd);
            }
            //To be removed
            for (int i = 0; i < m_boDrillInfo.getFilterToBeRemoved().size(); i++) {
                Element drillFilterActionRemove = doc.createElement("FILTER_ACTION");
                drillFilterActionRemove.setAttribute("TYPE", "remove");
                DrillBarObject object = (DrillBarObject) m_boDrillInfo.getFilterToBeRemoved().get(i);
                drillFilterActionRemove.setAttribute("KEY1", object.getID());
                topElement.appendChild(drillFilterActionRemove);
            }

            //Adding the key filters to the parameters
            DrillElements cse = m_boDrillInfo.getDrillPath().getFrom();
            for (int i = 0; i < cse.getCount(); i++) {
                DrillElement dElt = cse.getItem(i);
                Element drillFilterAction = doc.createElement("FILTER_ACTION");
                drillFilterAction.setAttribute("TYPE", "insert");
                drillFilterAction.setAttribute("KEY1", dElt.getObjectID());
                drillFilterAction.setAttribute("VALUE", ((DrillFromElementImpl) dElt).getFilter());
                topElement.appendChild(drillFilterAction);
            }
        }
        XMLProvider xmlProvider;

        xmlProvider = OccaReportEngineComAdapter.getXMLProviderInstance();

        // The top element is built detached and attached to the document only once all children
        // are in place.
        doc.appendChild(topElement);

        StringWriter writer = new StringWriter();

        // print doc
        OutputFormat outputFormat = new OutputFormat("xml", "UTF-8", true);
        XMLSerializer serializer = new XMLSerializer(writer, outputFormat);
        try {
            serializer.serialize(doc);
        } catch (Exception e) {
            throw (RuntimeException) REExceptionFactory.DRILL_SERIALIZE.create(this.getI18n()
                .getSession().getResources(), e).fillInStackTrace();
        }
        // The path has already been captured in the serialized string, so it is erased before the
        // request rather than after.
        m_boDrillInfo.erasePaths();
        // The reply is processed through an OutputHandler. A load error there throws a
        // ServerException, which skips the report resets below.
        XMLDrill.executeDrill(xmlProvider, occaConnection, new OutputHandler(), m_boDrillInfo
            .getReport().getDocument().getServerToken(), writer.toString());
        m_boDrillInfo.getReport().getDocument().setCadenzaDocument(null);
        // After the drill, cached reports are cleared, navigation returns to the first page and
        // the blob key is refreshed, so later reads reflect the drilled result.
        m_boDrillInfo.getReport().getDocument().clearReportMap();
        m_boDrillInfo.getReport().getPageNavigation().first();
        m_boDrillInfo.getReport().getComAdapter().refreshBlobKey();
        mustRefreshDrillbar = true;

    }

    public void addQueryFilter(String key) {
    }

    /**
     * Replaces any earlier scope list with a new empty one that the caller fills. executeDrill
     * reads it at send time.
     */
    public DrillElements extendScopeOfAnalysis() {
        m_scopeElements = new DrillElementsImpl(false, i18n);
        return m_scopeElements;
    }

    /**
     * Sends a snapshot action for the drill path's block through executeDrillAction, using the
     * factory's token mode. It then checks errors, adopts any new token and resolves the resulting
     * report. Drill mode is switched on afterwards, and the current report, not the new one, is
     * set to Analysis.
     */
    public Report snapshot() throws ServerException, CommunicationException {
        Document doc = null;

        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            doc = builder.newDocument();
        } catch (Exception e) {
            throw (RuntimeException) REExceptionFactory.DRILL_XML.create(this.getI18n()
                .getSession().getResources(), e).fillInStackTrace();
        }

        // top node
        Element topElement = doc.createElement("DRILL_PARAMETERS");
        topElement.setAttribute("REP_ID", m_boDrillInfo.getReport().getRID());

        String drillType = "snapshot";

        Element drillAction = doc.createElement("DRILL_ACTION");
        topElement.appendChild(drillAction);
        drillAction.setAttribute("BID", m_boDrillInfo.getDrillPath().getBlockID());
        drillAction.setAttribute("DRILL_TYPE", drillType);

        doc.appendChild(topElement);
        StringWriter writer = new StringWriter();

        // print doc
        OutputFormat outputFormat = new OutputFormat("xml", "UTF-8", true);
        XMLSerializer serializer = new XMLSerializer(writer, outputFormat);
        try {
            serializer.serialize(doc);
        } catch (Exception e) {
            throw (RuntimeException) REExceptionFactory.DRILL_SERIALIZE.create(this.getI18n()
                .getSession().getResources(), e).fillInStackTrace();
        }

        XMLProvider xmlProvider;
        XMLDocument xmlDocument;

        ReportImpl report = m_boDrillInfo.getReport();
        String serverToken = report.getDocument().getServerToken();
        xmlProvider = OccaReportEngineComAdapter.getXMLProviderInstance();
        xmlDocument = xmlProvider.executeDrillAction(occaConnection, serverToken,
            REFactory.getREFactory().getTokenMode(), writer.toString());

        // Parsing errors...

        XMLError xmlError = xmlDocument.getError();
        if (xmlError.isError())
            throw REFactory.getREFactory().createServerException(xmlError, getI18n());
        XMLDocToken xmlToken = xmlDocument.getDocumentToken();
        if (xmlToken != null) {
            report.getDocument().getComAdapter().setServerToken(xmlToken.getToken());
        }

        report.getDocument().setCadenzaDocument(null);
        // Returns the current report when the reply names no new report, so the null branch below
        // is reached only when a returned RID matched no report.
        Report newReport = parseDrillForNewReport(xmlDocument);
        // as soon as we have a new report the drill bar might be changed
        m_drillable = true;
        mustRefreshDrillbar = true;
        report.setReportModeEx(ReportMode.Analysis, m_boDrillInfo.getGenerateDrillOutput());
        if (newReport == null)
            return m_boDrillInfo.getReport();
        else
            return newReport;
    }

    /**
     * Scans top-level children for a NEW_REPORT element, either directly or as the first
     * NEW_REPORT inside an OUTPUTS child. It acts on the first one that has an RID attribute. A
     * NEW_REPORT without RID is passed over, and if none qualifies the current report is returned.
     */
    private Report parseDrillForNewReport(XMLDocument xmlDocument) throws ServerException,
            CommunicationException {
        NodeList objects = xmlDocument.getRoot().getChildNodes();
        for (int i = 0; i < objects.getLength(); i++) {
            boolean foundNewReport = false;
            Node newReportTag = null;
            Node child = objects.item(i);
            String elementName = child.getNodeName();
            if (elementName.equals("NEW_REPORT")) {
                foundNewReport = true;
                newReportTag = child;
            } else if (elementName.equals("OUTPUTS")) {
                NodeList outputs = child.getChildNodes();

                for (int j = 0; j < outputs.getLength(); j++) {
                    Node outputSons = outputs.item(j);
                    if (outputSons.getNodeName().equals("NEW_REPORT")) {
                        foundNewReport = true;
                        newReportTag = outputSons;
                        break;
                    }
                }
            }

            if (foundNewReport == true) {
                NamedNodeMap attributes = newReportTag.getAttributes();

                for (int j = 0; j < attributes.getLength(); j++) {
                    Node attr = attributes.item(j);
                    String attrName = attr.getNodeName();
                    if (attrName.equals("RID")) {
                        //For the moment just take the new report as it is, with the RID returned by the server

                        DocumentInstanceImpl doc = m_boDrillInfo.getReport().getDocument();
                        ReportsImpl reps = (ReportsImpl) doc.getReports();
                        //we will keep all analysis reports!
                        Vector keepRids = new Vector();
                        for (int ii = 0; ii < reps.getCount(); ii++) {
                            Report nextRep = reps.getItem(ii);
                            if (nextRep.getReportMode() == ReportMode.Analysis) {
                                keepRids.add(nextRep.getID());
                            }
                        }
                        //So when clear the report collection, all 
                        //the report objects will be cleared.
                        //We will need to take care of them!
                        doc.clearReports();
                        String LRid = attr.getNodeValue();
                        Report r = null;
                        // Re-reads the collection after clearing, and looks up the returned RID
                        // and the recorded IDs there. For example, with R1 in Analysis and R2 in
                        // Viewing and a returned RID R3, R1 is put back into Analysis mode using
                        // its own drill info's output flag, and R3 is returned. If no ID equals
                        // the RID, r stays null.
                        Reports reps2 = doc.getReports();
                        for (int ii = 0; ii < reps2.getCount(); ii++) {
                            Report nextRep = reps2.getItem(ii);
                            if (nextRep.getID().equals(LRid))
                                r = nextRep;
                            if (keepRids.contains(nextRep.getID())) {
                                ReportImpl impl = (ReportImpl) nextRep;
                                DrillInfoImpl nextDrillInfo = (DrillInfoImpl) impl
                                    .getNamedInterface("DrillInfo");
                                impl.setReportModeEx(ReportMode.Analysis, nextDrillInfo
                                    .getGenerateDrillOutput());
                            }
                        }

                        //we need to change the report mode
                        //did we drill??
                        Node drillMode = attributes.getNamedItem("DRILL_MODE");
                        // The new report is switched to Analysis only when DRILL_MODE is present
                        // and equals yes; otherwise it keeps its mode.
                        if (drillMode != null) {
                            if (drillMode.getNodeValue().equals("yes")) {
                                //          answer was yes
                                ((ReportImpl) r).setReportModeEx(ReportMode.Analysis,
                                    m_boDrillInfo.getGenerateDrillOutput());
                            }
                        }

                        return r;
                    }
                }
            }
        }
        return m_boDrillInfo.getReport();
    }

    /**
     * Builds a new block wrapper on every call; nothing is cached per ID.
     */
    public DrillBlock getDrillBlock(String id) {
        DrillBlockImpl block = new DrillBlockImpl(m_boDrillInfo, id);
        block.setInfo(m_boDrillInfo);
        return block;
    }

    public void setBlobKey(String key) {
    }

    /**
     * Callback receiver for executeDrill replies. It supplies the document's load factory and a
     * prompt handler, while every other sub-handler is null. Tokens, errors, warnings and load
     * status go through the shared Handler base.
     */
    private class OutputHandler extends Handler implements XMLOutputHandler {

        private final XMLPromptHandler ph;

        public OutputHandler() {
            ph = new PromptHandler();
        }

        /**
         * Requires the document's com adapter to be an OccaDocumentComAdapter, or the cast fails.
         */
        public XMLLoadFactory getFactory() {
            return ((OccaDocumentComAdapter) m_boDrillInfo.getReport().getDocument()
                .getComAdapter()).getFactory();
        }

        public XMLPromptHandler getPromptHandler() {
            return ph;
        }

        public XMLDataProviderHandler getDPHandler() {
            return null;
        }

        public XMLReportSpecHandler getRSHandler() {
            return null;
        }

        public XMLQueryHandler getQueryHandler() {
            return null;
        }

        public XMLDocPropHandler getDocPropHandler() {
            return null;
        }

        public XMLDrillRepHandler getDrillRepHandler() {
            return null;
        }

        public XMLDataProviderContainer getDPContainer() {
            return null;
        }

        public XMLDataSourceHandler getDataSourceHandler() {
            return null;
        }

        public XMLRefreshStatusHandler getRefreshStatusHandler() {
            return null;
        }

        public void addSecuredCommand(String cmd, String token) {

        }

        public XMLSecCmdHandler getDocSecCmdHandler() {
            return null;
        }

        public XMLTrackDataHandler getTrackDataHandler() {
            return null;
        }

        public XMLCustomDataSourceHandler getCustomDataSourceHandler() {
            return null;
        }

        public XMLDataSourceParametersHandler getDSParameterHandler() {
            return null;
        }

        public XMLBackupInfoHandler getBackupInfoHandler() {
            return null;
        }

    }

    /**
     * Forwards prompt and context notices to handleDisplayPrompts and reports the document's
     * current server token. It returns no response of its own.
     */
    private class PromptHandler extends Handler implements XMLPromptHandler {

        private PromptHandler() {
            super();
        }

        public XMLLoadFactory getFactory() {
            return ((OccaDocumentComAdapter) m_boDrillInfo.getReport().getDocument()
                .getComAdapter()).getFactory();
        }

        public XMLDataProviderContainer getDPContainer() {
            return null;
        }

        public void displayPrompts(Vector contexts, Vector prompts) {
            handleDisplayPrompts(contexts, prompts);
        }

        public String getDocumentToken() {
            return m_boDrillInfo.getReport().getDocument().getComAdapter().getServerToken();
        }

        public String getResponse() {
            return null;
        }

        /**
         * Resets the shared outer status, so the outer getLoadStatus sees the reset too.
         */
        public void resetPromptStatus() {
            status = 0;
        }
    }

    /**
     * Base for both inner handlers. Load status reads the outer status field, and token, error,
     * warning and load callbacks go to the outer private handlers, so both callback paths behave
     * the same.
     */
    private class Handler implements XMLHandler {

        public Handler() {
            super();
        }

        public int getLoadStatus() {
            return status;
        }

        public void onStartLoad() {
        }

        public void onEndLoad() {
        }

        /**
         * allows the Document object to communicate the fact that it has received
         * a new document token.
         */
        public void setDocumentToken(XMLDocToken token) {
            handleSetDocumentToken(token);
        }

        public void documentLoadingError(XMLError error) {
            handleDocLoadError(error);
        }

        /** This is where we handle the loading warnings. */
        public void documentLoadingWarning(XMLError warning) {
            handleDocLoadWarning(warning);
        }

        public void documentLoaded(boolean isFullyLoaded) {
            handleDocLoaded(isFullyLoaded);
        }

    }

    /**
     * Reports 1 after a load error and 0 after a full load or a prompt reset.
     */
    public int getLoadStatus() {
        return status;
    }

    public void onStartLoad() {
    // not applicable here
    }

    public void onEndLoad() {
    // not applicable here
    }

    //	 / This method deals with warning messages.
    public void documentLoadingWarning(XMLError _error) {
        // Each entry is logged as "Warning (n): type code: message" with n counted from 1; for
        // example, two entries give "Warning (1): ..." and "Warning (2): ...". Nothing is logged
        // or thrown when warnings are disabled.
        if (m_logger.isWarnEnabled()) {
            final int nErrors = _error.getErrorCount();
            for (int i = 0; i < nErrors; i++) {
                StringBuffer msg = new StringBuffer(160);

                msg.append("Warning (").append(i + 1).append("): ");
                msg.append(_error.getErrorType(i)).append(' ');
                msg.append(_error.getErrorCode(i)).append(": ");
                msg.append(_error.getMessage(i));

                m_logger.warn(msg.toString());
            }
        }
    }

    //	 / This method deals with error messages.
    public void documentLoadingError(XMLError _error) {

        // Status is set before logging and throwing, so getLoadStatus reports 1 even after the
        // exception has propagated.
        status = 1;

        if (m_logger.isErrorEnabled()) {
            final int nErrors = _error.getErrorCount();
            for (int i = 0; i < nErrors; i++) {
                StringBuffer msg = new StringBuffer(160);

                msg.append("Error (").append(i + 1).append("): ");
                msg.append(_error.getErrorType(i)).append(' ');
                msg.append(_error.getErrorCode(i)).append(": ");
                msg.append(_error.getMessage(i));

                m_logger.error(msg.toString());
            }
        }
        // Throws for every error callback, including one with zero entries and one where error
        // logging is disabled.
        throw REFactory.getREFactory().createServerException(_error, getI18n());
    }

    public void addDrillFilter(String s_id, String s_mode, String value, String condition,
            String fFrom, boolean isfValueBlank) {
    }

    /**
     * No hierarchy object is created; null is returned.
     */
    public Object createHierarchy(String id, String flags) {
        return null;
    }

    public void createDimension(Object o_hier, String id, String name, String flags, String folder,
            boolean isUniverse, boolean isInScope) {
    }

    // Flags the document so that its contexts and prompts get filled.
    private synchronized void handleDisplayPrompts(Vector v_contexts, Vector v_prompts) {
        // Each loop pass sets the same flag, so the net effect is that any non-empty vector sets
        // the flag to true. A null or empty vector leaves the document's flag unchanged.
        if (v_contexts != null) {
            for (int i = 0; i < v_contexts.size(); i++) {
                m_boDrillInfo.getReport().getDocument().setMustFillContexts(true);
            }
        }

        if (v_prompts != null) {
            for (int i = 0; i < v_prompts.size(); i++) {
                m_boDrillInfo.getReport().getDocument().setMustFillPrompts(true);
            }
        }
    }

    public void clearDictionnary() {
    }

    public void dictionnaryLoaded() {
    }

    /**
     * Delegates to the same handling used by the inner Handler.
     */
    public void documentLoaded(boolean fullyLoaded) {
        handleDocLoaded(fullyLoaded);
    }

    private void handleDocLoaded(boolean fullyLoaded) {
        // Only a full load resets status to 0; a partial load leaves a previous error status in
        // place.
        if (fullyLoaded) {
            status = 0;
        }
    }

    /**
     * Uses the same message format and numbering as documentLoadingWarning.
     */
    private void handleDocLoadWarning(XMLError warning) {
        if (m_logger.isWarnEnabled()) {
            final int nErrors = warning.getErrorCount();
            for (int i = 0; i < nErrors; i++) {
                StringBuffer msg = new StringBuffer(160);

                msg.append("Warning (").append(i + 1).append("): ");
                msg.append(warning.getErrorType(i)).append(' ');
                msg.append(warning.getErrorCode(i)).append(": ");
                msg.append(warning.getMessage(i));

                m_logger.warn(msg.toString());
            }
        }
    }

    /**
     * Mirrors documentLoadingError: it sets status to 1, logs each entry when enabled and always
     * throws a ServerException.
     */
    private void handleDocLoadError(XMLError error) {

        status = 1;
        if (m_logger.isErrorEnabled()) {
            final int nErrors = error.getErrorCount();
            for (int i = 0; i < nErrors; i++) {
                StringBuffer msg = new StringBuffer(160);
                msg.append("Error (").append(i + 1).append("): ");
                msg.append(error.getErrorType(i)).append(' ');
                msg.append(error.getErrorCode(i)).append(": ");
                msg.append(error.getMessage(i));

                m_logger.error(msg.toString());
            }
        }
        throw REFactory.getREFactory().createServerException(error, getI18n());
    }

    public XMLDataSource getDictionary() {
        return null;
    }

    /**
     * Supplies the resources for every ServerException and REExceptionFactory error raised in this
     * class.
     */
    public OMI18n getI18n() {
        return i18n;
    }

}
