package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.cpi.CPIFactory;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Custom sort LOV loader class.
 * This class is used to load and parse
 * custom sort LOV documents.
 */
public class XMLCustomSortLovLoader implements DBGTraceable
{
	/**
	 * Decodes a "true" or "false" string.
	 * "true" returns true, "false" returns false.
	 * If string provided is empty, or is null, or is not 
	 * either "true" or "false", deflt is returned.
	 * @param v string to decode.
	 * @param deflt value to use if string is neither "true" or "false"
	 * @return true if "true", false if "false", deflt (passed value) if none of the previous strings.
	 */	
	public static boolean decodeTrueFalse(String v, boolean deflt)
	{
		
		// Matching is exact and case-sensitive. For example, "TRUE" or " true" falls back to
		// deflt.
		if (v==null || v.length()==0)
		{
			return deflt;
		}
		if (v.compareTo("true")==0) return true;
		if (v.compareTo("false")==0) return false;
		
		return deflt;
	}

	/**
	 * Load a xml Document
 	 * @param theProvider the XML Provider to use to get document.
	 * @param theConnection the connection to retrieve the document from.
	 * @param theHandler an object that handles all the document's properties
	 * @param customSortKey the CMS registered customsort
	 * @param extraParams extra params for the request (sort page stuff)
	 */
	public static void load(XMLProvider theProvider,CPIConnection theConnection,XMLCustomSortLovHandler theHandler,String customSortKey, String extraParams)
		{
	
		// Log the trace
		if (DBGMain.isInfoEnabled(XMLCustomSortLovLoader.class))
			DBGMain.log(5, XMLCustomSortLovLoader.class,
							"Loading Custom sort LOV "+customSortKey,null);
		
		
		
		// No provider was supplied then use the default one
		if (theProvider==null)
			{
			// A null provider is swapped for the default one. The caller's connection is still
			// used as given.
			theProvider = CPIFactory.getXMLProvider();
			}
		
		// Get the document from the connection
		XMLDocument xmlDocument = theProvider.processCustomSort(
											theConnection,
											customSortKey,
											XMLFactory.getXMLFactory().getTokenMode(),
											extraParams);
		
		XMLError xmlError = xmlDocument.getError();
		
		XMLDocToken token = xmlDocument.getDocumentToken();
		// The token is handed over before the error check, so the handler gets it even when
		// loading fails.
		if (token != null) theHandler.setDocumentToken(token);
		
		// Check if connection is broken or wrong
		if (xmlError.isError())
			{
			// On error the handler is told of the failure, and documentLoaded is never called on
			// this path.
			theHandler.documentLoadingError(xmlError);
			return;
			}
		
		// Log the trace
		DBGMain.log(5, XMLCustomSortLovLoader.class, "Loading Done",null);
		
		// Parse the response
		parseResponse(xmlDocument,theHandler);
		
		// We finished loading the document
		theHandler.documentLoaded(true);
		}
	
	
	/**
	 * Parse a custom sort xml document.
	 * @param xmlDocument the received xml document
	 * @param theHandler an object that handles all the document's properties
	 */
	public static void parseResponse(XMLDocument xmlDocument, XMLCustomSortLovHandler theHandler)
		{
		// Only CUSTOMSORTS children of the root are parsed. Any other element is logged and
		// skipped, and non-element nodes are ignored.
		NodeList nodeList = xmlDocument.getRoot().getChildNodes();
		int len = nodeList.getLength();
		for (int i=0;i<len;i++)
			{
			Node node = nodeList.item(i);
			if (node != null)
				{
				int type = node.getNodeType();
				if (type == Node.ELEMENT_NODE)
					{
					Element elem = (Element) node;
					if (elem.getTagName().equals("CUSTOMSORTS"))
						{
						parseCustomSorts(elem,theHandler);
						}
					else
						{
						// Log the trace
						DBGMain.log(1, XMLCustomSortLovLoader.class,
							"CUSTOMSORTS node error",null);
						}
					}
				}
			}
		
		// Log the trace
		DBGMain.log(5, XMLCustomSortLovLoader.class, "Parsing Ok",null);				
		}
	
	/**
	 * Parse a <CUSTOMSORTS> node of the document root.
	 * 
	 * @param customSortsNode an element node.
	 * @param theHandler an object that handles all the document's properties
	 */
	
	public static void parseCustomSorts(Element customSortsNode, XMLCustomSortLovHandler theHandler)
		{
		NodeList nodeList = customSortsNode.getChildNodes();
		int len = nodeList.getLength();
		for (int i=0;i<len;i++)
			{
			Node node = nodeList.item(i);
			if (node != null)
				{
				int type = node.getNodeType();
				if (type == Node.ELEMENT_NODE)
					{
					Element elem = (Element) node;
					// Non-CUSTOMSORT elements are logged and skipped, not treated as fatal.
					if (elem.getTagName().equals("CUSTOMSORT"))
						{
						parseCustomSort(elem,theHandler);
						}
					else
						{
						// Log the trace
						DBGMain.log(1, XMLCustomSortLovLoader.class,
							"CUSTOMSORT node error",null);
						}
					}
				}
			}
		}
	
	/**
	 * Parse a <CUSTOMSORT> node of a <CUSTOMSORTS> node.
	 * 
	 * @param customSortNode an element node.
	 * @param theHandler an object that handles all the document's properties
	 */
	
	public static void parseCustomSort(Element customSortNode, XMLCustomSortLovHandler theHandler)
		{
		//-------------------------
		// Parse attributes of this node
		//-------------------------		
		NamedNodeMap nodeAttr = customSortNode.getAttributes();
		int len = nodeAttr.getLength();
			
		String objectKey = null;
		// Attributes are visited in map order, not document order. A failed checkExpr or a missing
		// OBJECTKEY is only logged, and parsing goes on with the values.
		for (int i = 0; i < len; i++)
			{
			// get Node at index position in the List
			Attr attr = (Attr) nodeAttr.item(i);
			// get the name of the node
			String name = attr.getNodeName();
			if (name.equals("OBJECTKEY"))
				{
				objectKey = attr.getNodeValue();
				// Verify it's the right object.
				if (!theHandler.checkExpr(objectKey))
					// Log the trace
					DBGMain.log(1, XMLCustomSortLovLoader.class,"bad OBJECTKEY",null);					
				}
			else
				if (name.equals("SORT"))
					theHandler.setSortLovType(attr.getNodeValue());
			}
		// Log the trace
		if (objectKey==null) 
		{
			DBGMain.log(1, XMLCustomSortLovLoader.class,"missing attribute OBJECTKEY",null);	
		}

		//-------------------------
		// Parse the VALUE and INFO child nodes
		//-------------------------
		
		NodeList nodeList = customSortNode.getChildNodes();
		len = nodeList.getLength();
		// pos counts only VALUE elements, so the indexes passed to addValue run 0, 1, 2 with no
		// gaps, even when INFO elements or text nodes sit between them.
		int pos = 0;
		for (int i=0;i<len;i++)
			{
			// get Node at index position in the List
			Node valueNode = nodeList.item(i);
			if (valueNode != null)
				{
				int type = valueNode.getNodeType();
				if (type == Node.ELEMENT_NODE)
					{
					Element elem = (Element) valueNode;
					String elemTag = elem.getTagName();
					if (elemTag.equals("VALUE"))
						{
						// A VALUE with no USED attribute counts as used, so readOnly is false.
						// readOnly is true only when USED decodes to false.
						theHandler.addValue(XMLHelper.decodeDataString(elem),!XMLHelper.decodeTrueFalse(elem.getAttributeNode("USED"),true),pos++);
						}
					else
						if (elemTag.equals("INFO"))
						{
							// parse Info element
							parseInfo(elem,theHandler);
						}
					}
				}
			}
		}
	

	
	private static void parseInfo(Element infoNode, XMLCustomSortLovHandler jhLocalResponse)
	{
			NamedNodeMap nodeAttr = infoNode.getAttributes();
			int len = nodeAttr.getLength();
			String code = null;
			for (int i = 0; i < len; i++)
			{
			// get Node at index position in the List
			Attr attr = (Attr) nodeAttr.item(i);
			// get the name of the node
			String name = attr.getNodeName();

			// Defaults differ per flag. A non-boolean ALLOWED counts as true, while DEFINED,
			// ACTIVE and CANADDUSERDEFINED count as false. Absent attributes leave the handler's
			// state unchanged.
			if (name.equals("ALLOWED"))
				jhLocalResponse.setAllowed(decodeTrueFalse(attr.getNodeValue(),true));
			else
			if (name.equals("DEFINED"))
				jhLocalResponse.setDefined(decodeTrueFalse(attr.getNodeValue(),false));
			else
			if (name.equals("ACTIVE"))
				jhLocalResponse.setActive(decodeTrueFalse(attr.getNodeValue(),false));
			else
			if (name.equals("CANADDUSERDEFINED"))
				jhLocalResponse.setCanUserDefined(decodeTrueFalse(attr.getNodeValue(),false));
			}
	}

	private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(XMLCustomSortLovLoader.class);
	public int getDebugClassID() { return DBG_CLASS_ID; }
} // End of class XMLCustomSortLovLoader
