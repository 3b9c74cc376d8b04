/*
 * Fetches catalog XML from an XML provider and walks it with DOM, turning each CATEGORY and each
 * DOCUMENT under ALLDOCUMENTS into handler callbacks. load asks the provider for categories and
 * documents, stops after reporting an error, or reports a warning and carries on, then finds the
 * CATEGORIES element and dispatches its children. The handler receives its callbacks in document
 * order and gets documentLoaded(true) last whenever no error was reported. The class keeps no
 * state of its own; every loading and parsing method is static.
 */
package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.cpi.CPIFactory;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLCatalogs implements DBGTraceable
{
    /**
     * Obtained once from DBGClassIDGenerator when the class is initialised, and returned by
     * getDebugClassID.
     */
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(XMLCatalogs.class);

    public int getDebugClassID()
    {
        return DBG_CLASS_ID;
    }

    /**
     * Calls the business objects server to fetch the catalog defined with the following parameter.
     * 
     * @param pConn
     *            the cpiconnection on the business object server
     * @param pHandler
     *            the catalogs handler
     * @param pPrefId
     *            the portalId of the requested catalog
     * @param pSession
     *            the DSL session
     */
    public static void load(CPIConnection pConn, XMLCatalogsHandler pHandler, String pPrefId, String pSession, int pCachePolicy)
    {
        // Passing a null provider makes the other overload fall back to the default one from
        // CPIFactory.
        load(null, pConn, pHandler, pPrefId, pSession, pCachePolicy);
    }
    
    /**
     * Calls the business objects server to fetch the catalog defined with the following parameter.
     * 
     * @param pConn
     *            the cpiconnection on the business object server
     * @param pHandler
     *            the catalogs handler
     * @param pPrefId
     *            the portalId of the requested catalog
     * @param pSession
     *            the DSL session
     */
    public static void load(XMLProvider pProvider, CPIConnection pConn, XMLCatalogsHandler pHandler, String pPrefId, String pSession, int pCachePolicy)
    {
        DBGMain.log(5, XMLCatalogs.class, "Loading", null);
		// The fallback lets both overloads work when no provider is supplied.
		if (pProvider == null)
		    pProvider = CPIFactory.getXMLProvider();

		XMLDocument l_xmlDoc = pProvider.getCategoriesAndDocuments(pConn, pPrefId, pSession, pCachePolicy, 1);

        XMLError l_xmlError = l_xmlDoc.getError();
        // An error ends loading before any parsing, so neither category callbacks nor
        // documentLoaded are called; a warning is reported and parsing still goes on.
        if (l_xmlError.isError())
        {
            pHandler.documentLoadingError(l_xmlError);
            return;
        }
        else if (l_xmlError.isWarning())
            pHandler.documentLoadingWarning(l_xmlError);

        DBGMain.log(5, XMLCatalogs.class, "Loading Done", null);

        // The walker is asked for the next element named CATEGORIES starting from the document
        // root; a null result means the tag is absent.
        Element l_element = new XMLWalker(l_xmlDoc.getRoot()).getNextElement("CATEGORIES");

        if (l_element != null)
            parseCategories(pHandler, l_element);
        else
            DBGMain.log(1, XMLCatalogs.class, "---->XMLCatalogs::load: XML \"CATEGORIES\" tag not found", null);

        // Also reached when CATEGORIES was missing, so the handler then sees a successful load
        // with no categories or documents.
        pHandler.documentLoaded(true);
    }

    private static void parseCategories(XMLCatalogsHandler pHandler, Element pCategoriesElement)
    {
        NodeList l_nodeList = pCategoriesElement.getChildNodes();
        // Only element children are handled; null items, text and comments are skipped, and
        // elements other than CATEGORY and ALLDOCUMENTS are ignored without logging.
        for (int i = 0; i < l_nodeList.getLength(); i++)
        {
            Node l_node = l_nodeList.item(i);

            if ((l_node == null) || (l_node.getNodeType() != Node.ELEMENT_NODE))
                continue;

            Element l_child = (Element) l_node;

            if (l_child.getTagName().compareTo("CATEGORY") == 0)
                parseCategory(pHandler, l_child);
            else if (l_child.getTagName().compareTo("ALLDOCUMENTS") == 0)
                parseAllDocuments(pHandler, l_child);
        }
    }

    private static void parseCategory(XMLCatalogsHandler pHandler, Element pCategoryElement)
    {
        String l_uid = null;
        String l_type = null;
        StringTokenizer l_st = null;
        boolean l_selected = false;

        NamedNodeMap l_attributs = pCategoryElement.getAttributes();

        if (l_attributs != null)
        {
            for (int i = 0; i < l_attributs.getLength(); i++)
            {
                Attr l_att = (Attr) l_attributs.item(i);
                String l_nodeName = l_att.getName();

                // Attribute names are matched exactly and case-sensitively; unknown attributes are
                // ignored, and absent ones leave their variables null or false.
                if (l_nodeName.compareTo("NAME") == 0)
                    l_st = new StringTokenizer(l_att.getValue(), "/", false);
                else if (l_nodeName.compareTo("UID") == 0)
                    l_uid = l_att.getValue();
                else if (l_nodeName.compareTo("TYPE") == 0)
                    l_type = l_att.getValue();
                else if (l_nodeName.compareTo("SELECTED") == 0)
                    l_selected = XMLHelper.decodeYesNo(l_att, false);
            }
        }

        // Labels stay null rather than an empty Vector when NAME is absent or holds only slashes,
        // so the handler must accept a null label list.
        Vector l_labels = null;
        if (l_st != null && l_st.countTokens() > 0)
        {
            l_labels = new Vector();
            while (l_st.hasMoreTokens())
                l_labels.addElement(l_st.nextToken());
        }

        pHandler.addCategory(l_labels, l_uid, l_type, l_selected);
    }

    private static void parseAllDocuments(XMLCatalogsHandler pHandler, Element pAllDocuments)
    {
        NodeList l_nodeList = pAllDocuments.getChildNodes();
        for (int i = 0; i < l_nodeList.getLength(); i++)
        {
            Node l_node = l_nodeList.item(i);

            if ((l_node == null) || (l_node.getNodeType() != Node.ELEMENT_NODE))
                continue;

            Element l_element = (Element) l_node;
            // Only DOCUMENT children are passed on; other elements under ALLDOCUMENTS are ignored.
            if (l_element.getTagName().compareTo("DOCUMENT") == 0)
                parseDocument(pHandler, l_element);
        }
    }

    private static void parseDocument(XMLCatalogsHandler pHandler, Element pDocumentElement)
    {
        String l_name = null;
        String l_uid = null;
        String l_description = null;
        String l_creator = null;
        String l_date = null;
        String l_type = null;
        NamedNodeMap l_attributs = pDocumentElement.getAttributes();

        if (l_attributs != null)
        {
            for (int i =0 ; i < l_attributs.getLength(); i++)
            {
                Attr l_att = (Attr) l_attributs.item(i);
                String l_nodeName = l_att.getName();

                // Matching is exact and case-sensitive; unknown attributes are ignored and any
                // absent one reaches the handler as null.
                if (l_nodeName.compareTo("NAME") == 0)
                    l_name = l_att.getValue();
                else if (l_nodeName.compareTo("UID") == 0)
                    l_uid = l_att.getValue();
                else if (l_nodeName.compareTo("DESC") == 0)
                    l_description = l_att.getValue();
                else if (l_nodeName.compareTo("CREATOR") == 0)
                    l_creator = l_att.getValue();
                else if (l_nodeName.compareTo("DATE") == 0)
                    l_date = l_att.getValue();
                else if (l_nodeName.compareTo("TYPE") == 0)
                    l_type = l_att.getValue();
            }
        }
        // Every value, DATE included, is passed as the raw attribute string without parsing.
        pHandler.addPortalFileInfo(l_name, l_uid, l_description, l_creator, l_date, l_type);
    }
}
