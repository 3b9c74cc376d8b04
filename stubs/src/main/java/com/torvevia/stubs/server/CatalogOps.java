// Part of the report server stand-in: the repository's catalog (folders, categories and the documents filed in them) and its browsing.
package com.torvevia.stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Store part read here: server/catalog.xml, CATALOG holding a tree of FOLDER (UID, NAME; TYPE
 * PERSONAL for the personal documents) and one of CATEGORY (UID, NAME, TYPE CORPORATE or
 * PERSONAL). A FOLDER holds its DOCUMENT elements (UID the document id, NAME, DESC, CREATOR, DATE,
 * CATEGORIES the comma-separated ids of the categories the document is filed in). A save to the
 * personal documents ({@link StorageOps}) writes the catalog back to the store. An id the catalog
 * lacks is a USER error; the sort arguments are not read.
 */
final class CatalogOps
{
    static final String PART = "catalog.xml";

    private final SessionState m_state;

    CatalogOps(SessionState state)
    {
        m_state = state;
    }

    /**
     * CATEGORIES of the location (CORPORATE or PERSONAL): a CATEGORY (NAME the "/"-separated names
     * from the root, UID, TYPE, SELECTED yes for the category asked for) for each category of that
     * type, and ALLDOCUMENTS with a copy of each DOCUMENT filed in the category asked for or one
     * below it (none asked for: in any category of the location), read by wp/xml/XMLCatalogs.
     */
    byte[] getCategoriesAndDocuments(String categoryId, String location, int sortType, int sortOrder, String extra)
    {
        Element catalog = catalog(m_state.store());
        Element asked = categoryId.length() == 0 ? null : find(catalog, "CATEGORY", categoryId);
        Envelope.Answer answer = Envelope.ok();
        Element categories = answer.element("CATEGORIES");
        Set<String> ids = new HashSet<String>();
        for (Element c : DictionaryOps.all(catalog, "CATEGORY"))
        {
            if (asked == null ? location.equals(c.getAttribute("TYPE")) : within(c, asked))
                ids.add(c.getAttribute("UID"));
            if (!location.equals(c.getAttribute("TYPE")))
                continue;
            String name = c.getAttribute("NAME");
            for (Node p = c.getParentNode(); "CATEGORY".equals(p.getNodeName()); p = p.getParentNode())
                name = ((Element) p).getAttribute("NAME") + "/" + name;
            Element entry = (Element) categories.appendChild(answer.element("CATEGORY"));
            entry.setAttribute("NAME", name);
            entry.setAttribute("UID", c.getAttribute("UID"));
            entry.setAttribute("TYPE", c.getAttribute("TYPE"));
            entry.setAttribute("SELECTED", c == asked ? "yes" : "no");
        }
        Element documents = (Element) categories.appendChild(answer.element("ALLDOCUMENTS"));
        for (Element d : DictionaryOps.all(catalog, "DOCUMENT"))
            if (!Collections.disjoint(ids, categoryIds(d)))
                documents.appendChild(answer.document().importNode(d, true));
        answer.data().appendChild(categories);
        return answer.toBytes();
    }

    /**
     * The save-as dialog's catalog methods, read by wp/xml/XMLSaveDoc: itemlist with an item (type
     * FOLDER, DOCUMENT or the category's TYPE; id; name, and for a document description, owner,
     * corpcategids and perscategids; children holding an item of type LEAF_NODE when a folder or
     * category has others in it) for each root folder (getFolderRoots) or category
     * (getCategRoots), each folder or category in the one with the id (expandFolder,
     * expandCategory), each document of the folder (getFolderDocuments) or filed in the category
     * (getCategDocuments), or the catalog's entry of the open document whose token the id is
     * (getSelection).
     */
    byte[] browse(String method, String id, String type)
    {
        Element catalog = catalog(m_state.store());
        List<Element> found = new ArrayList<Element>();
        if (method.equals("getFolderRoots") || method.equals("getCategRoots"))
            found = Envelope.children(catalog, method.equals("getFolderRoots") ? "FOLDER" : "CATEGORY");
        else if (method.equals("expandFolder") || method.equals("getFolderDocuments"))
            found = Envelope.children(find(catalog, "FOLDER", id), method.equals("expandFolder") ? "FOLDER" : "DOCUMENT");
        else if (method.equals("expandCategory"))
            found = Envelope.children(find(catalog, "CATEGORY", id), "CATEGORY");
        else
        {
            String docId = method.equals("getSelection") ? m_state.document(id).docId() : find(catalog, "CATEGORY", id).getAttribute("UID");
            for (Element d : DictionaryOps.all(catalog, "DOCUMENT"))
                if (method.equals("getSelection") ? d.getAttribute("UID").equals(docId) : categoryIds(d).contains(docId))
                    found.add(d);
        }
        Envelope.Answer answer = Envelope.ok();
        Element list = answer.element("itemlist");
        for (Element e : found)
        {
            Element item = (Element) list.appendChild(answer.element("item"));
            item.setAttribute("type", e.getTagName().equals("CATEGORY") ? e.getAttribute("TYPE") : e.getTagName());
            item.setAttribute("id", e.getAttribute("UID"));
            item.appendChild(answer.element("name")).setTextContent(e.getAttribute("NAME"));
            if (e.getTagName().equals("DOCUMENT"))
            {
                item.appendChild(answer.element("description")).setTextContent(e.getAttribute("DESC"));
                item.appendChild(answer.element("owner")).setTextContent(e.getAttribute("CREATOR"));
                StringBuilder corporate = new StringBuilder();
                StringBuilder personal = new StringBuilder();
                for (String c : categoryIds(e))
                {
                    StringBuilder ids = "PERSONAL".equals(find(catalog, "CATEGORY", c).getAttribute("TYPE")) ? personal : corporate;
                    ids.append(ids.length() > 0 ? "," : "").append(c);
                }
                item.appendChild(answer.element("corpcategids")).setTextContent(corporate.toString());
                item.appendChild(answer.element("perscategids")).setTextContent(personal.toString());
            }
            if (!Envelope.children(e, e.getTagName()).isEmpty())
                ((Element) item.appendChild(answer.element("children")).appendChild(answer.element("item"))).setAttribute("type", "LEAF_NODE");
        }
        answer.data().appendChild(list);
        return answer.toBytes();
    }

    /** The store's catalog, as last written; a USER error when the store has none. */
    static Element catalog(DocumentStore store)
    {
        Element catalog = store.serverElement(PART);
        if (catalog == null)
            throw ServerError.user(ServerError.NOT_IN_STORE, "no part server/" + PART + " in the store " + store.location());
        return catalog;
    }

    /** The FOLDER or CATEGORY (the tag) with the UID; a USER error when the catalog has none. */
    static Element find(Element catalog, String tag, String uid)
    {
        for (Element e : DictionaryOps.all(catalog, tag))
            if (e.getAttribute("UID").equals(uid))
                return e;
        throw ServerError.user(ServerError.BAD_REQUEST, "no " + tag.toLowerCase() + " \"" + uid + "\" in the catalog");
    }

    /** The folder of the personal documents (FOLDER TYPE PERSONAL). */
    static Element personalFolder(Element catalog)
    {
        for (Element folder : DictionaryOps.all(catalog, "FOLDER"))
            if ("PERSONAL".equals(folder.getAttribute("TYPE")))
                return folder;
        throw ServerError.user(ServerError.NOT_IN_STORE, "the catalog has no folder of TYPE PERSONAL");
    }

    /** The ids of the categories the DOCUMENT is filed in. */
    private static List<String> categoryIds(Element document)
    {
        List<String> ids = new ArrayList<String>();
        for (String id : document.getAttribute("CATEGORIES").split(","))
            if (id.trim().length() > 0)
                ids.add(id.trim());
        return ids;
    }

    /** Whether the node is the element or lies in it. */
    private static boolean within(Node node, Element element)
    {
        for (Node n = node; n != null; n = n.getParentNode())
            if (n == element)
                return true;
        return false;
    }
}
