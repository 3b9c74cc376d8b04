/*
 * Lazily builds and hands out the handlers for each section of an OM document load, keeping them
 * wired to one another. Each getter creates its handler on first use through a create method and,
 * for most handlers, passes it through the matching setter, which registers it as a child of this
 * root handler. One data provider container is shared: when a setter receives a handler whose
 * container differs from the current one, setDPContainer adopts that container and pushes it to
 * the data provider, doc property, prompt and query handlers that already exist. The prompt, data
 * provider, query and data source handlers are also cross-linked, and setLoadStatus forwards a
 * status to seven of the children.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.om.filter.OMQueryFilterHandler;
import com.torvevia.wp.om.pdp.OMCustomDataSourceHandler;
import com.torvevia.wp.om.trackdata.OMTrackDataHandler;
import com.torvevia.wp.xml.XMLBackupInfoHandler;
import com.torvevia.wp.xml.XMLCustomDataSourceHandler;
import com.torvevia.wp.xml.XMLDataProviderContainer;
import com.torvevia.wp.xml.XMLDataProviderHandler;
import com.torvevia.wp.xml.XMLDataSourceHandler;
import com.torvevia.wp.xml.XMLDataSourceParametersHandler;
import com.torvevia.wp.xml.XMLDocPropHandler;
import com.torvevia.wp.xml.XMLDrillRepHandler;
import com.torvevia.wp.xml.XMLLoadFactory;
import com.torvevia.wp.xml.XMLOutputHandler;
import com.torvevia.wp.xml.XMLPromptHandler;
import com.torvevia.wp.xml.XMLQueryHandler;
import com.torvevia.wp.xml.XMLRefreshStatusHandler;
import com.torvevia.wp.xml.XMLReportSpecHandler;
import com.torvevia.wp.xml.XMLSecCmdHandler;
import com.torvevia.wp.xml.XMLTrackDataHandler;

/**
 * Root output handler for an OMDocument; every child reference starts null and is filled either by
 * its getter or by an explicit setter call.
 */
public class OMOutputHandler extends OMHandler implements XMLOutputHandler
{
    /**
     * Built once in the constructor and never replaced, so every caller of getFactory gets the
     * same load factory.
     */
    private final XMLLoadFactory factory;
    private OMPromptHandler promptHandler;
    private OMDataProviderHandler dpHandler;
    private OMReportSpecHandler rsHandler;
    private OMQueryHandler queryHandler;
    private OMDocPropHandler docPropHandler;
    private OMDrillRepHandler drHandler;
    private OMDataProviderContainer dpContainer;
    private OMDataSourceHandler dsHandler;
    private OMRefreshStatusHandler refrStatusHandler;
    private OMDocSecCmdHandler scHandler;
    private OMTrackDataHandler trackDataHandler;
    private OMCustomDataSourceHandler customDataSourceHandler;
    private DSParametersHandler dsParamHandler;
    private OMBackupInfoHandler backupInfoHandler;

    public OMOutputHandler(OMDocument doc)
    {
        super(doc);
        // Uses the document and the i18n value already set up by the OMHandler constructor, so
        // this line must run after super(doc).
        factory = OMFactory.getOMFactory().createLoadFactory(doc, getI18n());
    }

    public XMLLoadFactory getFactory()
    {
        return factory;
    }

    public XMLPromptHandler getPromptHandler()
    {
        // Creation goes through the setter rather than a plain assignment so the new handler is
        // registered and linked to the shared container and the query handler.
        if (promptHandler == null)
        {
            setPromptHandler(createPromptHandler());
        }
        return promptHandler;
    }

    public void setPromptHandler(OMPromptHandler handler)
    {
        promptHandler = handler;
        setRootHandlerForChild(promptHandler);
        // Identity comparison: the prompt handler's container becomes the shared one only when it
        // is a different object, and setDPContainer then skips the prompt handler because it
        // already holds that container.
        if (handler != null && handler.getDPContainer() != dpContainer)
        {
            setDPContainer((OMDataProviderContainer) handler.getDPContainer());
        }
        // Keeps an existing query handler pointing at the same prompt handler; a null prompt
        // handler is also pushed down here.
        if (queryHandler != null && queryHandler.getPromptHandler() != promptHandler)
        {
            queryHandler.setPromptHandler(promptHandler);
        }
    }

    public XMLDataProviderHandler getDPHandler()
    {
        if (dpHandler == null)
        {
            setDataProviderHandler(createDPHandler());
        }
        return dpHandler;
    }

    public void setDataProviderHandler(OMDataProviderHandler handler)
    {
        dpHandler = handler;
        setRootHandlerForChild(dpHandler);
        if (handler != null)
        {
            // A data provider handler brings both its container and its query handler, and each
            // one is adopted only if it differs from the current one.
            if (handler.getDPContainer() != dpContainer)
            {
                setDPContainer((OMDataProviderContainer) handler.getDPContainer());
            }
            if (handler.getQueryHandler() != queryHandler)
            {
                // setQueryHandler calls back into dpHandler only when its query handler differs,
                // and here it is already equal, so the two setters do not loop. Example: dpHandler
                // holds query Q and queryHandler is null; setQueryHandler(Q) stores Q, sees
                // dpHandler already returns Q and stops.
                setQueryHandler((OMQueryHandler) handler.getQueryHandler());
            }
        }
    }

    public XMLReportSpecHandler getRSHandler()
    {
        if (rsHandler == null)
        {
            setRSHandler(createReportSpecHandler());
        }
        return rsHandler;
    }

    public void setRSHandler(OMReportSpecHandler handler)
    {
        // The report spec handler is registered as a child but is not linked to the data provider
        // container.
        rsHandler = handler;
        setRootHandlerForChild(handler);
        if (handler != null)
        {
            OMFilterHandler filterHandler = (OMFilterHandler) handler.getFilterHandler();
        }
    }

    public XMLQueryHandler getQueryHandler()
    {
        if (queryHandler == null)
        {
            setQueryHandler(createQueryHandler());
        }
        return queryHandler;
    }

    public void setQueryHandler(OMQueryHandler handler)
    {
        queryHandler = handler;
        setRootHandlerForChild(handler);
        if (handler != null)
        {
            OMQueryFilterHandler filterHandler = (OMQueryFilterHandler) handler.getQueryFilterHandler();
            if (handler.getDPContainer() != dpContainer)
            {
                setDPContainer((OMDataProviderContainer) handler.getDPContainer());
            }
        }
        // Runs even when handler is null, so clearing the query handler also clears it on an
        // existing data provider handler that still held another one.
        if (dpHandler != null && dpHandler.getQueryHandler() != queryHandler)
        {
            dpHandler.setQueryHandler(queryHandler);
        }
    }

    public XMLDocPropHandler getDocPropHandler()
    {
        if (docPropHandler == null)
        {
            setDocPropHandler(createDocPropHandler());
        }
        return docPropHandler;
    }

    public void setDocPropHandler(OMDocPropHandler handler)
    {
        docPropHandler = handler;
        setRootHandlerForChild(handler);
        if (handler != null && handler.getDPContainer() != dpContainer)
        {
            setDPContainer((OMDataProviderContainer) handler.getDPContainer());
        }
    }

    public XMLDrillRepHandler getDrillRepHandler() {
        if (drHandler == null) {
            setDrillRepHandler(createDrillRepHandler());
        }
        return drHandler;
    }

    public void setDrillRepHandler(OMDrillRepHandler handler) {
        // The drill handler is only registered; it takes part in no container or query linking.
        drHandler = handler;
        setRootHandlerForChild(handler);
    }

    public XMLDataProviderContainer getDPContainer()
    {
        // A created container goes through setDPContainer so that handlers which already exist
        // receive it too.
        if (dpContainer == null)
        {
            setDPContainer(createDPContainer());
        }
        return dpContainer;
    }

    /**
     * Only four handlers receive the container; the refresh status and security command handlers
     * can supply a container through their setters but are never updated by this method. A handler
     * that already holds the same container object is skipped.
     */
    public void setDPContainer(OMDataProviderContainer container)
    {
        dpContainer = container;
        if (dpHandler != null && dpHandler.getDPContainer() != container)
        {
            dpHandler.setDPContainer(container);
        }
        if (docPropHandler != null && docPropHandler.getDPContainer() != container)
        {
            docPropHandler.setDPContainer(container);
        }
        if (promptHandler != null && promptHandler.getDPContainer() != container)
        {
            promptHandler.setDPContainer(container);
        }
        if (queryHandler != null && queryHandler.getDPContainer() != container)
        {
            queryHandler.setDPContainer(container);
        }
    }

    public XMLDataSourceHandler getDataSourceHandler() {
        if (dsHandler == null) {
            setDataSourceHandler(createDataSourceHandler());
        }
        return dsHandler;
    }

    public void setDataSourceHandler(OMDataSourceHandler handler) {
        dsHandler = handler;
        setRootHandlerForChild(dsHandler);
        // The data provider handler always gets the current data source handler, including null
        // when it is cleared.
        if (dpHandler != null && dpHandler.getDataSourceHandler() != dsHandler) {
            dpHandler.setDataSourceHandler(dsHandler);
        }
    }

    public XMLRefreshStatusHandler getRefreshStatusHandler() {
        if (refrStatusHandler == null) {
            setRefreshStatusHandler(createRefreshStatusHandler());
        }
        return refrStatusHandler;
    }

    public void setRefreshStatusHandler(OMRefreshStatusHandler handler) {
        refrStatusHandler = handler;
        setRootHandlerForChild(handler);
        // As with the other setters, a different container on this handler replaces the shared one
        // for all linked handlers.
        if (handler != null && handler.getDPContainer() != dpContainer) {
            setDPContainer((OMDataProviderContainer) handler.getDPContainer());
        }
    }

    public XMLSecCmdHandler getDocSecCmdHandler() {
        if (scHandler == null) {
            setDocSecCmdHandler(createDocSecCmdHandler());
        }
        return scHandler;
    }

    public void setDocSecCmdHandler(OMDocSecCmdHandler handler) {
        scHandler = handler;
        setRootHandlerForChild(handler);
        // Security command handler follows the same rule: it can change the shared container but
        // is not updated when the container changes later.
        if (handler != null && handler.getDPContainer() != dpContainer) {
            setDPContainer((OMDataProviderContainer) handler.getDPContainer());
        }
    }

    @Override
    public void setLoadStatus(int loadStatus) {
        // The status is forwarded only to the docProp, dp, drill, data source, prompt, query and
        // report spec handlers that exist and hold a different value; handlers created after this
        // call do not receive it here.
        super.setLoadStatus(loadStatus);
        if (docPropHandler != null && docPropHandler.getLoadStatus() != loadStatus) {
            docPropHandler.setLoadStatus(loadStatus);
        }
        if (dpHandler != null && dpHandler.getLoadStatus() != loadStatus) {
            dpHandler.setLoadStatus(loadStatus);
        }
        if (drHandler != null && drHandler.getLoadStatus() != loadStatus) {
            drHandler.setLoadStatus(loadStatus);
        }
        if (dsHandler != null && dsHandler.getLoadStatus() != loadStatus) {
            dsHandler.setLoadStatus(loadStatus);
        }
        if (promptHandler != null && promptHandler.getLoadStatus() != loadStatus) {
            promptHandler.setLoadStatus(loadStatus);
        }
        if (queryHandler != null && queryHandler.getLoadStatus() != loadStatus) {
            queryHandler.setLoadStatus(loadStatus);
        }
        if (rsHandler != null && rsHandler.getLoadStatus() != loadStatus) {
            rsHandler.setLoadStatus(loadStatus);
        }
    }

    public XMLTrackDataHandler getTrackDataHandler()
    {
        if (trackDataHandler==null)
        {
            // Unlike the other setters, setTrackDataHandler only stores the handler, so a created
            // track data handler is not registered as a child.
            setTrackDataHandler( createTrackDataHandler());
        }
        return trackDataHandler;
    }

    public void setTrackDataHandler(OMTrackDataHandler trackDataHandler)
    {
        this.trackDataHandler = trackDataHandler;
    }

    public XMLCustomDataSourceHandler getCustomDataSourceHandler()
    {
        if ( customDataSourceHandler == null)
        {
            setCustomDataSourcehandler( createCustomDataSourceHandler() );
        }
        return customDataSourceHandler;
    }

    public void setCustomDataSourcehandler( OMCustomDataSourceHandler handler )
    {
        // Only stores the handler; there is no child registration or container linking for custom
        // data sources.
        customDataSourceHandler = handler;
    }

    public XMLDataSourceParametersHandler getDSParameterHandler()
    {
        if (dsParamHandler==null)
        {
            // Created directly from the document with no setter, so it is not registered as a
            // child and cannot be replaced from outside.
            dsParamHandler = new DSParametersHandler(getDocument());
        }
        return dsParamHandler;
    }

    public XMLBackupInfoHandler getBackupInfoHandler()
    {
        if (backupInfoHandler==null)
        {
            // Built the same way as the parameters handler: lazily, from the document, with no
            // child registration.
            backupInfoHandler = new OMBackupInfoHandler(getDocument());
        }
        return backupInfoHandler;
    }
}
