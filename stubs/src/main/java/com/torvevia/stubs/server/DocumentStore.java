// Part of the report server stand-in: the document store, a folder of XML parts that the answers are composed from.
package com.torvevia.stubs.server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

/**
 * The store is the folder that the system property {@value #STORE_PROPERTY} names; unset, it is
 * the store that ships in the stubs jar (classpath folder {@value #DEFAULT_STORE}). Layout:
 * <pre>
 *   server/&lt;part&gt;                   parts of the server itself (session, functions, configuration)
 *   documents/&lt;docId&gt;/&lt;part&gt;       one folder per document id
 * </pre>
 * Part names are relative paths such as "map.xml" or "pages/1/2.xml". Documents written by the
 * client (save as) and server parts written by the stand-in (the catalog, the users' settings) are
 * kept in memory over the folder and shadow it.
 */
public final class DocumentStore
{
    /** System property naming the store folder. */
    public static final String STORE_PROPERTY = "torvevia.store";
    /** The classpath folder of the store that ships in stubs. */
    public static final String DEFAULT_STORE = "/store/";

    private static final Pattern ID = Pattern.compile("[A-Za-z0-9_.-]+");
    private static final Pattern PART = Pattern.compile("[A-Za-z0-9_.-]+(/[A-Za-z0-9_.-]+)*");

    private final Path m_folder;
    /** Documents written through the stand-in, by id. */
    private final Map<String, Written> m_written = new HashMap<String, Written>();
    /** Server parts written through the stand-in, by part name. */
    private final Map<String, byte[]> m_serverWritten = new HashMap<String, byte[]>();

    /** The store that the system property names, or the shipped one. */
    public static DocumentStore fromSystemProperty()
    {
        String folder = System.getProperty(STORE_PROPERTY);
        return folder == null || folder.length() == 0 ? new DocumentStore(null) : new DocumentStore(Paths.get(folder));
    }

    /** A store on the folder; null means the store that ships in stubs. */
    public DocumentStore(Path folder)
    {
        m_folder = folder;
    }

    /** Where the store is read from, for messages. */
    public String location()
    {
        return m_folder == null ? "classpath:" + DEFAULT_STORE : m_folder.toString();
    }

    /** Whether the store has a document with this id. */
    public boolean hasDocument(String docId)
    {
        if (!isId(docId))
            return false;
        synchronized (m_written)
        {
            if (m_written.containsKey(docId))
                return true;
        }
        return read("documents/" + docId + "/map.xml") != null;
    }

    /** A part of the document, or null when the store has none. */
    public byte[] documentPart(String docId, String part)
    {
        if (!isId(docId) || !isPart(part))
            return null;
        Written written;
        synchronized (m_written)
        {
            written = m_written.get(docId);
        }
        if (written != null)
        {
            byte[] bytes = written.m_parts.get(part);
            return bytes != null || written.m_base == null ? bytes : read("documents/" + written.m_base + "/" + part);
        }
        return read("documents/" + docId + "/" + part);
    }

    /** A part of the document as parsed XML, or null when the store has none. */
    public Element documentElement(String docId, String part)
    {
        byte[] bytes = documentPart(docId, part);
        return bytes == null ? null : Envelope.parse(bytes).getDocumentElement();
    }

    /** A part of the server (as last written, else the folder's), or null. */
    public byte[] serverPart(String part)
    {
        if (!isPart(part))
            return null;
        synchronized (m_serverWritten)
        {
            if (m_serverWritten.containsKey(part))
                return m_serverWritten.get(part);
        }
        return read("server/" + part);
    }

    /** Keeps the bytes as the server part, shadowing the folder's. */
    public void writeServerPart(String part, byte[] bytes)
    {
        if (!isPart(part))
            throw ServerError.user(ServerError.BAD_REQUEST, "not a part name: " + part);
        synchronized (m_serverWritten)
        {
            m_serverWritten.put(part, bytes);
        }
    }

    /** A part of the server as parsed XML, or null. */
    public Element serverElement(String part)
    {
        byte[] bytes = serverPart(part);
        return bytes == null ? null : Envelope.parse(bytes).getDocumentElement();
    }

    /**
     * Keeps a document under the id, shadowing any document of that id: the given parts (by name),
     * and for every other part the parts of the base document (null: none) as they are now.
     */
    public void writeDocument(String docId, String baseDocId, Map<String, byte[]> parts)
    {
        if (!isId(docId) || (baseDocId != null && !isId(baseDocId)))
            throw ServerError.user(ServerError.BAD_REQUEST, "not a document id: " + docId + " / " + baseDocId);
        Map<String, byte[]> merged = new HashMap<String, byte[]>();
        String folderBase = baseDocId;
        synchronized (m_written)
        {
            Written base = baseDocId == null ? null : m_written.get(baseDocId);
            if (base != null)
            {
                merged.putAll(base.m_parts);
                folderBase = base.m_base;
            }
            merged.putAll(parts);
            m_written.put(docId, new Written(folderBase, merged));
        }
    }

    private static final class Written
    {
        final String m_base;
        final Map<String, byte[]> m_parts;

        Written(String base, Map<String, byte[]> parts)
        {
            m_base = base;
            m_parts = parts;
        }
    }

    static boolean isId(String docId)
    {
        return docId != null && ID.matcher(docId).matches() && !docId.startsWith(".");
    }

    /** A relative path inside a folder of the store (no ".." steps). */
    static boolean isPart(String part)
    {
        return part != null && PART.matcher(part).matches() && !part.contains("..");
    }

    private byte[] read(String path)
    {
        try
        {
            if (m_folder != null)
            {
                Path file = m_folder.resolve(path);
                return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            }
            try (InputStream in = DocumentStore.class.getResourceAsStream(DEFAULT_STORE + path))
            {
                return in == null ? null : in.readAllBytes();
            }
        }
        catch (IOException e)
        {
            throw ServerError.internal(e);
        }
    }
}
