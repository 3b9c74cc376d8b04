package com.torvevia.rebean.wi.occa;

import com.torvevia.rebean.wi.internal.AbstractRebeanConnection;
import com.torvevia.rebean.wi.internal.AbstractServerConnectionManager;
import com.torvevia.rebean.wi.internal.RebeanXMLProvider;
import com.torvevia.wp.om.OMSession;

/**
 * Creates and stores the connection to an OCCA-based CDZ server.
 */

public final class OccaServerConnectionManager extends AbstractServerConnectionManager
{

    /**
     * Construct a new connection manager.
     */

    private OccaServerConnectionManager()
    {
        // NoOp
    }

    /**
     * Establish this connection as the default.
     */

    public static void setDefault()
    {
        // The constructor is private, so this is the only way to create a manager; each call
        // installs a fresh instance as the shared default.
        setInstance(new OccaServerConnectionManager());
    }

    /**
     * Returns the default xml provider.
     * @return the RebeanXMLProvider
     */
    protected RebeanXMLProvider getXMLProvider()
    {
        // Each call asks XMLviaOcca for a provider; this method does not cache the result.
        return XMLviaOcca.createInstance();
    }

    /**
     * Creates a default connection with the provided id.
     * 
     * @param id 
     *            the connection id
     * @param timeout 
     *            the timeout in seconds
     * @param serverSession 
     *            the server session
     * @param hasPersistentConversations 
     *            whether the connection has persistent conversations
     * @return a connection
     */

    public AbstractRebeanConnection createConnection(OccaSessionID id, int timeout, OMSession serverSession, boolean hasPersistentConversations)
    {
        // The manager keeps no reference to the connection it returns, so the caller owns it.
        return new OccaConnection(id, timeout, serverSession, hasPersistentConversations);
    }

}
