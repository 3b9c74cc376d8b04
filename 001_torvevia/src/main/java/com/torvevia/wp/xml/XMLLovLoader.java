/*
 * Fetches a list of values from the server as an XML document and hands its contents to a
 * caller-supplied handler. load and answerPrompt each get a document from an XMLProvider, falling
 * back to the factory's provider when none is given. They pass any document token to the handler,
 * report an error and stop, or else signal success and walk the root's children. parseResponse
 * asks the handler for the target XMLLov and dispatches each top-level element to
 * decodePromptDict, decodeContextDict or decodeListOfValues, which copy attributes and nested
 * values into that lov. releaseLov only sends commands and reads no result.
 */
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

public class XMLLovLoader implements DBGTraceable
{
	/**
	 * Computed once when the class loads, so every instance returns the same id from
	 * getDebugClassID.
	 */
	private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(XMLLovLoader.class);

	public int getDebugClassID() {
		return DBG_CLASS_ID;
	}

	
	
	/**
	 * Reads only the first child, and only when it is a text node. An empty element, or one whose
	 * first child is an element or comment, gives null, and callers pass that null straight on as
	 * the value.
	 */
	private static String getTextNode(Element parent) {
		Node child = parent.getFirstChild();
		if (child != null && child.getNodeType() == Node.TEXT_NODE) {
			return child.getNodeValue();
		}
		return null;
	}

	/**
	 * The token is handed to the handler before the error check, so a failing response still
	 * updates it. documentLoaded(true) is called before parsing, so the handler is told of success
	 * even if parseResponse then finds no usable lov.
	 */
	public static void load(XMLProvider xmlProvider, CPIConnection cnx, XMLLovHandler handler, String refLovId, XMLDPCommand[] commands) {
		if (DBGMain.isInfoEnabled(XMLLovLoader.class)) {
			DBGMain.log(5, XMLLovLoader.class, "Loading LOV " + refLovId, null);
		}
		// A null provider means the factory default is used. Every entry point that takes a
		// provider applies the same fallback.
		if (xmlProvider == null) {
			xmlProvider = CPIFactory.getXMLProvider();
		}
		
		XMLDocument xmlResult = XMLLoader.processDPCommandsWithoutParseResult(xmlProvider, cnx, refLovId, commands, true);
		XMLError error = xmlResult.getError();
		XMLDocToken token = xmlResult.getDocumentToken();
		if (token != null) {
			handler.setDocumentToken(token);
		}
		if (error.isError()) {
			handler.documentLoadingError(error);
			return;
		}
		DBGMain.log(5, XMLLovLoader.class, "Loading Done", null);
		handler.documentLoaded(true);
		parseResponse(xmlResult, handler);
	}

	/**
	 * Sends the commands through the same loader as load but discards the returned document, so
	 * neither its token nor its error reaches the handler.
	 */
	public static void releaseLov(XMLProvider xmlProvider, CPIConnection cnx, XMLLovHandler handler, String refLovId, XMLDPLovCommand[] commands) {
		if (DBGMain.isInfoEnabled(XMLLovLoader.class)) {
			DBGMain.log(5, XMLLovLoader.class, "Loading LOV " + refLovId, null);
		}
		if (xmlProvider == null) {
			xmlProvider = CPIFactory.getXMLProvider();
		}

		XMLLoader.processDPCommandsWithoutParseResult(xmlProvider, cnx, refLovId, commands, true);
	}

	/**
	 * Convenience overload that passes a null provider, so the factory's default provider is used.
	 */
	public static void answerPrompt(CPIConnection cnx, XMLLovHandler handler, String refLovId, String PromptId, String answer) {
		answerPrompt(null, cnx, handler, refLovId, PromptId, answer);
	}

	public static void answerPrompt(XMLProvider xmlProvider, CPIConnection cnx, XMLLovHandler handler, String refLovId, String PromptId, String answer) {
		if (DBGMain.isInfoEnabled(XMLLovLoader.class)) {
			DBGMain.log(5, XMLLovLoader.class, "Answering LOV Prompt" + refLovId + " for " + PromptId, null);
		}

		if (xmlProvider == null) {
			xmlProvider = CPIFactory.getXMLProvider();
		}
		// The token mode is read from the shared XMLFactory at call time, so the answer is
		// requested in whatever mode that factory currently reports.
		XMLDocument xmlResult = xmlProvider.answerPromptLov(cnx, refLovId, XMLFactory.getXMLFactory().getTokenMode(), PromptId, answer);
		XMLError error = xmlResult.getError();
		XMLDocToken token = xmlResult.getDocumentToken();
		if (token != null) {
			handler.setDocumentToken(token);
		}
		if (error.isError()) {
			handler.documentLoadingError(error);
			return;
		}
		DBGMain.log(5, XMLLovLoader.class, "Loading Done", null);
		handler.documentLoaded(true);
		parseResponse(xmlResult, handler);
	}

	/**
	 * A null lov from the handler stops parsing with an error log, and the handler hears nothing
	 * more. prompts and context are reset for each child, so only the current element's result
	 * decides whether the walk ends.
	 */
	private static void parseResponse(XMLDocument xmlDoc, XMLLovHandler handler) {
		XMLLov lov = handler.createLov();
		if (lov == null) {
			DBGMain.log(1, XMLLovLoader.class, "Handler did not return a valid LOV!", null);
			return;
		}
		NodeList nodeList = xmlDoc.getRoot().getChildNodes();
		int n = nodeList.getLength();
		for (int i = 0; i < n; ++i) {
			Node firstNode = nodeList.item(i);
			// Text, whitespace and comment nodes between the top-level elements are skipped.
			if (firstNode == null || firstNode.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Vector prompts = null;
			Vector context = null;
			Element currentElement = (Element) firstNode;
			String elementName = currentElement.getTagName();


			if (elementName.equals("PROMPTDICT")) {
				prompts = decodePromptDict(lov, currentElement, handler);
			} else if (elementName.equals("CONTEXTDICT")) {
				context = decodeContextDict(prompts, lov, currentElement, handler);
			} else if (elementName.equals("LISTOFVALUES")) {
				decodeListOfValues(lov, currentElement, handler);
			}
			// Example: a root holding a PROMPTDICT with two PROMPT children, then a LISTOFVALUES,
			// yields a two-entry vector. That calls displayPrompts(null, prompts) and returns, so
			// the LISTOFVALUES is never decoded. A PROMPTDICT that yields no prompt returns null,
			// and the walk goes on.
			if (context != null || prompts != null) {
				DBGMain.log(5, XMLLovLoader.class, "ListOfValues Prompts : " + prompts + " OR Context : " + context, null);
				handler.displayPrompts(context, prompts);
				return;
			}
		}
		DBGMain.log(5, XMLLovLoader.class, "Parsing Ok", null);
	}

	
	
	
	/**
	 * Returns null rather than an empty vector when the element is null or no PROMPT or
	 * PROMPTGROUP child yields a prompt, and parseResponse relies on that null to keep going. Only
	 * direct children are read, each with the dictionary's DSID and a null third argument.
	 */
	public static Vector decodePromptDict(XMLLov lov, Element promptDictElement, XMLLovHandler handler) {
		Vector prompts = null;
		if (promptDictElement != null) {

			String databaseId = promptDictElement.getAttribute("DSID");
			NodeList childNodes = promptDictElement.getChildNodes();
			for (int i = 0; i < childNodes.getLength(); i++) {
				Node currentNode = childNodes.item(i);
				if (currentNode != null && currentNode.getNodeType() == Node.ELEMENT_NODE) {
					Element currentElement = (Element) currentNode;
					if (currentElement.getTagName().compareTo("PROMPT") == 0 || currentElement.getTagName().compareTo("PROMPTGROUP") == 0) {
						XMLPrompt prompt = XMLPrompts.readXml(currentElement, handler.getFactory(), null, databaseId);
						if (prompt != null) {
							if (prompts == null) {
								prompts = new Vector();
							}
							prompts.addElement(prompt);
						}
					}
				}
			}
			String listOfValuesId = promptDictElement.getAttribute("LOVID");
			// DOM getAttribute returns an empty string, not null, for a missing attribute, so the
			// length test is what detects absence. A present LOVID overrides any id the lov
			// already holds.
			if (listOfValuesId == null || listOfValuesId.length() == 0) {
				DBGMain.log(2, XMLLovLoader.class, "no LOVID attribute", null);
			} else {
				DBGMain.log(6, XMLLovLoader.class, "Setting LovId " + listOfValuesId + " to lov " + lov, null);
				lov.setLovId(listOfValuesId);
			}

			String lovDisplayType = promptDictElement.getAttribute("LOVTYPE");
			// An absent or empty LOVTYPE leaves the lov's current display type unchanged.
			if (lovDisplayType != null && lovDisplayType.length() > 0) {
				DBGMain.log(6, XMLLovLoader.class, "Setting Lov Display Type " + lovDisplayType + " to lov " + lov, null);
				lov.setLovDisplayType(lovDisplayType);
			}
		}
		return prompts;
	}

	
	/**
	 * Each CONTEXTLIST child can set the lov id and contributes at most one XMLContext. With
	 * several lists, the last one carrying a non-empty LOVID decides the id. Returns null when no
	 * context is read, matching decodePromptDict.
	 */
	public static Vector decodeContextDict(Vector prompts, XMLLov lov, Element contextDictElement, XMLLovHandler handler) {
		Vector context = null;
		DBGMain.log(6, XMLLovLoader.class, "searching for contexts...", null);
		if (contextDictElement != null) {
			NodeList childNodes = contextDictElement.getChildNodes();
			int n = childNodes.getLength();
			for (int j = 0; j < n; ++j) {
				Node currentNode = childNodes.item(j);
				if (currentNode != null && currentNode.getNodeType() == Node.ELEMENT_NODE) {
					Element element = (Element) currentNode;
					if (element.getTagName().equals("CONTEXTLIST")) {
						DBGMain.log(6, XMLLovLoader.class, "searching for context list", null);
						String listOfValuesId = element.getAttribute("LOVID");
						if (listOfValuesId == null || listOfValuesId.length() == 0) {
							DBGMain.log(2, XMLLovLoader.class, "no LOVID attribute", null);
						} else {
							DBGMain.log(6, XMLLovLoader.class, "Setting LovId " + listOfValuesId + " to lov " + lov, null);
							lov.setLovId(listOfValuesId);
						}
						DBGMain.log(6, XMLLovLoader.class, "reading context", null);
						XMLContext con = XMLContexts.readXml(element, handler.getFactory());
						if (con != null) {
							if (context == null) {
								context = new Vector();
							}
							context.addElement(con);
						}
					}
				}
			}
		}
		return context;
	}

	
	/**
	 * Attributes are copied onto the lov one at a time, each in its own block so the att name can
	 * be reused. OBJECTKEY, LOVID and REFRESHABLE are logged at error level when absent, while the
	 * others are skipped silently, leaving whatever the lov already held.
	 */
	public static void decodeListOfValues(XMLLov lov, Element listOfValuesElement, XMLLovHandler handler) {
		if (listOfValuesElement != null) {
			{
				Attr att = listOfValuesElement.getAttributeNode("OBJECTKEY");
				if (att == null) {
					DBGMain.log(1, XMLLovLoader.class, "missing attribute OBJECTKEY", null);
				} else {
					lov.setLovObject(att.getValue());
				}
			}
			{
				Attr att = listOfValuesElement.getAttributeNode("HASPROMPT");
				if (att != null) {
					// The fallback argument passed to decodeTrueFalse is false for HASPROMPT and
					// ISDELEGATED but true for REFRESHABLE.
					lov.setHasPrompt(XMLHelper.decodeTrueFalse(att, false));
				}
			}
			{
				Attr att = listOfValuesElement.getAttributeNode("LOVTYPE");
				if (att != null) {
					lov.setLovDisplayType(att.getValue());
				}
			}
			{
				Attr att = listOfValuesElement.getAttributeNode("LOVID");
				if (att == null) {
					DBGMain.log(1, XMLLovLoader.class, "missing attribute LOVID", null);
				} else {
					lov.setLovId(att.getValue());
				}
			}
			{
				Attr att = listOfValuesElement.getAttributeNode("REFRESHABLE");
				if (att == null) {
					DBGMain.log(1, XMLLovLoader.class, "missing attribute REFRESHABLE", null);
				} else {
					lov.setLovRefreshable(XMLHelper.decodeTrueFalse(att, true));
				}
			}

			{
				Attr att = listOfValuesElement.getAttributeNode("ISDELEGATED");
				if (att != null) {
					lov.setDelegated(XMLHelper.decodeTrueFalse(att, false));
				}
			}
			{
				Attr att = listOfValuesElement.getAttributeNode("REFRESHDATE");
				if (att != null) {
					lov.setLastRefreshDate(att.getValue());
				}
			}
			{
				Attr att = listOfValuesElement.getAttributeNode("REFRESHTIME");
				if (att != null) {
					lov.setLastRefreshTime(XMLHelper.decodeDate(att.getValue()));
				}
			}
			// Children are dispatched by tag. A direct VALUE is added under its RowIndex string,
			// HEADER adds a column header, ROW builds one row, CHUNK carries paging data, and any
			// other tag is ignored.
			NodeList childNodes = listOfValuesElement.getChildNodes();
			for (int j = 0; j < childNodes.getLength(); ++j) {
				Node currentNode = childNodes.item(j);
				if (currentNode != null && currentNode.getNodeType() == Node.ELEMENT_NODE) {
					Element currentElement = (Element) currentNode;
					if (currentElement.getTagName().compareTo("VALUE") == 0) {
						String rowIndex = currentElement.getAttribute("RowIndex");
						lov.addValue(getTextNode(currentElement), rowIndex);
					} else if (currentElement.getTagName().compareTo("HEADER") == 0) {
						lov.addHeader(getTextNode(currentElement));
					} else if (currentElement.getTagName().compareTo("ROW") == 0) {
						// A missing RowIndex reaches createRow as an empty string. The VALUE
						// children are then added against the returned row object rather than an
						// index string, so addValue is used in two forms here.
						Object tmpRow = lov.createRow(currentElement.getAttribute("RowIndex"));
						NodeList rowNodeList = currentElement.getChildNodes();
						for (int k = 0; k < rowNodeList.getLength(); ++k) {
							Node currentRowNode = rowNodeList.item(k);
							if (currentRowNode != null && currentRowNode.getNodeType() == Node.ELEMENT_NODE) {
								Element currentRow = (Element) currentRowNode;
								if (currentRow.getTagName().compareTo("VALUE") == 0) {
									lov.addValue(getTextNode(currentRow), tmpRow);
								}
							}
						}
					} else if (currentElement.getTagName().compareTo("CHUNK") == 0) {
						decodeChunk(lov, currentElement, handler);
					}
				}
			}
		}
	}

	/**
	 * Collects the CHUNK paging attributes into locals with defaults and pushes them to the lov
	 * only when a valid start index was read. A missing or unparseable STARTINDEX leaves
	 * startIndex at -1: the rest is parsed and discarded, except PARTIALRESULT, which is set on
	 * the lov directly. An out-of-range STARTINDEX returns before PARTIALRESULT is read. Example:
	 * STARTINDEX="40" COUNT="20" passes 40 and 20 on, while STARTINDEX="abc" only logs.
	 */
	private static void decodeChunk(XMLLov lov, Element currentElement, XMLLovHandler handler) {
		int startIndex = -1;
		boolean isComplete = false;
		int sortOrder = 0;
		int sortedColumnIndex = 0;
		String filter = null;
		int maxCount = 0;
		int count = 0;
		int totalCount = 0;
		{
			Attr attribute = currentElement.getAttributeNode("STARTINDEX");
			if (attribute == null) {
				DBGMain.log(1, XMLLovLoader.class, "missing attribute STARTINDEX", null);
			} else {
				String tmpString = attribute.getValue();
				try {
					// Parsing as long lets values just past the int range reach the bounds check.
					// A value past the long range still throws and is only logged.
					long tmpLong = Long.parseLong(tmpString);
					// a start index outside the int range drops the whole chunk
					if (tmpLong > 2147483647L || tmpLong < 0) {
						return;
					}
					startIndex = (int) tmpLong;
				} catch (NumberFormatException nfe) {
					if (DBGMain.isErrorEnabled(XMLLovLoader.class)) {
						DBGMain.log(1, XMLLovLoader.class, "decodeDataInterger NumberFormatException " + tmpString, nfe);
					}
				}
			}
		}

		{
			Attr attribute = currentElement.getAttributeNode("ISCOMPLETE");
			if (attribute == null) {
				DBGMain.log(1, XMLLovLoader.class, "missing attribute ISCOMPLETE", null);
			} else {
				String tmpBool = attribute.getValue();
				// Only the exact lowercase string true counts, so TRUE or 1 give false.
				if (tmpBool.compareTo("true") == 0) {
					isComplete = true;
				} else {
					isComplete = false;
				}
			}
		}
		{
			Attr attribute = currentElement.getAttributeNode("SORT");
			if (attribute == null) {
				DBGMain.log(1, XMLLovLoader.class, "missing attribute SORT", null);
			} else {
				String tmpString = attribute.getValue();
				// SORT maps up to 2 and down to 1. Any other value, or a missing attribute, leaves
				// 0.
				if (tmpString.equals("up")) {
					sortOrder = 2;
				} else if (tmpString.equals("down")) {
					sortOrder = 1;
				} else {
					sortOrder = 0;
				}
			}
		}
		{
			Attr attribute = currentElement.getAttributeNode("SORTEDCOLUMNINDEX");
			if (attribute == null) {
				DBGMain.log(1, XMLLovLoader.class, "missing attribute SORTEDCOLUMNINDEX", null);
			} else {
				String intString = attribute.getValue();
				try {
					// The integer fields keep 0 when their attribute is missing or unparseable,
					// and a parse failure is logged only when error logging is enabled.
					sortedColumnIndex = Integer.parseInt(intString);
				} catch (NumberFormatException nfe) {
					if (DBGMain.isErrorEnabled(XMLLovLoader.class)) {
						DBGMain.log(1, XMLLovLoader.class, "decodeDataInterger NumberFormatException " + intString, nfe);
					}
				}
			}
		}
		{
			Attr attribute = currentElement.getAttributeNode("FILTER");
			if (attribute == null) {
				DBGMain.log(1, XMLLovLoader.class, "missing attribute FILTER", null);
			} else {
				filter = attribute.getValue();
			}
		}
		{
			Attr attribute = currentElement.getAttributeNode("MAXCOUNT");
			if (attribute == null) {
				DBGMain.log(1, XMLLovLoader.class, "missing attribute MAXCOUNT", null);
			} else {
				String intString = attribute.getValue();
				try {
					maxCount = Integer.parseInt(intString);
				} catch (NumberFormatException nfe) {
					if (DBGMain.isErrorEnabled(XMLLovLoader.class)) {
						DBGMain.log(1, XMLLovLoader.class, "decodeDataInterger NumberFormatException " + intString, nfe);
					}
				}
			}
		}
		{
			Attr attribute = currentElement.getAttributeNode("COUNT");
			if (attribute == null) {
				DBGMain.log(1, XMLLovLoader.class, "missing attribute COUNT", null);
			} else {
				String intString = attribute.getValue();
				try {
					count = Integer.parseInt(intString);
				} catch (NumberFormatException nfe) {
					if (DBGMain.isErrorEnabled(XMLLovLoader.class)) {
						DBGMain.log(1, XMLLovLoader.class, "decodeDataInterger NumberFormatException " + intString, nfe);
					}
				}
			}
		}
		{
			Attr attribute = currentElement.getAttributeNode("TOTALCOUNT");
			if (attribute == null) {
				DBGMain.log(1, XMLLovLoader.class, "missing attribute TOTALCOUNT", null);
			} else {
				String intString = attribute.getValue();
				try {
					totalCount = Integer.parseInt(intString);
				} catch (NumberFormatException nfe) {
					if (DBGMain.isErrorEnabled(XMLLovLoader.class)) {
						DBGMain.log(1, XMLLovLoader.class, "decodeDataInterger NumberFormatException " + intString, nfe);
					}
				}
			}
		}
		{
			Attr attribute = currentElement.getAttributeNode("PARTIALRESULT");
			if (attribute == null) {
				DBGMain.log(1, XMLLovLoader.class, "missing attribute PARTIALRESULT", null);
			} else {
				lov.setPartialResult(XMLHelper.decodeTrueFalse(attribute, false));
			}
		}
		// Guards against the -1 default, so a chunk without a readable start index never changes
		// the lov's chunk state.
		if (startIndex >= 0) {
			lov.setChunkAttributes(isComplete, sortOrder, sortedColumnIndex, filter, maxCount, count, totalCount, startIndex);
		}
	}
}
