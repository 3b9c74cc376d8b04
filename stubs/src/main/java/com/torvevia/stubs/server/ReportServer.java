// Stands in for the report server (its home object, CDZHome): an in-process server whose answers come from a document store.
//
// Install it with ONE call before the SDK connects:
//
//     ReportServer.install();            // store named by -Dtorvevia.store, else the store shipped in stubs
//     ReportServer.install(store);       // or a given DocumentStore
//
// install registers the home under "CDZHome" with the stand-in service manager
// (ServiceMgrFactory.getServiceMgr().registerService), which is where the SDK's OccaConnection and
// OccaServerHomeProvider find it; installing again returns the server already installed (or, with
// a store, replaces it). uninstall() removes it.
package com.torvevia.stubs.server;

import java.util.HashMap;
import java.util.Map;

import com.crystaldecisions.enterprise.ocaframework.ServiceMgrFactory;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.ASFTypes.UTF8StringHolder;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.CDZHome;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.WICDZ;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.oca_abuse;
import com.crystaldecisions.thirdparty.org.omg.CORBA.StringHolder;

/**
 * The home opens server sessions ({@link ServerSession}), one per connection of the SDK, each with
 * its own state, all answering from the same {@link DocumentStore}.
 */
public final class ReportServer implements CDZHome
{
    /** The service name that the SDK asks the service manager for. */
    public static final String SERVICE_NAME = "CDZHome";

    private static ReportServer s_installed;

    private final DocumentStore m_store;
    private final Map<String, ServerSession> m_sessions = new HashMap<String, ServerSession>();
    private int m_nextSession = 1;

    public ReportServer(DocumentStore store)
    {
        m_store = store;
    }

    /** Installs a server on the store that the system property names (else the shipped one), once. */
    public static synchronized ReportServer install()
    {
        if (s_installed == null)
            install(DocumentStore.fromSystemProperty());
        return s_installed;
    }

    /** Installs a server on the given store, replacing any installed one. */
    public static synchronized ReportServer install(DocumentStore store)
    {
        s_installed = new ReportServer(store);
        ServiceMgrFactory.getServiceMgr().registerService(SERVICE_NAME, s_installed);
        return s_installed;
    }

    /** Removes the installed server from the service manager. */
    public static synchronized void uninstall()
    {
        ServiceMgrFactory.getServiceMgr().registerService(SERVICE_NAME, null);
        s_installed = null;
    }

    public DocumentStore store()
    {
        return m_store;
    }

    public WICDZ newCDZSession(StringHolder guid) throws oca_abuse
    {
        synchronized (m_sessions)
        {
            // sessions closed by closeInstance are dropped here
            m_sessions.values().removeIf(s -> s.state().isClosed());
            String id = "S" + (m_nextSession++);
            ServerSession session = new ServerSession(new SessionState(id, m_store));
            m_sessions.put(id, session);
            guid.value = id;
            return session;
        }
    }

    public WICDZ getCDZSession(String guid) throws oca_abuse
    {
        synchronized (m_sessions)
        {
            ServerSession session = m_sessions.get(guid);
            // a closed session is not handed out again: its calls would only answer errors
            if (session == null || session.state().isClosed())
                throw new oca_abuse(0);
            return session;
        }
    }

    public void preloadCache(byte[] context, byte[] docSpec, byte[] cacheEntries, boolean flag, UTF8StringHolder xmlRep)
    {
        xmlRep.value = Envelope.error(ServerError.notAnswered("preloadCache"));
    }

    /** Nothing to free in process. */
    public void free()
    {
    }
}
