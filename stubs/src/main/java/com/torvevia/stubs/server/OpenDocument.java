// Part of the report server stand-in: one document opened in a session, with what the client sent for it and its blobs.
package com.torvevia.stubs.server;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Reads of a part answer from the session's copy when the client has sent one (properties, report
 * specs, DP commands ...), otherwise from the store. Blobs are the outputs made for this document
 * (pages, exports), kept under their key until the document closes.
 */
public final class OpenDocument
{
    private final DocumentStore m_store;
    private String m_docId;
    private final boolean m_persistent;
    private String m_token;
    /** Parts the client sent in this session, by part name. */
    private final Map<String, byte[]> m_parts = new HashMap<String, byte[]>();
    /** Free-form per-document state of the operation areas (drill mode, answered prompts ...). */
    private final Map<String, Object> m_state = new HashMap<String, Object>();
    private final Map<String, Blob> m_blobs = new HashMap<String, Blob>();
    private final Map<Integer, Blob> m_descriptors = new HashMap<Integer, Blob>();
    private int m_nextBlob = 1;
    private int m_nextDescriptor = 1;

    OpenDocument(DocumentStore store, String docId, boolean persistent)
    {
        m_store = store;
        m_docId = docId;
        m_persistent = persistent;
    }

    public synchronized String docId()
    {
        return m_docId;
    }

    public DocumentStore store()
    {
        return m_store;
    }

    /** The document goes on under this id (saved as a new document). */
    synchronized void setDocId(String docId)
    {
        m_docId = docId;
    }

    public synchronized String token()
    {
        return m_token;
    }

    synchronized void setToken(String token)
    {
        m_token = token;
    }

    /** The DOCTOKEN TYPE: "memory" or "persistent", then ".new" or ".current". */
    public String tokenType(boolean isNew)
    {
        return (m_persistent ? "persistent" : "memory") + (isNew ? ".new" : ".current");
    }

    /** The part from the session's copy, else from the store, else null. */
    public synchronized byte[] part(String name)
    {
        byte[] sent = m_parts.get(name);
        return sent != null ? sent : m_store.documentPart(m_docId, name);
    }

    /** The part as parsed XML, or null. */
    public Element element(String name)
    {
        byte[] bytes = part(name);
        return bytes == null ? null : Envelope.parse(bytes).getDocumentElement();
    }

    /** The part as parsed XML; a USER error when neither the session nor the store has it. */
    public Element requireElement(String name)
    {
        Element e = element(name);
        if (e == null)
            throw ServerError.user(ServerError.NOT_IN_STORE, "document " + m_docId + " has no part " + name + " in the store "
                    + m_store.location());
        return e;
    }

    /** Keeps what the client sent as the session's copy of the part. */
    public synchronized void putPart(String name, byte[] bytes)
    {
        m_parts.put(name, bytes);
    }

    /** Every part the client sent in this session (a copy), for saving the document. */
    public synchronized Map<String, byte[]> sentParts()
    {
        return new HashMap<String, byte[]>(m_parts);
    }

    public synchronized Object state(String key)
    {
        return m_state.get(key);
    }

    public synchronized void setState(String key, Object value)
    {
        m_state.put(key, value);
    }

    // ----------------------------------------------------------------------------------------
    // blobs

    public static final class Blob
    {
        public final String key;
        public final byte[] bytes;
        public final String mimeType;

        Blob(String key, byte[] bytes, String mimeType)
        {
            this.key = key;
            this.bytes = bytes;
            this.mimeType = mimeType;
        }
    }

    /** Keeps the bytes as a new blob and returns its key. */
    public synchronized String addBlob(byte[] bytes, String mimeType)
    {
        String key = "B" + (m_nextBlob++);
        m_blobs.put(key, new Blob(key, bytes, mimeType));
        return key;
    }

    /** The blob with the key: one made for this document, else the store's part "blobs/&lt;key&gt;". */
    public synchronized Blob blob(String key)
    {
        Blob blob = m_blobs.get(key);
        if (blob == null)
        {
            byte[] bytes = part("blobs/" + key);
            if (bytes != null)
                blob = new Blob(key, bytes, mimeTypeOf(key));
        }
        if (blob == null)
            throw ServerError.user(ServerError.UNKNOWN_BLOB, "no blob " + key + " for document " + m_docId);
        return blob;
    }

    /** Opens a descriptor on the blob for later chunks. */
    public synchronized int openDescriptor(Blob blob)
    {
        int descriptor = m_nextDescriptor++;
        m_descriptors.put(descriptor, blob);
        return descriptor;
    }

    public synchronized Blob descriptor(int descriptor)
    {
        Blob blob = m_descriptors.get(descriptor);
        if (blob == null)
            throw ServerError.user(ServerError.UNKNOWN_BLOB, "no open blob descriptor " + descriptor + " for document " + m_docId);
        return blob;
    }

    public synchronized void closeDescriptor(int descriptor)
    {
        m_descriptors.remove(descriptor);
    }

    /** The MIME type that a part's file name gives. */
    public static String mimeTypeOf(String name)
    {
        String n = name.toLowerCase();
        if (n.endsWith(".xml"))
            return "text/xml";
        if (n.endsWith(".pdf"))
            return "application/pdf";
        if (n.endsWith(".xls"))
            return "application/vnd.ms-excel";
        if (n.endsWith(".csv"))
            return "text/csv";
        if (n.endsWith(".svg"))
            return "image/svg+xml";
        if (n.endsWith(".png"))
            return "image/png";
        if (n.endsWith(".gif"))
            return "image/gif";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg"))
            return "image/jpeg";
        if (n.endsWith(".html") || n.endsWith(".htm"))
            return "text/html";
        return "application/octet-stream";
    }
}
