/*
 * Routes the elements of a parsed XML response to the sub-handlers held by an XMLOutputHandler.
 * parse searches the tree from the root, and a response with no OUTPUTS element only has its
 * CONTEXTDICT and PROMPTDICT elements collected. Otherwise each OUTPUTS element goes to
 * parseOutputs, whose OUTPUT children go to parseOutput, where each child element is sent by tag
 * name to a dedicated parser. Two Vectors of prompt and context dictionaries are shared through
 * these calls and shown once at the end. Most branches skip an element, with a warning log, when
 * its sub-handler is null.
 */
package com.torvevia.wp.xml;

import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLOutputParser implements DBGTraceable
{
	private static final String OUTPUTS = "OUTPUTS";
	private static final String OUTPUT = "OUTPUT";
	private static final String OTYPE = "OTYPE";

	/**
	 * Assigned once when the class is initialised and returned by getDebugClassID, so every
	 * instance reports the same ID.
	 */
	private static final int DBG_CLASS_ID =
		DBGClassIDGenerator.getNewID(XMLOutputParser.class);

	public int getDebugClassID() {
		return DBG_CLASS_ID;
	}

	public static void parse(XMLDocument doc, XMLOutputHandler handler)
	{
		Node root = doc.getRoot();
		// The loops below rely on getNextElement carrying on after the previous match, and on
		// reset starting the search again from the root.
		XMLWalker walker = new XMLWalker(root);

		Element outputs = walker.getNextElement(OUTPUTS);
		// With no OUTPUTS element, only prompt dictionaries are handled, and the method returns
		// before document properties, secured commands or security properties are looked at.
		if (outputs == null) {
			//display prompt responses messages to user
			if (handler.getPromptHandler() != null) {
				Vector promptDicts = new Vector();
				Vector contextDicts = new Vector();

				// The failed OUTPUTS search has already moved the walker, so it is rewound before
				// the whole tree is scanned for context dictionaries.
				walker.reset();

				Element contextDict;
				while ((contextDict = walker.getNextElement("CONTEXTDICT")) != null) {
					XMLPromptParser.parseContextDict(contextDict, handler.getPromptHandler(), contextDicts);
				} 

				// The context loop ran until it found no more matches, so the walker is rewound
				// again before the prompt dictionaries are scanned.
				walker.reset();

				Element promptDict;
				while ((promptDict = walker.getNextElement("PROMPTDICT")) != null) {
					XMLPromptParser.parsePromptDict(promptDict, handler.getPromptHandler(), promptDicts);
				} 

				// displayPrompts is called only when at least one dictionary was parsed, so an
				// empty response shows nothing.
				if ((!promptDicts.isEmpty()) || (!contextDicts.isEmpty()))
					handler.getPromptHandler().displayPrompts(contextDicts, promptDicts);
			}

			return;
		}

		// Filled by parseOutputs and parseOutput across every OUTPUTS element, so that all prompts
		// can be shown together in one call at the end.
		Vector promptDicts = new Vector();
		Vector contextDicts = new Vector();
		
		// Each OUTPUTS element is handled in document order until the walker finds no more.
		while (outputs != null) {
			parseOutputs(outputs, handler, promptDicts, contextDicts);
			outputs = walker.getNextElement(OUTPUTS);
		}

		// Rewound because the loop left the walker after the last OUTPUTS element; only the first
		// DOCUMENTPROPERTIES found from the root is parsed here.
		walker.reset();
		
		Element docProps = walker.getNextElement("DOCUMENTPROPERTIES");
		if ((docProps != null) && (handler.getDocPropHandler() != null)) {
			XMLDocPropParser.parseDocProps(docProps, handler.getDocPropHandler());
		}
		
		walker.reset();
		
		Element docSecCmd = walker.getNextElement(XMLSession.SECUREDCOMMANDS);
		if (docSecCmd != null) {
			if (handler.getDocSecCmdHandler() != null) {
				XMLSession.parseSecuredCommand(docSecCmd, handler.getDocSecCmdHandler());
			}
			else if (DBGMain.isWarnEnabled(XMLOutputParser.class))
			{
				DBGMain.log(2,
					XMLOutputParser.class,
					"Skipping doc secured commands; no handler", null);
			}
		}
		
		walker.reset();
		
		// Security properties go to the same document-property handler and parser as
		// DOCUMENTPROPERTIES.
		Element securityProps = walker.getNextElement(XMLSession.SECURITYPROPERTIES);
		if (securityProps != null) {
			if (handler.getDocPropHandler() != null) {
				XMLDocPropParser.parseDocProps(securityProps, handler.getDocPropHandler());
			}
			else if (DBGMain.isWarnEnabled(XMLOutputParser.class))
			{
				DBGMain.log(2,
					XMLOutputParser.class,
					"Skipping doc security properties; no handler", null);
			}
		}
		
		//display prompt responses messages to user
		XMLPromptHandler promptHandler = handler.getPromptHandler();
		// Runs after all outputs and properties are parsed, and only when a prompt handler exists
		// and at least one of the two lists is non-empty.
		if ((promptHandler != null) && ((!promptDicts.isEmpty()) || (!contextDicts.isEmpty())))
			promptHandler.displayPrompts(contextDicts, promptDicts);
	}

	/**
	 * Looks only at the direct children of one OUTPUTS element. OUTPUT children are passed on with
	 * the shared lists, dictionaries are collected, and REFRESHSTATUS goes to its own parser. Any
	 * other tag is only logged, and only when warnings are enabled.
	 */
	private static void parseOutputs(Element outputs, 
		XMLOutputHandler handler,
		Vector promptDicts,
		Vector contextDicts)
	{
		NodeList children = outputs.getChildNodes();
		int size = children.getLength();

		for (int i = 0; i < size; i++) {
			Node child = children.item(i);

			// Text, whitespace and comment nodes are skipped, so only element children are matched
			// by tag.
			if ((child == null) || (child.getNodeType() != Node.ELEMENT_NODE))
				continue;

			Element elm = (Element)child;
			String tag = elm.getNodeName();

			if (tag.equals(OUTPUT)) {
				parseOutput(elm, handler, promptDicts, contextDicts);
			}
			else if (tag.equals("PROMPTDICT")) {
				if (handler.getPromptHandler() != null) {
					XMLPromptParser.parsePromptDict(elm, handler.getPromptHandler(), promptDicts);
				}
				else if (DBGMain.isWarnEnabled(XMLOutputParser.class))
				{
					DBGMain.log(2,
						XMLOutputParser.class,
						"Skipping prompt dict; no handler", null);
				}
			}
			else if (tag.equals("CONTEXTDICT")) {
				if (handler.getPromptHandler() != null) {
					XMLPromptParser.parseContextDict(elm, handler.getPromptHandler(), contextDicts);
				}
				else if (DBGMain.isWarnEnabled(XMLOutputParser.class))
				{
					DBGMain.log(2,
						XMLOutputParser.class,
						"Skipping context dict; no handler", null);
				}
			}
			else if (tag.equals("REFRESHSTATUS")) {
				if (handler.getRefreshStatusHandler() != null) {
					XMLRefreshStatusParser.parse(elm, handler.getRefreshStatusHandler());
				}
				else if (DBGMain.isWarnEnabled(XMLOutputParser.class))
				{
					DBGMain.log(2,
						XMLOutputParser.class,
						"Skipping refresh status; no handler", null);
				}
			}
			else {
				if (DBGMain.isWarnEnabled(XMLOutputParser.class))
				{
					DBGMain.log(2,
						XMLOutputParser.class,
						"Unexpected OUTPUTS element: " + tag, null);
				}
			}
		}
	}

	/**
	 * Handles the children of one OUTPUT element. It reads OTYPE once and uses it for every child,
	 * both for DP parsing and to decide whether a WAREHOUSE child is parsed. Dictionaries found
	 * here are added to the caller's lists rather than shown.
	 */
	public static void parseOutput(Element output, 
		XMLOutputHandler handler,
		Vector promptDicts,
		Vector contextDicts)
	{
		NodeList children = output.getChildNodes();
		int size = children.getLength();
		String otypeString = output.getAttribute(OTYPE);       
		int otype = -1;

		// DOM getAttribute gives an empty string for a missing attribute, so the length test
		// leaves otype at -1 when OTYPE is absent or empty.
		if ((otypeString != null) && (otypeString.length() > 0))
			otype = XMLOutputItem.oTypeFromString(otypeString);

		for (int i = 0; i < size; i++) {
			Node child = children.item(i);

			if ((child == null) || (child.getNodeType() != Node.ELEMENT_NODE))
				continue;

			Element elm = (Element)child;
			String tag = elm.getNodeName();

			if (tag.equals("DP")) {
				if (handler.getDPHandler() != null) {
					// The output's type, or -1 when OTYPE was missing, is passed on with each DP
					// element.
					XMLDataProviderParser.parseDP(elm, handler.getDPHandler(), otype);
				}
				else if (DBGMain.isWarnEnabled(XMLOutputParser.class))
				{
					DBGMain.log(2,
						XMLOutputParser.class,
						"Skipping DP; no handler", null);
				}
			}
			else if (tag.equals("DPLIST")) {
				if (handler.getDPHandler() != null) {
					XMLDataProviderParser.parseDPList(elm, handler.getDPHandler());
				}
				else if (DBGMain.isWarnEnabled(XMLOutputParser.class))
				{
					DBGMain.log(2,
						XMLOutputParser.class,
						"Skipping DPLIST; no handler", null);
				}
			}      
			else if (tag.equals("DSINFOS")) {
				if (handler.getDSParameterHandler() != null) {
					// The parameter key is DSKEY, a dot, then DSID. For example, DSKEY "k1" with
					// DSID "7" gives "k1.7", and a missing DSKEY gives ".7".
					String dsid = elm.getAttribute("DSID");
					String key = elm.getAttribute("DSKEY");
					XMLDataSourceParametersParser.parseDataSourceParameters(elm, handler.getDSParameterHandler(), key + "." + dsid);
				}
				else if (DBGMain.isWarnEnabled(XMLOutputParser.class))
				{
					DBGMain.log(2,
						XMLOutputParser.class,
						"Skipping DSPARAMS; no handler", null);
				}
			}              
			else if (tag.equals("WAREHOUSE")) {
				// output type of a warehouse output
				if (otype == XMLOutputItem.DOCUMENT_DICT) {
					// A WAREHOUSE is parsed into the query handler's document dictionary only
					// inside an output whose type is DOCUMENT_DICT. In any other output it is
					// logged at level 1, whether or not warnings are enabled.
					if (handler.getQueryHandler() != null) {
						XMLDataSourceParser.parseWarehouse(elm, handler.getQueryHandler().getDocDict());
					}
					else if (DBGMain.isWarnEnabled(XMLOutputParser.class))
					{
						DBGMain.log(2,
							XMLOutputParser.class,
							"Skipping document dict; no handler", null);
					}
				}
				else {
					DBGMain.log(1,
						XMLOutputParser.class,
						"Universe but not in DP tag", null);
				} 
			}
			else if (tag.equals("HIERARCHIES")) {
				// A HIERARCHIES element directly under OUTPUT is never parsed; it is always logged
				// at level 1.
				DBGMain.log(1,
					XMLOutputParser.class,
					"Hierarchies but not in DP tag", null);
			}
			else if (tag.equals("PROMPTDICT")) {
				if (handler.getPromptHandler() != null) {
					XMLPromptParser.parsePromptDict(elm, handler.getPromptHandler(), promptDicts);
				}
				else if (DBGMain.isWarnEnabled(XMLOutputParser.class))
				{
					DBGMain.log(2,
						XMLOutputParser.class,
						"Skipping prompt dict; no handler", null);
				}
			}
			else if (tag.equals("CONTEXTDICT")) {
				if (handler.getPromptHandler() != null) {
					XMLPromptParser.parseContextDict(elm, handler.getPromptHandler(), contextDicts);
				}
				else if (DBGMain.isWarnEnabled(XMLOutputParser.class))
				{
					DBGMain.log(2,
						XMLOutputParser.class,
						"Skipping context dict; no handler", null);
				}
			}
			else if (tag.equals("DOCUMENTPROPERTIES")) {
				if (handler.getDocPropHandler() != null) {
					XMLDocPropParser.parseDocProps(elm, handler.getDocPropHandler());
				}
				else if (DBGMain.isWarnEnabled(XMLOutputParser.class))
				{
					DBGMain.log(2,
						XMLOutputParser.class,
						"Skipping doc props; no handler", null);
				}
			}
			else if (tag.equals("DOCUMENTDPLIST")) {
				if (handler.getDPHandler() != null) {
					XMLDataProviderParser.parseDpEditOptions(elm, handler.getDPHandler());
				}
				else if (DBGMain.isWarnEnabled(XMLOutputParser.class))
				{
					DBGMain.log(2,
						XMLOutputParser.class,
						"Skipping dp edit options; no handler", null);
				}
			}
			else if (tag.equals("DOCUMENT")) {
				if (handler.getRSHandler() != null) {
					XMLReportSpecParser.parseDocument(elm, handler.getRSHandler());
				}
				else if (DBGMain.isWarnEnabled(XMLOutputParser.class))
				{
					DBGMain.log(2,
						XMLOutputParser.class,
						"Skipping report spec; no handler", null);
				}
			}
			else if (tag.equals("DRILL_REPORTS")) {
				if (handler.getDrillRepHandler() != null) {
					XMLDrillRepParser.parseDrillReports(elm, handler.getDrillRepHandler());
				}
				else if (DBGMain.isWarnEnabled(XMLOutputParser.class))
				{
					DBGMain.log(2,			
						XMLOutputParser.class,
						"Skipping drill reports; no handler", null);
				}
			}
			else if (tag.equals("DRILL_LIGHT_REPORTS")) {
				if (handler.getDrillRepHandler() != null) {
					XMLDrillRepParser.parseDrillLightReports(elm, handler.getDrillRepHandler());
				}
				else if (DBGMain.isWarnEnabled(XMLOutputParser.class))
				{
					DBGMain.log(2,
						XMLOutputParser.class,
						"Skipping drill light reports; no handler", null);
				}
			}
			else if (tag.equals("TDC_INFOS")) {
				// The four TDC branches and BACKUPDOCUMENT pass the handler straight to their
				// parsers, with no null check or skip log here.
				XMLTrackDataParser.parseTdcInfo(elm, handler.getTrackDataHandler());
			}
			else if (tag.equals("TDCMODE")) {
				XMLTrackDataParser.parseTdcMode(elm, handler.getTrackDataHandler());
			}
			else if (tag.equals("TDCREPORTS")) {
				XMLTrackDataParser.parseTdcReports(elm, handler.getTrackDataHandler());
			}
			else if (tag.equals("TDCDISPLAYFORMAT")) {
				XMLTrackDataParser.parseTdcDisplayFormat(elm, handler.getTrackDataHandler());
			}
			else if (tag.equals("TDCEVENTS")) {
				XMLTrackDataParser.parseTdcEvents(elm, handler.getTrackDataHandler());
			}        
			else if (tag.equals("BACKUPDOCUMENT")) {
				XMLBackupInfoParser.parseBackupInfo(elm, handler.getBackupInfoHandler());
			}    
			else if (tag.equals("OUTPUT_ERROR")) {
				// An output error is only logged at level 1 with its code and reason; no handler
				// is told, and parsing goes on with the next sibling.
				String error = elm.getAttribute("ERROR_CODE");
				String reason = elm.getAttribute("REASON");
				DBGMain.log(1,
					XMLOutputParser.class,
					"Output error: " + error + " " + reason, null);
			}        
			else {
				// Unknown tags are ignored apart from this warning, so new element types do not
				// stop parsing of the rest of the output.
				if (DBGMain.isWarnEnabled(XMLOutputParser.class))
				{
					DBGMain.log(2,
						XMLOutputParser.class,
						"Unexpected OUTPUT element: " + tag, null);
				}
			}
		}
	}
}
