/*
 * Base for the handlers that receive callbacks while a document's XML parts are parsed. Handlers
 * form a tree in which each child is pointed at one shared root through setRootHandlerForChild.
 * Token delivery, loading errors and warnings, and cantResolveExpression notices are forwarded to
 * that root, which alone acts on them. Load status set on any handler is copied up to the root.
 * The create methods get sub-handlers from the OMFactory singleton unless createDefaultHandlers is
 * off, in which case they return null; the track-data and custom-data-source ones always build
 * their handler directly. Document accessors and load start and end notices go to the OMDocument
 * given at construction.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.filter.OMQueryFilterHandler;
import com.torvevia.wp.om.pdp.OMCustomDataSourceHandler;
import com.torvevia.wp.om.trackdata.OMTrackDataHandler;
import com.torvevia.wp.xml.XMLDocToken;
import com.torvevia.wp.xml.XMLError;
import com.torvevia.wp.xml.XMLHandler;

/**
 * Base class for all *Handler classes of OM. These classes are used to receive
 * information from the parsing of document's xml parts. This base class
 * provides logging, delegation to the root handler and the load status common
 * to all the handlers.
 */
public class OMHandler implements XMLHandler, DBGTraceable {
    /** Document */
    private final OMDocument document;

    /** True if document is loaded */
    private boolean loaded;

    /** Status of the document when a load occurred */
    private int status = 0;

    /** Root handler */
    private OMHandler rootHandler;

    /** Create default handlers or not */
    private boolean createDefaultHandlers = true;

    /**
     * Constructor.
     * 
     * @param document
     *            Document.
     */
    public OMHandler(OMDocument document) {
        // The document may be null. setDocumentToken, onStartLoad and onEndLoad check for that,
        // but getI18n and getSession dereference it without a check.
        this.document = document;
    }

    /** @return Document. */
    public OMDocument getDocument() {
        return document;
    }

    /** @return Translations */
    public OMI18n getI18n() {
        return document.getI18n();
    }

    /** @return Session. */
    public OMSession getSession() {
        return document.getSession();
    }

    // -------------------------------------------------------------------------
    // Debugging
    // -------------------------------------------------------------------------

    // Debug class ID
    private static final int DBG_CLASS_ID = DBGClassIDGenerator
            .getNewID(OMHandler.class);

    /** @inheritDoc */
    public int getDebugClassID() {
        return DBG_CLASS_ID;
    }

    // -------------------------------------------------------------------------
    // Token
    // -------------------------------------------------------------------------

    /** @inheritDoc */
    public void setDocumentToken(XMLDocToken token) {
        // A child hands the token to the root and stops; the root then takes the branch below, so
        // only the root writes the token.
        if (!isRootHandler()) {
            getRootHandler().setDocumentToken(token);
            return;
        }

        // A null token or a null document drops the call without an error.
        if (token != null) {
            if (document != null) {
                document.setToken(token.getToken());
            }
        }
    }

    // -------------------------------------------------------------------------
    // Errors
    // -------------------------------------------------------------------------	

    /** @inheritDoc */
    public void documentLoadingError(XMLError error) {
        // Forwarded so load state and the thrown exception come from the root, whichever handler
        // met the error.
        if (!isRootHandler()) {
            getRootHandler().documentLoadingError(error);
            return;
        }

        // Log
        documentLoaded(false);
        setLoadStatus(1);
        logError(error, true);

        // Construct exception
        OMFactory factory = OMFactory.getOMFactory();
        // fillInStackTrace returns Throwable and resets the trace to this throw site, so the cast
        // requires the factory's exception to be a RuntimeException.
        throw (RuntimeException) factory.createServerException(error,
                getSession()).fillInStackTrace();
    }

    /** @inheritDoc */
    public void documentLoadingWarning(XMLError error) {
        if (!isRootHandler()) {
            getRootHandler().documentLoadingWarning(error);
            return;
        }

        // Warnings are only logged: they neither throw nor change the loaded flag or status.
        logError(error, false);
    }

    /**
     * Log error/warning to debugger.
     * 
     * @param error
     *            Error.
     * @param fatal
     *            Fatal or warning.
     */
    protected void logError(XMLError error, boolean fatal) {
        // Get debug control
        int control = fatal ? 1 : 2;

        // Check if enabled
        if (!DBGMain.isEnabled(control, this)) {
            // Returning before the loop means no message is built when this level is disabled for
            // the handler; fatal errors use level 1, warnings level 2.
            return;
        }

        // Log errors (more than one possible)
        for (int index = 0, max = error.getErrorCount(); index < max; ++index) {
            // One log line per error entry, numbered from 1. Example: the second entry of a
            // warning gives "Warning while loading (2): <type> (code:<code>): <message>".
            StringBuffer sb = new StringBuffer();
            sb.append(fatal ? "Error" : "Warning");
            sb.append(" while loading (");
            sb.append(index + 1);
            sb.append("): ");
            sb.append(error.getErrorType(index));
            sb.append(" (code:");
            sb.append(error.getErrorCode(index));
            sb.append("): ");
            sb.append(error.getMessage(index));
            DBGMain.log(control, this, sb.toString(), (Throwable) null);
        }
    }

    // -------------------------------------------------------------------------
    // Events
    // -------------------------------------------------------------------------

    /** @inheritDoc */
    public void documentLoaded(boolean loaded) {
        // Not forwarded to the root, unlike errors. true resets status to 0; false leaves status
        // as it was, and documentLoadingError sets 1 right after.
        this.loaded = loaded;
        if (loaded) {
            setLoadStatus(0);
        }
    }

    /** @return True if document is loaded. */
    public boolean isLoaded() {
        return loaded;
    }

    // -------------------------------------------------------------------------
    // Creation of handlers
    // -------------------------------------------------------------------------

    /** @return Handler. */
    protected OMDataProviderContainer createDPContainer() {
        // Create default handler
        if (createDefaultHandlers) {
            // All the create methods follow this pattern: when the flag is on, trace at level 6
            // and ask the OMFactory singleton for a handler bound to this document.
            if (DBGMain.isDebugEnabled(this)) {
                DBGMain.log(6, this,
                        "Creating default dp container", null);
            }
            OMFactory factory = OMFactory.getOMFactory();
            return factory.createDataProviderContainer(document);
        }
        if (DBGMain.isDebugEnabled(this)) {
            DBGMain.log(6, this,
                    "Not creating default dp container", null);
        }
        // With default handlers turned off the caller receives null, not a handler.
        return null;
    }

    /** @return Handler. */
    protected OMPromptHandler createPromptHandler() {
        // Create default handler
        if (createDefaultHandlers) {
            if (DBGMain.isDebugEnabled(this)) {
                DBGMain.log(6, this,
                        "Creating default prompt handler", null);
            }
            OMFactory factory = OMFactory.getOMFactory();
            // Same flag test and factory path as the data provider container; only the factory
            // method differs.
            return factory.createPromptHandler(document);
        }
        if (DBGMain.isDebugEnabled(this)) {
            DBGMain.log(6, this,
                    "Not creating default prompt handler", null);
        }
        return null;
    }

    /** @return Handler. */
    protected OMFilterHandler createFilterHandler() {
        // Create default handler
        if (createDefaultHandlers) {
            if (DBGMain.isDebugEnabled(this)) {
                DBGMain.log(6, this,
                        "Creating default filter handler", null);
            }
            OMFactory factory = OMFactory.getOMFactory();
            return factory.createFilterHandler(document);
        }
        if (DBGMain.isDebugEnabled(this)) {
            DBGMain.log(6, this,
                    "Not creating default filter handler", null);
        }
        return null;
    }

    /** @return Handler. */
    protected OMQueryFilterHandler createQueryFilterHandler() {
        // Create default handler
        if (createDefaultHandlers) {
            // The trace text here is the same as in createFilterHandler, so the two cannot be told
            // apart in the log.
            if (DBGMain.isDebugEnabled(this)) {
                DBGMain.log(6, this,
                        "Creating default filter handler", null);
            }
            OMFactory factory = OMFactory.getOMFactory();
            return factory.createQueryFilterHandler(document);
        }
        if (DBGMain.isDebugEnabled(this)) {
            DBGMain.log(6, this,
                    "Not creating default filter handler", null);
        }
        return null;
    }

    /** @return Handler. */
    protected OMQueryHandler createQueryHandler() {
        // Create default handler
        if (createDefaultHandlers) {
            if (DBGMain.isDebugEnabled(this)) {
                DBGMain.log(6, this,
                        "Creating default query handler", null);
            }
            OMFactory factory = OMFactory.getOMFactory();
            // Returns null under the same condition as the other create methods.
            return factory.createQueryHandler(document);
        }
        if (DBGMain.isDebugEnabled(this)) {
            DBGMain.log(6, this,
                    "Not creating default query handler", null);
        }
        return null;
    }

    /** @return Handler. */
    protected OMDataProviderHandler createDPHandler() {
        // Create default handler
        if (createDefaultHandlers) {
            if (DBGMain.isDebugEnabled(this)) {
                DBGMain.log(6, this,
                        "Creating default dp handler", null);
            }
            OMFactory factory = OMFactory.getOMFactory();
            return factory.createDataProviderHandler(document);
        }
        if (DBGMain.isDebugEnabled(this)) {
            DBGMain.log(6, this,
                    "Not creating default dp handler", null);
        }
        return null;
    }

    /** @return Handler. */
    protected OMDocPropHandler createDocPropHandler() {
        // Create default handler
        if (createDefaultHandlers) {
            if (DBGMain.isDebugEnabled(this)) {
                DBGMain.log(6, this,
                        "Creating default doc prop handler", null);
            }
            OMFactory factory = OMFactory.getOMFactory();
            // Same pattern; the factory builds the document property handler for this document.
            return factory.createDocPropHandler(document);
        }
        if (DBGMain.isDebugEnabled(this)) {
            DBGMain.log(6, this,
                    "Not creating default doc prop handler", null);
        }
        return null;
    }

    /** @return Handler. */
    protected OMDrillRepHandler createDrillRepHandler() {
        // Create default handler
        if (createDefaultHandlers) {
            if (DBGMain.isDebugEnabled(this)) {
                DBGMain.log(6, this,
                        "Creating default drill rep handler", null);
            }
            OMFactory factory = OMFactory.getOMFactory();
            return factory.createDrillRepHandler(document);
        }
        if (DBGMain.isDebugEnabled(this)) {
            DBGMain.log(6, this,
                    "Not creating default drill rep handler", null);
        }
        return null;
    }

    /** @return Handler. */
    protected OMReportSpecHandler createReportSpecHandler() {
        // Create default handler
        if (createDefaultHandlers) {
            if (DBGMain.isDebugEnabled(this)) {
                DBGMain.log(6, this,
                        "Creating default report spec handler", null);
            }
            OMFactory factory = OMFactory.getOMFactory();
            // Returns null when createDefaultHandlers is false, as the others do.
            return factory.createReportSpecHandler(document);
        }
        if (DBGMain.isDebugEnabled(this)) {
            DBGMain.log(6, this,
                    "Not creating default report spec handler", null);
        }
        return null;
    }

    /** @return Handler. */
    protected OMDataSourceHandler createDataSourceHandler() {
        // Create default handler
        if (createDefaultHandlers) {
            if (DBGMain.isDebugEnabled(this)) {
                DBGMain.log(6, this,
                        "Creating default data source handler", null);
            }
            OMFactory factory = OMFactory.getOMFactory();
            return factory.createDataSourceHandler(document);
        }
        if (DBGMain.isDebugEnabled(this)) {
            DBGMain.log(6, this,
                    "Not creating default data source handler", null);
        }
        return null;
    }

    /** @return Handler. */
    protected OMCompObjsHandler createCompObjsHandler() {
        // Create default handler
        if (createDefaultHandlers) {
            if (DBGMain.isDebugEnabled(this)) {
                DBGMain.log(6, this,
                        "Creating default compatible objects handler", null);
            }
            OMFactory factory = OMFactory.getOMFactory();
            // Same flag test and factory path; the compatible-objects handler is bound to this
            // document.
            return factory.createCompObjsHandler(document);
        }
        if (DBGMain.isDebugEnabled(this)) {
            DBGMain.log(6, this,
                    "Not creating default compatible objects handler", null);
        }
        return null;
    }

    /** @return Handler. */
    protected OMRefreshStatusHandler createRefreshStatusHandler() {
        // Create default handler
        if (createDefaultHandlers) {
            if (DBGMain.isDebugEnabled(this)) {
                DBGMain.log(6, this,
                        "Creating default refresh status handler", null);
            }
            OMFactory factory = OMFactory.getOMFactory();
            // Returns null under the same condition as the other create methods.
            return factory.createRefreshStatusHandler(document);
        }
        if (DBGMain.isDebugEnabled(this)) {
            DBGMain.log(6, this,
                    "Not creating default refresh status handler", null);
        }
        return null;
    }

    // -------------------------------------------------------------------------
    // Root handler
    // -------------------------------------------------------------------------

    /**
     * Set root handler.
     * 
     * @param rootHandler
     *            Root handler.
     */
    protected void setRootHandler(OMHandler rootHandler) {
        // No check is made; passing null or this makes the handler count as root again.
        this.rootHandler = rootHandler;
    }

    /**
     * Set root handler of given child.
     * 
     * @param child
     *            Child.
     */
    protected void setRootHandlerForChild(XMLHandler child) {
        // Children that are not OMHandler instances are ignored and keep no root link.
        if (child instanceof OMHandler) {
            OMHandler childOM = (OMHandler) child;
            // The child receives this handler's root, not this handler, so deep trees stay flat.
            // Example: A is root, B's root is A, and B sets up C, so C's root becomes A and C
            // forwards straight to A.
            if (childOM.getRootHandler() != getRootHandler()) {
                childOM.setRootHandler(getRootHandler());
            }
        }
    }

    /** @return Root handler. */
    public OMHandler getRootHandler() {
        // A handler with no root set is its own root, so forwarding always ends at a handler that
        // handles the call.
        return rootHandler != null ? rootHandler : this;
    }

    /** @return True if root handler. */
    public boolean isRootHandler() {
        // A self-reference counts as root too, which stops the forwarding methods from calling
        // themselves forever.
        return rootHandler == null || rootHandler == this;
    }

    // -------------------------------------------------------------------------
    // Creation of handlers: document secured commands
    // -------------------------------------------------------------------------

    /** @return Handler. */
    protected OMDocSecCmdHandler createDocSecCmdHandler() {
        // Create default handler
        if (createDefaultHandlers) {
            if (DBGMain.isDebugEnabled(this)) {
                DBGMain
                        .log(6, this,
                                "Creating default document secured commands handler",
                                null);
            }
            OMFactory factory = OMFactory.getOMFactory();
            // Same flag test and factory path as the other create methods, returning null when the
            // flag is off.
            return factory.createDocSecCmdHandler(document);
        }
        if (DBGMain.isDebugEnabled(this)) {
            DBGMain
                    .log(6, this,
                            "Not creating default document secured commands handler",
                            null);
        }
        return null;
    }

    // -------------------------------------------------------------------------
    // Notification of a cantResolveExpression error
    // -------------------------------------------------------------------------

    protected void setCantResolveExpression() {
        // Children forward to the root; the root keeps nothing.
        if (!isRootHandler()) {
            getRootHandler().setCantResolveExpression();
            return;
        }
        // otherwise, do nothing: we have no place to store this info
    }

    // -------------------------------------------------------------------------
    // Status for handlers
    // -------------------------------------------------------------------------

    /**
     * Indicate that document has been loaded with specified status.
     * 
     * @param status
     *            Status.
     */
    public void setLoadStatus(int status) {
        // The own status is stored first, so the handler and the root end with the same value.
        this.status = status;
        // Propagates only on a difference. Example: a child sets 1 while the root holds 0; the
        // root is set to 1, then stops because it is root.
        if (!isRootHandler() && getRootHandler().getLoadStatus() != status) {
            getRootHandler().setLoadStatus(status);
        }
    }

    /**
     * Set load status on given handler.
     * 
     * @param handler
     *            Handler.
     * @param status
     *            Value.
     */
    protected static void setStatusForHandler(XMLHandler handler, int status) {
        if (handler instanceof OMHandler) {
            OMHandler omHandler = (OMHandler) handler;
            // Skipping equal values avoids a redundant set; when the value differs, setLoadStatus
            // also passes it up to that handler's root.
            if (omHandler.getLoadStatus() != status) {
                omHandler.setLoadStatus(status);
            }
        }
    }

    /** @return Value of the status. */
    public int getLoadStatus() {
        // 0 after a successful documentLoaded(true), 1 after a fatal loading error, otherwise
        // whatever setLoadStatus last stored.
        return status;
    }

    // -------------------------------------------------------------------------
    // Create default handlers
    // -------------------------------------------------------------------------

    /** @return True to create default handler. */
    public boolean isCreateDefaultHandlers() {
        // Read only by the create methods that test it; the two data-track creators ignore it.
        return createDefaultHandlers;
    }

    /**
     * Set if default handler should be created by subclasses.
     * 
     * @param createDefaultHandlers
     *            True to create default handler.
     */
    public void setCreateDefaultHandlers(boolean createDefaultHandlers) {
        // Takes effect only for create calls made after this; handlers already returned are kept.
        this.createDefaultHandlers = createDefaultHandlers;
    }
    
    // -------------------------------------------------------------------------
	// Load notifications forwarded to the document
	// -------------------------------------------------------------------------
    
    public void onStartLoad() {
    	// Without a document, load start and end notices are dropped.
    	if(document!=null)
    		document.onStartLoad();
    }
    public void onEndLoad() {
    	if(document!=null)
    		document.onEndLoad();
    }

    // -------------------------------------------------------------------------
    // Creation of data track
    // -------------------------------------------------------------------------

    /** @return Handler. */
    protected OMTrackDataHandler createTrackDataHandler() {
		// Built with new, not through OMFactory, and never null, whatever createDefaultHandlers
		// says.
		return new OMTrackDataHandler(this.document);
	}
    
    /** @return Handler. */
    protected OMCustomDataSourceHandler createCustomDataSourceHandler() {
		// Like createTrackDataHandler, this ignores the default-handler flag and always builds a
		// new handler.
		return new OMCustomDataSourceHandler(this.document);
	}
}
