// Part of the report server stand-in: new documents, save, load state, uploads and resources.
package com.torvevia.stubs.server;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.ASFTypes.UTF8StringHolder;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.BlobProperty;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.SaveDocType;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.TokenMode;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.UploadState;
import com.crystaldecisions.thirdparty.org.omg.CORBA.IntHolder;

/**
 * Store parts read here:
 * <ul>
 * <li>server/newdocument.xml: NEWDOCUMENT with a PART (NAME: the part name; its one element: the
 * content) for every part that a new document starts with. createDocument copies the DS of the
 * data source asked for (server/datasources.xml) into each DP of the part outputs/dplist.xml and
 * answers CREATEDOCUMENT with the new document's DOCUMENTPROPERTIES and DPLIST, read by
 * wp/xml/XMLCreateDoc; createDocumentEx makes a new document on a personal data provider. A new
 * document has the id {@value #NEW_DOCUMENT_ID} until it is saved as a new document.</li>
 * </ul>
 * Saving writes the document to the store ({@link DocumentStore#writeDocument}): the parts sent in
 * the session, outputs/properties.xml with the DOCUMENTPROPERTY values of the save (the path
 * argument) and "docid", the id saved under, and for a save as (a REPOSAVEINFO in the title
 * argument) saveinfo.xml, that REPOSAVEINFO. A save as takes the next numeric id that the store
 * lacks and the open document goes on under it; so does a save to the personal documents, which
 * also files the document in the catalog (server/catalog.xml). A failed save of a known document
 * answers its token with the error, since the client reads the token first.
 * <p>
 * Uploads: uploadBlob opens a transfer, answers its handle and, in the status, the id of the blob;
 * uploadBlobChunk adds to it until UploadState END (CANCEL drops it). addResource makes an uploaded
 * blob a resource of the document and answers its id in the status: the bytes become the part
 * blobs/&lt;resource id&gt; (so getBlob serves them) and resources.xml lists RESOURCE (ID, BLOB,
 * TYPE, SIZE and one attribute per RESOURCEPROPERTY NAME).
 */
final class StorageOps
{
    /** The id of a document created on a data source and not saved yet. */
    static final String NEW_DOCUMENT_ID = "new";

    private static final String PROPERTIES = "outputs/properties.xml";
    private static final String RESOURCES = "resources.xml";

    private final SessionState m_state;
    /** Transfers open in this session, by handle. */
    private final Map<Integer, Upload> m_uploads = new HashMap<Integer, Upload>();
    private int m_nextHandle = 1;

    StorageOps(SessionState state)
    {
        m_state = state;
    }

    private static final class Upload
    {
        final OpenDocument m_doc;
        final String m_blobId;
        final String m_type;
        final int m_size;
        final ByteArrayOutputStream m_bytes = new ByteArrayOutputStream();

        Upload(OpenDocument doc, String blobId, String type, int size)
        {
            m_doc = doc;
            m_blobId = blobId;
            m_type = type;
            m_size = size;
        }
    }

    // ----------------------------------------------------------------------------------------
    // new documents

    byte[] createDocument(TokenMode mode, String dataSourceId, String extra)
    {
        OpenDocument doc = newDocument(mode, DataSources.dataSource(m_state.store(), dataSourceId));
        m_state.newToken(doc);

        Envelope.Answer answer = Envelope.ok().token(doc.token(), doc.tokenType(true));
        Element created = answer.element("CREATEDOCUMENT");
        Element properties = doc.element(PROPERTIES);
        if (properties != null && Envelope.find(properties, "DOCUMENTPROPERTIES") != null)
            created.appendChild(answer.document().importNode(Envelope.find(properties, "DOCUMENTPROPERTIES"), true));
        Element dpList = DataSources.dpListOutput(doc);
        if (dpList != null && Envelope.find(dpList, "DPLIST") != null)
            created.appendChild(answer.document().importNode(Envelope.find(dpList, "DPLIST"), true));
        answer.data().appendChild(created);
        return answer.toBytes();
    }

    /**
     * A new document with the parts of server/newdocument.xml; the DS is copied into each DP of its
     * DP list, or, when null, the list is left without a DP.
     */
    private OpenDocument newDocument(TokenMode mode, Element ds)
    {
        Element template = m_state.store().serverElement("newdocument.xml");
        if (template == null)
            throw ServerError.user(ServerError.NOT_IN_STORE, "no part server/newdocument.xml in the store " + m_state.store().location());
        OpenDocument doc = new OpenDocument(m_state.store(), NEW_DOCUMENT_ID, mode != null && mode.value() != TokenMode._TM_MEMORY);
        for (Element part : Envelope.children(template, "PART"))
        {
            Element content = Envelope.children(part, null).get(0);
            if (DataSources.DPLIST.equals(part.getAttribute("NAME")))
                for (Element dp : DataSources.dps(content))
                    if (ds == null)
                        dp.getParentNode().removeChild(dp);
                    else
                        dp.appendChild(content.getOwnerDocument().importNode(ds, true));
            doc.putPart(part.getAttribute("NAME"), Envelope.utf8(Envelope.write(content)));
        }
        return doc;
    }

    /**
     * The argument is the DS of a data provider, as wp/om/pdp writes it (DSTYPE, DSID, DSPARAMS).
     * DSTYPE QT names a universe: as createDocument on its DSID. Any other is a personal data
     * provider: the new document has it as its one data provider, as adddp adds it
     * ({@link QueryCommands}), and CREATEDOCUMENT holds its DSINFOS and its DP (DPID, DPNAME,
     * DPTYPE, DSINFOS), read by wp/xml/XMLCreateDoc. A data source that is not created (no file,
     * or a file the store has no dictionary of) makes no document: CREATEDOCUMENT holds only
     * DSINFOS with its DSSTATUS.
     */
    byte[] createDocumentEx(TokenMode mode, String dpSource, String extra)
    {
        Element ds = Envelope.parseArgument(Envelope.utf8(dpSource));
        if (ds == null || !"DS".equals(ds.getTagName()))
            throw ServerError.user(ServerError.BAD_REQUEST, "createDocumentEx reads a DS, not \"" + dpSource + "\"");
        if ("QT".equals(ds.getAttribute("DSTYPE")))
            return createDocument(mode, ds.getAttribute("DSID"), extra);
        OpenDocument doc = newDocument(mode, null);
        String dpId = QueryCommands.addPersonalDp(doc, ds);
        Envelope.Answer answer = Envelope.ok();
        Element created = answer.element("CREATEDOCUMENT");
        if (dpId == null)
            ((Element) created.appendChild(answer.element("DSINFOS"))).setAttribute("DSSTATUS", QueryCommands.personalStatus(doc, ds));
        else
        {
            m_state.newToken(doc);
            answer.token(doc.token(), doc.tokenType(true));
            Element dp = DataSources.dp(DataSources.dpListOutput(doc), dpId);
            created.appendChild(answer.document().importNode(Envelope.find(dp, "DSINFOS"), true));
            created.appendChild(answer.document().importNode(dp, true));
        }
        answer.data().appendChild(created);
        return answer.toBytes();
    }

    // ----------------------------------------------------------------------------------------
    // state

    /**
     * The token is one of this session's, else one that the home's token registry keeps: that
     * document goes on in this session under a new token. The answer carries the document's
     * current token and the outputs asked for; a token of neither is DOCUMENT_NOT_FOUND, the code
     * on which the client drops its storage token.
     */
    byte[] loadState(String token, TokenMode mode, String outputMode)
    {
        OpenDocument doc;
        try
        {
            doc = m_state.document(token);
        }
        catch (ServerError e)
        {
            doc = m_state.home() == null ? null : m_state.home().tokenDocument(token);
            if (doc == null)
                throw ServerError.user(ServerError.DOCUMENT_NOT_FOUND, "no document state for the token \"" + token + "\"");
            m_state.newToken(doc);
        }
        Envelope.Answer answer = Envelope.ok().token(doc.token(), doc.tokenType(false));
        Outputs.compose(doc, outputMode, answer);
        return answer.toBytes();
    }

    // ----------------------------------------------------------------------------------------
    // save

    byte[] saveToCorporate(String token, TokenMode mode, SaveDocType docType, String path, String title, String description,
            String location, String extra, boolean overwrite)
    {
        OpenDocument doc = m_state.document(token);
        return save(doc, () -> {
            Element properties = properties(path);
            Element saveInfo = Envelope.parseArgument(Envelope.utf8(title));
            if (saveInfo != null && !"REPOSAVEINFO".equals(saveInfo.getTagName()))
                throw ServerError.user(ServerError.BAD_REQUEST, "a save as reads REPOSAVEINFO, not " + saveInfo.getTagName());
            if (saveInfo == null && NEW_DOCUMENT_ID.equals(doc.docId()))
                throw ServerError.user(ServerError.BAD_REQUEST, "a new document is saved as a new document first");

            DocumentStore store = m_state.store();
            synchronized (store)
            {
                if (saveInfo != null)
                    doc.putPart("saveinfo.xml", Envelope.utf8(Envelope.write(saveInfo)));
                write(doc, properties, saveInfo == null ? doc.docId() : newDocumentId(store, doc.docId()));
            }
        });
    }

    /**
     * The save's work; the answer is the document's new token, or the error with its token when
     * the save fails (the client reads the token first).
     */
    private byte[] save(OpenDocument doc, Runnable save)
    {
        try
        {
            save.run();
        }
        catch (ServerError e)
        {
            Document answer = Envelope.parse(Envelope.error(e));
            Element docToken = answer.createElement("DOCTOKEN");
            docToken.setAttribute("VALUE", doc.token());
            docToken.setAttribute("TYPE", doc.tokenType(false));
            answer.getDocumentElement().appendChild(docToken);
            return Envelope.utf8(Envelope.write(answer));
        }
        m_state.newToken(doc);
        return Envelope.ok().token(doc.token(), doc.tokenType(true)).toBytes();
    }

    /** The DOCUMENTPROPERTIES of a save's path argument. */
    private static Element properties(String path)
    {
        Element properties = Envelope.parseArgument(Envelope.utf8(path));
        if (properties == null || !"DOCUMENTPROPERTIES".equals(properties.getTagName()))
            throw ServerError.user(ServerError.BAD_REQUEST, "a save reads DOCUMENTPROPERTIES, not \"" + path + "\"");
        return properties;
    }

    /**
     * Sets the DOCUMENTPROPERTY values sent and "docid" in the session's properties, writes the
     * document to the store under the id, and the open document goes on under it.
     */
    private void write(OpenDocument doc, Element properties, String docId)
    {
        DocumentStore store = m_state.store();
        String base = store.hasDocument(doc.docId()) ? doc.docId() : null;
        Element output = doc.requireElement(PROPERTIES);
        Element props = Envelope.find(output, "DOCUMENTPROPERTIES");
        for (Element p : Envelope.children(properties, "DOCUMENTPROPERTY"))
            setText(props, "DOCUMENTPROPERTY", p.getAttribute("NAME"), p.getTextContent());
        setText(props, "DOCUMENTPROPERTY", "docid", docId);
        doc.putPart(PROPERTIES, Envelope.utf8(Envelope.write(output.getOwnerDocument())));
        store.writeDocument(docId, base, doc.sentParts());
        doc.setDocId(docId);
    }

    /** The next numeric id after the document's (or 1000) that the store has no document for. */
    private static String newDocumentId(DocumentStore store, String docId)
    {
        long id = docId.matches("[0-9]{1,9}") ? Long.parseLong(docId) : 1000;
        do
            id++;
        while (store.hasDocument(String.valueOf(id)));
        return String.valueOf(id);
    }

    /** Sets the text of the child element of the tag and NAME, adding it when there is none. */
    static void setText(Element parent, String tag, String name, String value)
    {
        Element element = null;
        for (Element e : Envelope.children(parent, tag))
            if (e.getAttribute("NAME").equals(name))
                element = e;
        if (element == null)
        {
            element = parent.getOwnerDocument().createElement(tag);
            element.setAttribute("NAME", name);
            parent.appendChild(element);
        }
        element.setTextContent(value);
    }

    /**
     * A save to the personal documents: the path argument is DOCUMENTPROPERTIES, as for a save to
     * corporate, the name argument the ids of the catalog's categories to file the document in
     * (comma-separated). The document is written under a new id and filed in the catalog's
     * personal folder ({@link CatalogOps}) as a DOCUMENT (UID the id, NAME its property "name",
     * CREATOR the session's user, CATEGORIES the ids). A document of that name in the folder is
     * saved over (its id kept) only with overwrite, else the save is a USER error; so is a
     * category id the catalog lacks.
     */
    byte[] saveToPersonal(String token, TokenMode mode, SaveDocType docType, String path, String categories, boolean overwrite)
    {
        OpenDocument doc = m_state.document(token);
        return save(doc, () -> {
            Element properties = properties(path);
            String name = "";
            for (Element p : Envelope.children(properties, "DOCUMENTPROPERTY"))
                if ("name".equals(p.getAttribute("NAME")))
                    name = p.getTextContent();
            DocumentStore store = m_state.store();
            synchronized (store)
            {
                Element catalog = CatalogOps.catalog(store);
                String ids = categories.trim();
                if (ids.length() > 0)
                    for (String id : ids.split(","))
                        CatalogOps.find(catalog, "CATEGORY", id.trim());
                Element folder = CatalogOps.personalFolder(catalog);
                Element entry = null;
                for (Element d : Envelope.children(folder, "DOCUMENT"))
                    if (d.getAttribute("NAME").equals(name))
                        entry = d;
                if (entry != null && !overwrite)
                    throw ServerError.user(ServerError.BAD_REQUEST, "the personal documents hold a document named \"" + name + "\" already");
                if (entry == null)
                {
                    entry = (Element) folder.appendChild(catalog.getOwnerDocument().createElement("DOCUMENT"));
                    entry.setAttribute("UID", newDocumentId(store, doc.docId()));
                    entry.setAttribute("NAME", name);
                }
                entry.setAttribute("CREATOR", m_state.user());
                entry.setAttribute("CATEGORIES", ids);
                write(doc, properties, entry.getAttribute("UID"));
                store.writeServerPart(CatalogOps.PART, Envelope.utf8(Envelope.write(catalog)));
            }
        });
    }

    // ----------------------------------------------------------------------------------------
    // uploads and resources

    /** The property names the blob's content type and its size; the status answers the blob id. */
    byte[] uploadBlob(String token, byte[] data, BlobProperty property, boolean isLast, IntHolder handle, UTF8StringHolder status)
    {
        OpenDocument doc = m_state.document(token);
        if (property == null || property.size <= 0 || data == null || data.length > property.size)
            throw ServerError.user(ServerError.BAD_REQUEST, "an upload of " + (data == null ? 0 : data.length) + " bytes does not fit its size "
                    + (property == null ? 0 : property.size));
        Upload upload;
        synchronized (m_uploads)
        {
            upload = new Upload(doc, "U" + m_nextHandle, Envelope.text(property.name), property.size);
            handle.value = m_nextHandle++;
            m_uploads.put(handle.value, upload);
        }
        status.value = Envelope.utf8(upload.m_blobId);
        return append(upload, handle.value, data, isLast ? UploadState.US_END : UploadState.US_INPROGRESS);
    }

    byte[] uploadBlobChunk(String token, int handle, byte[] data, UploadState state)
    {
        m_state.document(token);
        Upload upload;
        synchronized (m_uploads)
        {
            upload = m_uploads.get(handle);
        }
        if (upload == null)
            throw ServerError.user(ServerError.UNKNOWN_BLOB, "no upload open with handle " + handle);
        return append(upload, handle, data, state);
    }

    /** Adds the chunk; at the end the blob is kept as uploaded for the document, at a cancel it is dropped. */
    private byte[] append(Upload upload, int handle, byte[] data, UploadState state)
    {
        OpenDocument doc = upload.m_doc;
        if (state.value() == UploadState._US_CANCEL)
        {
            synchronized (m_uploads)
            {
                m_uploads.remove(handle);
            }
            return Envelope.ok().token(doc.token(), doc.tokenType(false)).toBytes();
        }
        if (upload.m_bytes.size() + data.length > upload.m_size)
            throw ServerError.user(ServerError.BAD_REQUEST, "upload " + upload.m_blobId + " gets more than its " + upload.m_size + " bytes");
        upload.m_bytes.write(data, 0, data.length);
        if (state.value() == UploadState._US_END)
        {
            if (upload.m_bytes.size() != upload.m_size)
                throw ServerError.user(ServerError.BAD_REQUEST, "upload " + upload.m_blobId + " ends after " + upload.m_bytes.size()
                        + " of its " + upload.m_size + " bytes");
            synchronized (m_uploads)
            {
                m_uploads.remove(handle);
            }
            uploaded(doc).put(upload.m_blobId, upload);
        }
        return Envelope.ok().token(doc.token(), doc.tokenType(false)).toBytes();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Upload> uploaded(OpenDocument doc)
    {
        synchronized (doc)
        {
            Map<String, Upload> uploaded = (Map<String, Upload>) doc.state("storage.uploaded");
            if (uploaded == null)
            {
                uploaded = new HashMap<String, Upload>();
                doc.setState("storage.uploaded", uploaded);
            }
            return uploaded;
        }
    }

    /** The resource type argument is the id of an uploaded blob; the request is RESOURCE with RESOURCEPROPERTY (NAME, VALUE). */
    byte[] addResource(String token, TokenMode mode, String extra, String blobId, String request, UTF8StringHolder status)
    {
        status.value = new byte[0];
        OpenDocument doc = m_state.document(token);
        Element resource = Envelope.parseArgument(Envelope.utf8(request));
        if (resource == null || !"RESOURCE".equals(resource.getTagName()))
            throw ServerError.user(ServerError.BAD_REQUEST, "addResource reads RESOURCE, not \"" + request + "\"");
        Upload upload = uploaded(doc).remove(blobId);
        if (upload == null)
            throw ServerError.user(ServerError.UNKNOWN_BLOB, "no uploaded blob " + blobId + " for document " + doc.docId());

        synchronized (doc)
        {
            Element list = doc.element(RESOURCES);
            if (list == null)
                list = Envelope.parse(Envelope.utf8("<RESOURCES/>")).getDocumentElement();
            String id = "R" + (Envelope.children(list, "RESOURCE").size() + 1);
            Element entry = list.getOwnerDocument().createElement("RESOURCE");
            entry.setAttribute("ID", id);
            entry.setAttribute("BLOB", blobId);
            entry.setAttribute("TYPE", upload.m_type);
            entry.setAttribute("SIZE", String.valueOf(upload.m_size));
            for (Element p : Envelope.children(resource, "RESOURCEPROPERTY"))
                entry.setAttribute(p.getAttribute("NAME"), p.getAttribute("VALUE"));
            list.appendChild(entry);
            doc.putPart("blobs/" + id, upload.m_bytes.toByteArray());
            doc.putPart(RESOURCES, Envelope.utf8(Envelope.write(list)));
            status.value = Envelope.utf8(id);
        }
        return Envelope.ok().token(doc.token(), doc.tokenType(false)).toBytes();
    }
}
