/*
 * Walks the direct child elements of a document-properties DOM element and reports each recognized
 * one to an XMLDocPropHandler. Properties and options go to the handler with a null owner.
 * Security PROPERTY elements are reported through the same option call. A DOCUMENTDPLIST is
 * descended into, and each DOCUMENTDP's info entries become properties owned by an object taken
 * from the handler's DP container. Non-element children are skipped, and unknown tags are only
 * logged when warnings are enabled.
 */
package com.torvevia.wp.xml;

import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLDocPropParser implements DBGTraceable {
	public int getDebugClassID() { return DBG_CLASS_ID; }
	private static final int DBG_CLASS_ID =
		DBGClassIDGenerator.getNewID(XMLDocPropParser.class);

	/**
	 * OBO Docprops
	 */
	public static final String DOCUMENTPROPERTIES = "DOCUMENTPROPERTIES";
	private static final String DOCUMENTPROPERTY = "DOCUMENTPROPERTY";
	private static final String DOCUMENTOPTION = "DOCUMENTOPTION";

	/** Datatsource datapackage properties */
	public static final String DOCUMENTDPLIST = "DOCUMENTDPLIST";
	private static final String DOCUMENTDP = "DOCUMENTDP";
	private static final String DOCUMENTDPINFO = "DOCUMENTDPINFO";

	/**
	 * The tag is the bare "PROPERTY", which is a different tag from DOCUMENTPROPERTY.
	 */
	private static final String SECURITYPROPERTY = "PROPERTY";
	private static final String NAME = "NAME";
	private static final String ACTIVE = "ACTIVE";

	private static final String DPID = "DPID";
	private static final String DPTYPE = "DPTYPE";
	private static final String VALUE = "VALUE";

	/**
	 * Only direct children are examined here; data-package entries one level deeper are reached
	 * through parseDocDPList.
	 */
	public static void parseDocProps(Element docPropsElement, XMLDocPropHandler handler) {

		NodeList nodeList = docPropsElement.getChildNodes();

		int length = nodeList.getLength();
		for (int i = 0; i < length; i++) {
			Node node = nodeList.item(i);
			if (node == null)
				continue;
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element element = (Element)node;
				String nodeName = element.getNodeName();

				if (nodeName.equals(DOCUMENTPROPERTY)) {
					// A null owner marks the property as belonging to the document itself rather
					// than to a data package.
					parseDocProp(element, handler, null);

				} else if (nodeName.equals(DOCUMENTOPTION)) {
					parseDocOption(element, handler);

				} else if (nodeName.equals(DOCUMENTDPLIST)) {
					parseDocDPList(element, handler);

				} else if (nodeName.equals(SECURITYPROPERTY)) {
					parseDocSecurity(element, handler);

				} else {

					//unexpected node
					if (DBGMain.isWarnEnabled(XMLDocPropParser.class)) {
						DBGMain.log(
							2,
							XMLDocPropParser.class,
							"Unexpected DocProps element: " + nodeName,
							null);
					}
				}
			}
		}
	}

	/**
	 * The VALUE attribute wins when non-empty; since DOM getAttribute returns an empty string for
	 * a missing attribute, an absent VALUE falls back to the element's encoded content.
	 */
	private static void parseDocProp(Element element, XMLDocPropHandler handler, Object dp)
	{
		String name = element.getAttribute(NAME);
		String value = element.getAttribute(VALUE);
		if (value == null || value.length() == 0)
			value = XMLHelper.decodeDataString(element);

		handler.setDocProperty(dp, name, value);
	}

	private static void parseDocOption(Element element, XMLDocPropHandler handler) {
		String name = element.getAttribute(NAME);
		// The second argument here is false, while parseDocSecurity passes true, so the two tags
		// can read the same missing attribute differently.
		boolean active = XMLHelper.decodeTrueFalse(element.getAttributeNode(ACTIVE), false);
		handler.setDocOption(null, name, active);
	}

	private static void parseDocSecurity(Element element, XMLDocPropHandler handler) {
		String name = element.getAttribute(NAME);
		// Security entries read their flag from VALUE rather than ACTIVE.
		boolean active = XMLHelper.decodeTrueFalse(element.getAttributeNode(VALUE), true);
		// Reported through setDocOption with a null owner, so the handler receives these exactly
		// as it receives DOCUMENTOPTION entries.
		handler.setDocOption(null, name, active);
	}

	private static void parseDocDPList(Element docDPListElement, XMLDocPropHandler handler)
	{
		NodeList nodeList = docDPListElement.getChildNodes();

		int length = nodeList.getLength();
		for (int i = 0; i < length; i++) {
			Node node = nodeList.item(i);
			if (node == null)
				continue;
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element element = (Element)node;
				String nodeName = element.getNodeName();

				if (nodeName.equals(DOCUMENTDP)) {
					parseDocDP(element, handler);

				} else {

					//unexpected node
					if (DBGMain.isWarnEnabled(XMLDocPropParser.class)) {
						DBGMain.log(
							2,
							XMLDocPropParser.class,
							"Unexpected DocDPList element: " + nodeName,
							null);
					}
				}
			}
		}
	}

	private static void parseDocDP(Element docDPElement, XMLDocPropHandler handler) {
		String dpID = docDPElement.getAttribute(DPID);
		// An empty DPTYPE is turned into null before it reaches getDP.
		String dpType = Strings.nullForEmpty(docDPElement.getAttribute(DPTYPE));

		// Without a DPID, the whole DOCUMENTDP is skipped, including all of its DOCUMENTDPINFO
		// children.
		if (dpID == null || dpID.length() == 0) {
			if (DBGMain.isErrorEnabled(XMLDocPropParser.class)) {
				DBGMain.log(
					1,
					XMLDocPropParser.class,
					"parseDocDP: no DP ID",
					null);
			}

			return;
		}

		// Looked up once per DOCUMENTDP and shared by every info child below.
		Object dp = handler.getDPContainer().getDP(dpID, null, -1, dpType);

		NodeList nodeList = docDPElement.getChildNodes();

		int length = nodeList.getLength();
		for (int i = 0; i < length; i++) {
			Node node = nodeList.item(i);
			if (node == null)
				continue;
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element element = (Element)node;
				String nodeName = element.getNodeName();

				if (nodeName.equals(DOCUMENTDPINFO)) {
					// Each info entry is parsed like a DOCUMENTPROPERTY but tagged with this data
					// package as its owner.
					parseDocProp(element, handler, dp);

				} else {

					//unexpected node
					if (DBGMain.isWarnEnabled(XMLDocPropParser.class)) {
						DBGMain.log(
							2,
							XMLDocPropParser.class,
							"Unexpected DocDP element: " + nodeName,
							null);
					}
				}
			}
		}
	}
}
