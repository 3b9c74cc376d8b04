/*
 * Handles query filters in an OM document by creating its prompt handler lazily on first request
 * and taking it on as a child, then pushing load status changes down to that child.
 */
package com.torvevia.wp.om.filter;

import com.torvevia.wp.om.OMDocument;
import com.torvevia.wp.om.OMHandler;
import com.torvevia.wp.om.OMPromptHandler;
import com.torvevia.wp.xml.XMLPromptHandler;
import com.torvevia.wp.xml.XMLQueryFilterHandler;

/**
 * A handler for query filters in an oqm document.
 */
public class OMQueryFilterHandler extends OMHandler
        implements XMLQueryFilterHandler {

    //
    // constructors
    //

    public OMQueryFilterHandler(OMDocument doc) {
        super(doc);
    }

    //
    // XMLQueryFilterHandler interface implementation
    //

    public XMLPromptHandler getPromptHandler() {
        // Each call after the first returns the same handler until setPromptHandler replaces it.
        if (this.promptHandler == null) {
            setPromptHandler(createPromptHandler());
        }
        return this.promptHandler;
    }

    public void setPromptHandler(OMPromptHandler handler) {
        this.promptHandler = handler;
        setRootHandlerForChild(handler);
    }

    /**
     * Set load status on this and children
     */
    public void setLoadStatus(int status) {
        super.setLoadStatus(status);
        // Setting the status never creates a prompt handler, and the child is skipped when it
        // already holds the same status.
        if ((this.promptHandler != null) &&
                (this.promptHandler.getLoadStatus() != status)) {
            this.promptHandler.
                    setLoadStatus(status);
        }
    }

    //
    // data
    //
    private OMPromptHandler promptHandler;
}
