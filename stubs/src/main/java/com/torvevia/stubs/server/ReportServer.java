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

import org.w3c.dom.Element;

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
    /**
     * The token registry: every persistent token that a session handed out, with the session's
     * guid and the document, until the document is closed. A session closed by closeInstance
     * leaves its documents here, so that a client holding their tokens (a storage token used in
     * another engine) can reattach to its guid and restore them with loadStateMDP.
     */
    private final Map<String, Kept> m_tokens = new HashMap<String, Kept>();
    private int m_nextToken = 1;
    /** The platform's sign-in: the user of each session id it gave. */
    private final Map<String, String> m_signedIn = new HashMap<String, String>();

    private static final class Kept
    {
        final String m_guid;
        final OpenDocument m_doc;

        Kept(String guid, OpenDocument doc)
        {
            m_guid = guid;
            m_doc = doc;
        }
    }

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
            ServerSession session = new ServerSession(new SessionState(id, m_store, this));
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
            // a closed session is not handed out again: its calls would only answer errors; a
            // guid whose documents the token registry keeps gets a new session
            if (session == null || session.state().isClosed())
            {
                if (!hasTokens(guid))
                    throw new oca_abuse(0);
                session = new ServerSession(new SessionState(guid, m_store, this));
                m_sessions.put(guid, session);
            }
            return session;
        }
    }

    /**
     * The document spec is the DOCSPEC (DOCID) of a document of the store and the entries are
     * PRELOADOUTPUTS with at least one PRELOADOUTPUT (TYPE, OUTPUT/OPTION CONTENTLOCALE); anything
     * else is a USER error. Nothing is rendered ahead: the answer is an empty METHODRETURN.
     */
    public void preloadCache(byte[] context, byte[] docSpec, byte[] cacheEntries, boolean flag, UTF8StringHolder xmlRep)
    {
        try
        {
            Element spec = Envelope.parseArgument(docSpec);
            String docId = spec == null ? "" : spec.getAttribute("DOCID");
            if (!m_store.hasDocument(docId))
                throw ServerError.user(ServerError.DOCUMENT_NOT_FOUND, "no document " + docId + " in the store " + m_store.location());
            Element entries = Envelope.parseArgument(cacheEntries);
            if (entries == null || !"PRELOADOUTPUTS".equals(entries.getTagName()) || Envelope.children(entries, "PRELOADOUTPUT").isEmpty())
                throw ServerError.user(ServerError.BAD_REQUEST, "preloadCache reads PRELOADOUTPUTS with PRELOADOUTPUT elements");
            xmlRep.value = Envelope.ok().toBytes();
        }
        catch (ServerError e)
        {
            xmlRep.value = Envelope.error(e);
        }
    }

    /**
     * The platform's sign-in, for a client that has no session yet (the HTTP front's
     * getWebiSessionId): a new session id for the user named, with no password rule; a USER
     * error without a name.
     */
    public String signIn(String user)
    {
        if (user == null || user.trim().length() == 0)
            throw ServerError.user(ServerError.BAD_REQUEST, "a sign-in names a user");
        synchronized (m_signedIn)
        {
            String id = "W" + (m_signedIn.size() + 1);
            m_signedIn.put(id, user.trim());
            return id;
        }
    }

    /** The user that the sign-in gave the session id to, or null. */
    String signedInUser(String sessionId)
    {
        synchronized (m_signedIn)
        {
            return m_signedIn.get(sessionId);
        }
    }

    /** The next serial number of a token, unique among the tokens of this home. */
    int nextTokenSerial()
    {
        synchronized (m_tokens)
        {
            return m_nextToken++;
        }
    }

    /** Registers the token of the session's document when the token is persistent. */
    void keepToken(String guid, String token, OpenDocument doc)
    {
        if (!doc.tokenType(false).startsWith("persistent"))
            return;
        synchronized (m_tokens)
        {
            m_tokens.put(token, new Kept(guid, doc));
        }
    }

    /** The document of a registered token, or null. */
    OpenDocument tokenDocument(String token)
    {
        synchronized (m_tokens)
        {
            Kept kept = m_tokens.get(token);
            return kept == null ? null : kept.m_doc;
        }
    }

    /** Drops the tokens of a closed document. */
    void dropTokens(OpenDocument doc)
    {
        synchronized (m_tokens)
        {
            m_tokens.values().removeIf(k -> k.m_doc == doc);
        }
    }

    private boolean hasTokens(String guid)
    {
        synchronized (m_tokens)
        {
            for (Kept kept : m_tokens.values())
                if (kept.m_guid.equals(guid))
                    return true;
            return false;
        }
    }

    /** Nothing to free in process. */
    public void free()
    {
    }
}
