/*
 * Reads a DOM REFRESHSTATUS element and turns each DPREFRESHSTATUS child into a status object
 * built by the caller's handler. For each such child, parseDpRefreshStatus collects its
 * attributes, looks up the DP through the handler's DP container, and maps the status and
 * default-action strings to integer codes. Only when all three succeed does it ask the handler to
 * create the status, and only then does it add the actions listed under POTENTIALACTIONS/ACTION.
 * Unknown elements and attributes are logged at warn level and skipped, and failed lookups or
 * values are logged at error level and drop that one entry without stopping the loop.
 */
package com.torvevia.wp.xml;

import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parse the XML document XML attribute in order to initialize
 * the refresh status.
 */

public class XMLRefreshStatusParser implements DBGTraceable {

  /**
   * Public name of the element that parse expects; parse itself never checks the name of the
   * element it is given.
   */
  public static final String REFRESHSTATUS = "REFRESHSTATUS";

  private static final String DPREFRESHSTATUS = "DPREFRESHSTATUS";
  private static final String POTENTIALACTIONS = "POTENTIALACTIONS";
  private static final String ACTION = "ACTION";
  private static final String NAME = "NAME";



  private static final String DPID = "DPID";
  private static final String DPNAME = "DPNAME";
  private static final String DPSTATUS = "DPSTATUS";
  private static final String DPDEFAULTACTION = "DPDEFAULTACTION";

  /**
   * parseDpStatus maps these to 1, 2, 0, 3 and 4 respectively, so the codes do not follow
   * declaration order; for example "norefresh" gives 0.
   */
  private static final String STATUS_REFRESH_OK = "refreshok";
  private static final String STATUS_REFRESH_PARTIAL = "refreshpartial";
  private static final String STATUS_NO_REFRESH = "norefresh";
  private static final String STATUS_REFRESH_ERROR = "refresherror";
  private static final String STATUS_REFRESH_SKIPPED = "refreshskipped";

  /**
   * parseAction(String) maps these to 0, 1 and 2; the same codes serve both the default action and
   * the potential actions.
   */
  private static final String ACTION_COMMIT = "commit";
  private static final String ACTION_PURGE = "purge";
  private static final String ACTION_RESTORE = "restore";

////////////////////////////////////////////////////////////////////////////////////////////////////

  //--- DBGTraceable
  private static final int DBG_CLASS_ID =
    DBGClassIDGenerator.getNewID(XMLRefreshStatusParser.class);
  /**
   * Returns the ID the generator assigned once, when the class was initialised.
   */
  public int getDebugClassID() {
    return DBG_CLASS_ID;
  }


////////////////////////////////////////////////////////////////////////////////////////////////////
  /**
   * Parse a REFRESHSTATUS element and pass each DPREFRESHSTATUS
   * child element to the handler.
   */
  public static void parse(
    Element element,
    XMLRefreshStatusHandler handler
    ) {

    //--- children
    NodeList children = element.getChildNodes();
    int childrenNum = children.getLength();
    for (int i = 0; i < childrenNum; i++) {
      Node childNode = children.item(i);
      if (childNode == null) {
        continue;
      }
      // Skips text and comment nodes, such as the whitespace between elements, so only element
      // children are matched by name.
      if (childNode.getNodeType() != Node.ELEMENT_NODE) {
        continue;
      }
      Element childElement = (Element)childNode;
      String childElementName = childElement.getNodeName();
      // Name match is exact and case-sensitive; any other element is only logged, and only if
      // warnings are enabled, and is never passed to the handler.
      if (childElementName.equals(DPREFRESHSTATUS)) {
        parseDpRefreshStatus(childElement, handler);
      }
      else {
        if (DBGMain.isWarnEnabled(XMLRefreshStatusParser.class)) {
          DBGMain.log(
            2,
            XMLRefreshStatusParser.class,
            "Unexpected REFRESHSTATUS element: " + childElementName,
            null);
        }
      }
    }
  }


  /**
   * Attributes may appear in any order and any of them may be missing; a missing one stays null,
   * which later makes the DP lookup or the code mapping fail.
   */
  private static void parseDpRefreshStatus(Element element, XMLRefreshStatusHandler handler) {
    //--- attributes
    String dpid = null;
    String dpname = null;
    String strDpStatus = null;
    String strDpDefaultAction = null;

    NamedNodeMap attributes = element.getAttributes();
    int attributesNum = attributes.getLength();
    for (int i = 0; i < attributesNum; i++) {
      Attr attribute = (Attr)attributes.item(i);
      String attributeName = attribute.getName();
      if (attributeName.equals(DPID)) {
        dpid = attribute.getValue();
      }
      else if (attributeName.equals(DPNAME)) {
        dpname = attribute.getValue();
      }
      else if (attributeName.equals(DPSTATUS)) {
        strDpStatus = attribute.getValue();
      }
      else if (attributeName.equals(DPDEFAULTACTION)) {
        strDpDefaultAction = attribute.getValue();
      }
      else {
        if (DBGMain.isWarnEnabled(XMLRefreshStatusParser.class)) {
          DBGMain.log(
            2,
            XMLRefreshStatusParser.class,
            "Unexpected DPREFRESHSTATUS attribute: " + attributeName,
            null);
        }
      }
    }

    // dpid and dpname are passed as read, possibly null; a null result abandons this
    // DPREFRESHSTATUS entirely.
    Object dp = handler.getDPContainer().getDP(
      dpid,
      dpname,
      -1
      );
    if (dp == null) {
      if (DBGMain.isErrorEnabled(XMLRefreshStatusParser.class)) {
        DBGMain.log(
          1,
          XMLRefreshStatusParser.class,
          "parseDpRefreshStatus: Could not get DP for ID: " + dpid,
          null);
      }
      // Returning here also skips this element's POTENTIALACTIONS children.
      return; //------------------>
    }

    // Both strings are parsed even when the first fails, so each unrecognised value gets its own
    // error log.
    int dpStatus = parseDpStatus(strDpStatus);
    int dpDefaultAction = parseAction(strDpDefaultAction);

    XMLDpRefreshStatus dpRefreshStatus = null;
    // The handler is called only when both codes are recognised; e.g. DPSTATUS="refreshok" and
    // DPDEFAULTACTION="purge" give createDpRefreshStatus(dp, 1, 1).
    if (dpStatus != -1 && dpDefaultAction != -1) {
      dpRefreshStatus = handler.createDpRefreshStatus(dp, dpStatus, dpDefaultAction);
    }
    // Null here means either a code was -1 or the handler itself returned null; both cases share
    // one error message.
    if (dpRefreshStatus == null) {
      if (DBGMain.isErrorEnabled(XMLRefreshStatusParser.class)) {
        DBGMain.log(
          1,
          XMLRefreshStatusParser.class,
          "parseDpRefreshStatus: Could not create status",
          null);
      }
      return; //------------------>
    }

    //--- children
    NodeList children = element.getChildNodes();
    int childrenNum = children.getLength();
    for (int i = 0; i < childrenNum; i++) {
      Node childNode = children.item(i);
      if (childNode == null) {
        continue;
      }
      if (childNode.getNodeType() != Node.ELEMENT_NODE) {
        continue;
      }
      Element childElement = (Element)childNode;
      String childElementName = childElement.getNodeName();
      // Several POTENTIALACTIONS elements are allowed, and all of them add to the same status
      // object.
      if (childElementName.equals(POTENTIALACTIONS)) {
        parsePotentialActions(childElement, dpRefreshStatus);
      }
      else {
        if (DBGMain.isWarnEnabled(XMLRefreshStatusParser.class)) {
          DBGMain.log(
            2,
            XMLRefreshStatusParser.class,
            "Unexpected DPREFRESHSTATUS element: " + childElementName,
            null);
        }
      }
    }
  }

  private static void parsePotentialActions(Element element, XMLDpRefreshStatus dpRefreshStatus) {

    //--- children
    NodeList children = element.getChildNodes();
    int childrenNum = children.getLength();
    for (int i = 0; i < childrenNum; i++) {
      Node childNode = children.item(i);
      if (childNode == null) {
        continue;
      }
      if (childNode.getNodeType() != Node.ELEMENT_NODE) {
        continue;
      }
      Element childElement = (Element)childNode;
      String childElementName = childElement.getNodeName();
      if (childElementName.equals(ACTION)) {
        // Resolves to the Element overload, which reads the NAME attribute and then calls the
        // String overload.
        parseAction(childElement, dpRefreshStatus);
      }
      else {
        if (DBGMain.isWarnEnabled(XMLRefreshStatusParser.class)) {
          DBGMain.log(
            2,
            XMLRefreshStatusParser.class,
            "Unexpected POTENTIALACTIONS element: " + childElementName,
            null);
        }
      }
    }
  }

  /**
   * Unlike the default action, an unrecognised or missing NAME does not abandon anything; that
   * action is simply not added.
   */
  private static void parseAction(Element element, XMLDpRefreshStatus dpRefreshStatus) {

    //--- attributes
    NamedNodeMap attributes = element.getAttributes();
    int attributesNum = attributes.getLength();
    for (int i = 0; i < attributesNum; i++) {
      Attr attribute = (Attr)attributes.item(i);
      String attributeName = attribute.getName();
      if (attributeName.equals(NAME)) {
        String actionName = attribute.getValue();
        int action = parseAction(actionName);
        if (action != -1) {
          // Duplicates are not filtered here: an action listed twice is passed to
          // addPotentialAction twice.
          dpRefreshStatus.addPotentialAction(action);
        }
      }
      else {
        if (DBGMain.isWarnEnabled(XMLRefreshStatusParser.class)) {
          DBGMain.log(
            2,
            XMLRefreshStatusParser.class,
            "Unexpected ACTION attribute: " + attributeName,
            null);
        }
      }
    }
  }

  /**
   * A null input and an unknown string are treated alike: an error log and -1, which callers treat
   * as "unrecognised".
   */
  private static int parseDpStatus(String strDpStatus) {
    if (strDpStatus != null) {
      if (strDpStatus.equals(STATUS_REFRESH_OK)) {
        return 1;
      }
      if (strDpStatus.equals(STATUS_REFRESH_PARTIAL)) {
        return 2;
      }
      if (strDpStatus.equals(STATUS_NO_REFRESH)) {
        return 0;
      }
      if (strDpStatus.equals(STATUS_REFRESH_ERROR)) {
        return 3;
      }
      if (strDpStatus.equals(STATUS_REFRESH_SKIPPED)) {
        return 4;
      }
    }
    if (DBGMain.isErrorEnabled(XMLRefreshStatusParser.class)) {
      DBGMain.log(
        1,
        XMLRefreshStatusParser.class,
        "parseDpStatus: not recognized: \"" + strDpStatus + '"',
        null);
    }
    return -1;
  }


  /**
   * The comparison is exact and case-sensitive, so "Commit" is unrecognised and yields -1.
   */
  private static int parseAction(String strAction) {
    if (strAction != null) {
      if (strAction.equals(ACTION_COMMIT)) {
        return 0;
      }
      if (strAction.equals(ACTION_PURGE)) {
        return 1;
      }
      if (strAction.equals(ACTION_RESTORE)) {
        return 2;
      }
    }
    if (DBGMain.isErrorEnabled(XMLRefreshStatusParser.class)) {
      DBGMain.log(
        1,
        XMLRefreshStatusParser.class,
        "parseAction: not recognized: \"" + strAction + '"',
        null);
    }
    return -1;
  }
}
