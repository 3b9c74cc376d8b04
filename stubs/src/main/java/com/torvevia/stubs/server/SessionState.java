// Part of the report server stand-in: what one server session keeps between calls (its open documents and their tokens).
package com.torvevia.stubs.server;

import java.util.HashMap;
import java.util.Map;

import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.TokenMode;

/**
 * Every open document has one current token; tokens handed out earlier for it stay valid, since
 * the client keeps them (storage tokens, load state). A token names the document id and a serial
 * number of the session (of the home, for the home's sessions), e.g. "1001-3".
 */
public final class SessionState
{
    private final String m_guid;
    private final DocumentStore m_store;
    /** The home whose token registry keeps the persistent tokens of this session; null: none. */
    private final ReportServer m_home;
    private boolean m_closed;
    private String m_userLocale;
    private String m_user = "";
    private final Map<String, OpenDocument> m_documents = new HashMap<String, OpenDocument>();
    private int m_nextToken = 1;

    SessionState(String guid, DocumentStore store)
    {
        this(guid, store, null);
    }

    /** A session of the home: its tokens are numbered home-wide and the persistent ones registered there. */
    SessionState(String guid, DocumentStore store, ReportServer home)
    {
        m_guid = guid;
        m_store = store;
        m_home = home;
    }

    public String guid()
    {
        return m_guid;
    }

    public DocumentStore store()
    {
        return m_store;
    }

    ReportServer home()
    {
        return m_home;
    }

    public synchronized String userLocale()
    {
        return m_userLocale;
    }

    public synchronized void setUserLocale(String locale)
    {
        m_userLocale = locale;
    }

    /** The user of the session, as initInstance found it; "" before. */
    public synchronized String user()
    {
        return m_user;
    }

    synchronized void setUser(String user)
    {
        m_user = user;
    }

    public synchronized boolean isClosed()
    {
        return m_closed;
    }

    /** Closes the session: its documents and tokens are dropped. */
    public synchronized void close()
    {
        m_closed = true;
        m_documents.clear();
    }

    /** Opens the store's document; a USER error when the store has no document with this id. */
    public synchronized OpenDocument open(String docId, TokenMode mode)
    {
        if (!m_store.hasDocument(docId))
            throw ServerError.user(ServerError.DOCUMENT_NOT_FOUND, "no document " + docId + " in the store " + m_store.location());
        OpenDocument doc = new OpenDocument(m_store, docId, mode != null && mode.value() != TokenMode._TM_MEMORY);
        newToken(doc);
        return doc;
    }

    /** Gives the document a new current token and returns it. */
    public synchronized String newToken(OpenDocument doc)
    {
        String token = doc.docId() + "-" + (m_home != null ? m_home.nextTokenSerial() : m_nextToken++);
        doc.setToken(token);
        m_documents.put(token, doc);
        if (m_home != null)
            m_home.keepToken(m_guid, token, doc);
        return token;
    }

    /** The open document that the token names; a USER error for a token this session does not know. */
    public synchronized OpenDocument document(String token)
    {
        OpenDocument doc = m_documents.get(token);
        if (doc == null)
            throw ServerError.user(ServerError.UNKNOWN_TOKEN, "no open document with token \"" + token + "\" in this session");
        return doc;
    }

    /** Closes the open document that the token names, with all its tokens. */
    public synchronized void closeDocument(String token)
    {
        OpenDocument doc = document(token);
        m_documents.values().removeIf(d -> d == doc);
        if (m_home != null)
            m_home.dropTokens(doc);
    }
}
