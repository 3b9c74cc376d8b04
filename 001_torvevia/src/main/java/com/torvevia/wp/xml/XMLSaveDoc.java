/*
 * Fetches document and item-list data over a connection and hands the results to handler
 * callbacks, which do the saving and display. The load path asks an XML provider to save a
 * document to personal storage and reports the token, error or warning, then completion, to an
 * XMLSaveDocHandler. The browse methods each fetch one XML item list from the XMLViaHttp singleton
 * and either report its error or walk it with parseItemInfo. That walk calls handler.addItem once
 * per non-leaf item and threads each returned object down as the parent of nested items.
 */
package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.cpi.CPIFactory;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.tc.shared.data.GenericData;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLSaveDoc implements DBGTraceable
{

	/**
	 * Computed once when the class loads; getDebugClassID returns it.
	 */
	private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(XMLSaveDoc.class);

	public int getDebugClassID()
	{
		return DBG_CLASS_ID;
	}

	/**
	 * Uses the default provider, because the null passed here is replaced inside the full
	 * overload.
	 */
	public static void load(CPIConnection connection, XMLSaveDocHandler handler, String s, String s1, String s2, boolean flag)
	{
		load(null, connection, handler, s, s1, s2, flag);
	}

	public static void load(XMLProvider xmlprovider, CPIConnection connection, XMLSaveDocHandler handler, String s, String s1, String s2, 
			boolean flag)
	{
		// Locking the connection means two loads on the same connection never overlap.
		synchronized (connection)
		{
			DBGMain.log(5, XMLSaveDoc.class, "Loading", null);
			if (xmlprovider == null)
			{
				xmlprovider = CPIFactory.getXMLProvider();
			}
			// The token mode comes from the global XMLFactory, not from the caller; s is later
			// passed to saveDocument as the command id.
			XMLDocument xmldocument = xmlprovider.saveDocumentToPersonal(connection, s,
					XMLFactory.getXMLFactory().getTokenMode(), s1, s2, flag);

			XMLError xmlerror = xmldocument.getError();
			XMLDocToken xmldoctoken = xmldocument.getDocumentToken();
			// The token is passed on before the error check, so the handler receives it even when
			// loading fails.
			if (xmldoctoken != null)
			{
				handler.setDocumentToken(xmldoctoken);
			}
			// On error only documentLoadingError is called; documentLoaded and saveDocument are
			// skipped.
			if (xmlerror.isError())
			{
				handler.documentLoadingError(xmlerror);
			} else
			{
				// A warning does not stop the load: the handler gets the warning, then
				// documentLoaded(true), then saveDocument.
				if (xmlerror.isWarning())
				{
					handler.documentLoadingWarning(xmlerror);
				}
				DBGMain.log(5, XMLSaveDoc.class, "Loading Done", null);
				handler.documentLoaded(true);
				handler.saveDocument(s);
			}
		}
	}

	public static void getSelection(CPIConnection connection, XMLSaveAsHandler handler, String s, String s1)
	{
		DBGMain.log(5, XMLSaveDoc.class, "getSelection", null);
		XMLViaHttp xmlviahttp = XMLViaHttp.getInstance();
		XMLDocument xmldocument = xmlviahttp.getSelection(connection, s, s1);
		XMLError xmlerror = xmldocument.getError();
		if (xmlerror.isError())
		{
			handler.displayError(xmlerror);
		} else
		{
			parseItemInfo(xmldocument, handler);
			DBGMain.log(5, XMLSaveDoc.class, "Loading Done", null);
		}
	}

	/**
	 * Unlike the sibling methods, the error callback here is posted to the Swing event thread with
	 * invokeLater and runs later, after this method returns.
	 */
	public static void getFolderRoots(CPIConnection connection, final XMLSaveAsHandler handler, String s, String s1)
	{
		DBGMain.log(5, XMLSaveDoc.class, "getFolderRoots", null);
		XMLViaHttp xmlviahttp = XMLViaHttp.getInstance();
		XMLDocument xmldocument = xmlviahttp.getFolderRoots(connection, s, s1);
		final XMLError error = xmldocument.getError();
		if (error.isError())
		{
			SwingUtilities.invokeLater(new Runnable()
			{

				public void run()
				{
					handler.displayError(error);
				}


			});
			
		} else
		{
			parseItemInfo(xmldocument, handler);
			DBGMain.log(5, XMLSaveDoc.class, "Loading Done", null);
		}
	}

	public static void getCategRoots(CPIConnection connection, XMLSaveAsHandler handler, String s, String s1)
	{
		DBGMain.log(5, XMLSaveDoc.class, "getCategRoots", null);
		XMLViaHttp xmlviahttp = XMLViaHttp.getInstance();
		XMLDocument xmldocument = xmlviahttp.getCategRoots(connection, s, s1);
		XMLError xmlerror = xmldocument.getError();
		if (xmlerror.isError())
		{
			handler.displayError(xmlerror);
		} else
		{
			parseItemInfo(xmldocument, handler);
			DBGMain.log(5, XMLSaveDoc.class, "Loading Done", null);
		}
	}

	public static void expandFolder(CPIConnection connection, XMLSaveAsHandler handler, String s, String s1)
	{
		DBGMain.log(5, XMLSaveDoc.class, "expandFolder", null);
		XMLViaHttp xmlviahttp = XMLViaHttp.getInstance();
		XMLDocument xmldocument = xmlviahttp.expandFolder(connection, s, s1);
		XMLError xmlerror = xmldocument.getError();
		if (xmlerror.isError())
		{
			handler.displayError(xmlerror);
		} else
		{
			parseItemInfo(xmldocument, handler);
			DBGMain.log(5, XMLSaveDoc.class, "Loading Done", null);
		}
	}

	public static void expandCategory(CPIConnection connection, XMLSaveAsHandler handler, String s, String s1, String s2)
	{
		DBGMain.log(5, XMLSaveDoc.class, "expandCategory", null);
		XMLViaHttp xmlviahttp = XMLViaHttp.getInstance();
		XMLDocument xmldocument = xmlviahttp.expandCategory(connection, s, s1, s2);
		XMLError xmlerror = xmldocument.getError();
		if (xmlerror.isError())
		{
			handler.displayError(xmlerror);
		} else
		{
			parseItemInfo(xmldocument, handler);
			DBGMain.log(5, XMLSaveDoc.class, "Loading Done", null);
		}
	}

	public static void getFolderDocuments(CPIConnection connection, XMLSaveAsHandler handler, String s, String s1)
	{
		DBGMain.log(5, XMLSaveDoc.class, "getFolderDocuments", null);
		XMLViaHttp xmlviahttp = XMLViaHttp.getInstance();
		XMLDocument xmldocument = xmlviahttp.getFolderDocuments(connection, s, s1);
		XMLError xmlerror = xmldocument.getError();
		if (xmlerror.isError())
		{
			handler.displayError(xmlerror);
		} else
		{
			parseItemInfo(xmldocument, handler);
			DBGMain.log(5, XMLSaveDoc.class, "Loading Done", null);
		}
	}

	public static void getCategDocuments(CPIConnection connection, XMLSaveAsHandler handler, String s, String s1, String s2)
	{
		DBGMain.log(5, XMLSaveDoc.class, "getCategDocuments", null);
		XMLViaHttp xmlviahttp = XMLViaHttp.getInstance();
		XMLDocument xmldocument = xmlviahttp.getCategDocuments(connection, s, s1, s2);
		XMLError xmlerror = xmldocument.getError();
		if (xmlerror.isError())
		{
			handler.displayError(xmlerror);
		} else
		{
			parseItemInfo(xmldocument, handler);
			DBGMain.log(5, XMLSaveDoc.class, "Loading Done", null);
		}
	}

	/**
	 * The walker's first "itemlist" element is the top level, and its items get a null parent; if
	 * there is no such element the handler receives no calls.
	 */
	private static void parseItemInfo(XMLDocument document, XMLSaveAsHandler handler)
	{
		XMLWalker xmlwalker = new XMLWalker(document.getRoot());
		Element element = xmlwalker.getNextElement("itemlist");
		if (element != null)
		{
			parseItemInfo(element, handler, null);
		}
	}

	/**
	 * Handles the direct "item" children of element; parent is the object addItem returned for the
	 * enclosing item, or null at the top level.
	 */
	private static void parseItemInfo(Element element, XMLSaveAsHandler handler, Object parent)
	{
		NodeList nodelist = element.getChildNodes();
		int i = nodelist.getLength();
		for (int j = 0; j < i; j++)
		{
			Node node = nodelist.item(j);
			// Text, comment and null nodes and elements with any other name are skipped.
			if (node == null || node.getNodeType() != Node.ELEMENT_NODE || !node.getNodeName().equals("item"))
			{
				continue;
			}
			NamedNodeMap namednodemap = node.getAttributes();
			// Missing attributes or subelements default to empty strings, so addItem never gets
			// null for these.
			String type = "";
			String id = "";
			Node node1 = namednodemap.getNamedItem("type");
			if (node1 != null)
			{
				type = node1.getNodeValue();
			}
			node1 = namednodemap.getNamedItem("id");
			if (node1 != null)
			{
				id = node1.getNodeValue();
			}
			Node node2 = null;
			NodeList nodelist1 = node.getChildNodes();
			int k = nodelist1.getLength();
			Object obj = null;
			String name = "";
			String description = "";
			String owner = "";
			String fileSize = "";
			String corpCategIds = "";
			String persCategIds = "";
			// If a subelement name repeats, the last one wins. For example, two name elements "A"
			// then "B" give name "B".
			for (int l = 0; l < k; l++)
			{
				Node node3 = nodelist1.item(l);
				if (node3 == null || node3.getNodeType() != Node.ELEMENT_NODE)
				{
					continue;
				}
				if (node3.getNodeName().equals("name"))
				{
					name = getItemValue(node3);
					continue;
				}
				if (node3.getNodeName().equals("description"))
				{
					description = getItemValue(node3);
					continue;
				}
				if (node3.getNodeName().equals("owner"))
				{
					owner = getItemValue(node3);
					continue;
				}
				if (node3.getNodeName().equals("filesize"))
				{
					fileSize = getItemValue(node3);
					continue;
				}
				if (node3.getNodeName().equals("corpcategids"))
				{
					corpCategIds = getItemValue(node3);
					continue;
				}
				if (node3.getNodeName().equals("perscategids"))
				{
					persCategIds = getItemValue(node3);
					continue;
				}
				// Only the last "children" element is kept for recursion.
				if (node3.getNodeName().equals("children"))
				{
					node2 = node3;
				}
			}
			// Any type other than the exact string "LEAF_NODE" is added as an item, and so is an
			// item with no type attribute, whose type is "".
			if (!type.equals("LEAF_NODE"))
			{
				GenericData genericdata = (GenericData) parent;
				if (genericdata != null)
				{
					genericdata.setAlreadyAskedChildren(true);
				}
				// The returned object becomes the parent passed down for this item's nested
				// children.
				obj = handler.addItem(genericdata, type, name, id, description, owner, fileSize, corpCategIds, persCategIds);
			} else if (parent != null)
			{
				((GenericData) parent).setIsParent(true);
			}
			// A leaf never calls addItem, so obj stays null and its nested children, if any, are
			// added with a null parent.
			if (node2 != null)
			{
				NodeList nodelist2 = node2.getChildNodes();
				int i1 = nodelist2.getLength();
				// An empty children element triggers no recursion.
				if (i1 > 0)
				{
					// the DOM implementation returns the element itself as its child list
					parseItemInfo((Element) nodelist2, handler, obj);
				}
			}
		}

	}

	/**
	 * Reads only the first child node: <name>Report</name> gives "Report", while <name/> or a
	 * first child that is an element gives "".
	 */
	private static String getItemValue(Node node)
	{
		Node node1 = node.getFirstChild();
		// CDATA is accepted as well as plain text. If the text is split over several nodes, only
		// the first part is returned.
		if (node1 == null || node1.getNodeType() != Node.TEXT_NODE && node1.getNodeType() != Node.CDATA_SECTION_NODE)
		{
			return "";
		} else
		{
			return node1.getNodeValue();
		}
	}
}
