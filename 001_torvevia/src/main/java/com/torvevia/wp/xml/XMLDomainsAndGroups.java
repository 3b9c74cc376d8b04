package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.cpi.CPIFactory;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DomainsAndGroups loading
 */
public class XMLDomainsAndGroups
	implements DBGTraceable
{
	public int getDebugClassID() { return DBG_CLASS_ID; }
	private static final int DBG_CLASS_ID =
		DBGClassIDGenerator.getNewID(XMLDomainsAndGroups.class);

	//////////////////////////////////////////////////
	// Interface

	/**
	 * Synchronous loading of some domains and groups from the data provider.
	 * @param cpiconn The CPI connection to use to retrieve fresh data.
	 * @param handler The handler to generate the resulting internal objects and connections.
	 */
	public static void load(CPIConnection cpiconn, XMLDomainsAndGroupsHandler handler)
	{
		// Passing a null provider makes the overload use CPIFactory's default provider.
		load(null, cpiconn, handler);
	}

	/**
	 * Synchronous loading of some domains and groups from the data provider.
	 * @param xmlProvider The XML provider to use to retrieve fresh data.
	 * @param cpiconn The CPI connection to use to retrieve fresh data.
	 * @param handler The handler to generate the resulting internal objects and connections.
	 */
	public static void load(XMLProvider xmlProvider, CPIConnection cpiconn, XMLDomainsAndGroupsHandler handler)
	{
		DBGMain.log(5,
				 XMLDomainsAndGroups.class,
				 "Loading",
				 null);

		// Get the DomainsAndGroups data from the data provider.
		if (xmlProvider == null) {
			xmlProvider = CPIFactory.getXMLProvider();
		}
		XMLDocument xmlDoc = xmlProvider.getGroupAndDomains(cpiconn);

		// Analyse the document for errors.
		XMLError error = xmlDoc.getError();
		// An error ends loading without calling documentLoaded, so the handler only sees
		// documentLoadingError; a warning is reported and parsing continues.
		if (error.isError()) {
			// This is an error.  Store it and stop.
			handler.documentLoadingError(error);
			return;
		} else if (error.isWarning()) {
			// This is a warning.  Store it but keep going.
			handler.documentLoadingWarning(error);
		}

		DBGMain.log(5,
				 XMLDomainsAndGroups.class,
				 "Loading Done",
				 null);

		XMLWalker root = new XMLWalker(xmlDoc.getRoot());
		Element domainsAndGroupsElement =
				root.getNextElement("GROUPSANDDOMAINS");

		//start parsing
		if (domainsAndGroupsElement != null) {
			// When no GROUPSANDDOMAINS element exists, nothing is added but loading is still
			// marked successful.
			parseDomainsAndGroups(handler, domainsAndGroupsElement);
		}

		// Mark the loading as finished.
		handler.documentLoaded(true);
	}

	/**
	 * Parse the XML document which contains the Domains and Groups
	 * for a connection.
	 * @param handler Handle the Domains and Groups.
	 * @param root Root of the DOM tree of the Domains and Groups.
	 */
	private static void parseDomainsAndGroups(
		XMLDomainsAndGroupsHandler handler,
		Element root)
	{
		Node currentNode = null;

		// Step through each node at this level one at a time
		NodeList nodes = root.getChildNodes();
		for (int nodeIndex = 0; nodeIndex < nodes.getLength(); nodeIndex++) {
			currentNode = nodes.item(nodeIndex);

			if (currentNode == null) {
				continue;
			}

			// We only care about Element nodes in here.
			if (currentNode.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}

			Element child = (Element) currentNode;
			// A DOMAIN element, containing its GROUPS.
			if (child.getTagName().compareTo(
				"DOMAIN")
				== 0) {
					// Get the name of this domain.  It is an attribute.
					String name = null;
					String uid = null;

					Attr nameAttr = child.getAttributeNode("NAME");
					if (nameAttr == null) {
						handler.documentLoadingWarning(
							new XMLError(
								XMLError.WARNING,
								"No NAME attribute for DOMAIN"));
						// A DOMAIN lacking NAME or UID is reported as a warning and skipped
						// entirely, its groups included.
						continue;
					} else {
						name = nameAttr.getValue();
					}
					Attr uidAttr = child.getAttributeNode("UID");
					if (uidAttr == null) {
						handler.documentLoadingWarning(
							new XMLError(
								XMLError.WARNING,
								"No UID attribute for DOMAIN"));
						continue;
					} else {
						uid = uidAttr.getValue();
					}

					Vector groups = parseGroups(handler,child);

					handler.addDomainWithGroups(name, uid, groups);
			}
		}

	}

	/**
	 * Parse the groups of a domain.
	 * @param handler Handle the groups.
	 * @param domain The DOMAIN element to parse.
	 * @return Vector containing the groups, empty if there is no GROUPS element.
	 */
	private static Vector parseGroups(XMLDomainsAndGroupsHandler handler, Element domain)
	{
		NodeList nodes = domain.getChildNodes();

		for (int nodeIndex = 0; nodeIndex < nodes.getLength(); nodeIndex++) {
			Node currentNode = nodes.item(nodeIndex);

			if (currentNode == null) {
				continue;
			}

			// We only care about Element nodes in here.
			if (currentNode.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}

			Element child = (Element) currentNode;
			// The GROUPS element containing the list of groups.
			if (child.getTagName().compareTo(
				"GROUPS")
				== 0) {
					// Only the first GROUPS element of a domain is read; any later ones are
					// ignored.
					return readGroups(handler, child);
			}
		}

		// No GROUPS element found.
		return new Vector();
	}

	/**
	 * Read the groups into a Vector.
	 * @param handler Handle the groups.
	 * @param child The GROUPS element to parse.
	 * @return Vector containing the groups.
	 */
	private static Vector readGroups(XMLDomainsAndGroupsHandler handler, Element child)
	{
		Vector result = new Vector();
		NodeList groups = child.getChildNodes();

		for (int nodeIndex = 0; nodeIndex < groups.getLength(); nodeIndex++) {
			Node currentNode = groups.item(nodeIndex);

			if (currentNode == null) {
				continue;
			}

			// We only care about Element nodes in here.
			if (currentNode.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}

			Element temp = (Element) currentNode;
			// A single GROUP element.
			if (temp.getTagName().compareTo(
				"GROUP")
				== 0) {
					String name = null;
					String uid = null;

					Attr nameAttr = temp.getAttributeNode("NAME");
					if (nameAttr == null) {
						handler.documentLoadingWarning(
							new XMLError(
								XMLError.WARNING,
								"No NAME attribute for GROUP"));
						// A GROUP missing NAME or UID is warned about and left out of the result,
						// so the Vector may hold fewer groups than the XML lists.
						continue;
					} else {
						name = nameAttr.getValue();
					}
					Attr uidAttr = temp.getAttributeNode("UID");
					if (uidAttr == null) {
						handler.documentLoadingWarning(
							new XMLError(
								XMLError.WARNING,
								"No UID attribute for GROUP"));
						continue;
					} else {
						uid = uidAttr.getValue();
					}

					result.addElement(handler.createGroup(name, uid));
			}
		}

		return result;
	}
}
