/*
 * Walks a DOM WHERE element and turns its child elements into filter objects through a handler,
 * attaching each one to a where-condition. parseWhere dispatches on tag name. For FILTER elements,
 * the CONDITION children and their MEMBER and CONSTANT operands are read into the created filter.
 * SET and OPERATOR elements each create a nested condition and recurse into it. Only element nodes
 * are visited, and unknown tags are logged as warnings and skipped; the handler decides what
 * object to build, and the parser only adds what it returns.
 */
package com.torvevia.wp.xml;

import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLFilterParser
  implements DBGTraceable
{
  public static final String WHERE = "WHERE";

  private static final String FILTER = "FILTER";

  private static final String OPAQUEFILTER = "OPAQUEFILTER";

  private static final String SET = "SET";

  private static final String OPERATOR = "OPERATOR";

  private static final String PROJECTION = "PROJECTION";

  private static final String KEY = "KEY";

  private static final String NAME = "NAME";

  private static final String NEGATION = "NEGATION";

  private static final String ID = "ID";

  private static final String TYPE = "TYPE";

  private static final String CONDITION = "CONDITION";

  private static final String OPERATORCONDITION = "OPERATORCONDITION";

  private static final String MEMBER = "MEMBER";

  private static final String CONSTANT = "CONSTANT";

  private static final String VALUE = "VALUE";

  private static final String PROMPT = "PROMPT";

  /**
   * Obtained once when the class loads and returned by getDebugClassID for trace output.
   */
  private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(XMLFilterParser.class);

  public int getDebugClassID()
  {
    return DBG_CLASS_ID;
  }

  /**
   * A nested WHERE child is parsed into the same wc, so its filters land at the parent's level
   * rather than in a new group. Text, comment and other non-element nodes are skipped.
   */
  public static void parseWhere(Element e, XMLFilterHandler sh, XMLWhereCondition wc)
  {
    NodeList nl = e.getChildNodes();
    int size = nl.getLength();

    for (int i = 0; i < size; i++)
    {
      Node child = nl.item(i);
      if ((child != null) && (child.getNodeType() == Node.ELEMENT_NODE))
      {
        Element subChild = (Element)child;
        String elem = subChild.getTagName();

        if (elem.equals("FILTER"))
          parseFilter(subChild, sh, wc);
        else if (elem.equals("OPAQUEFILTER"))
          parseOpaqueFilter(subChild, sh, wc);
        else if (elem.equals("SET"))
          parseSet(subChild, sh, wc);
        else if (elem.equals("OPERATOR"))
          parseOperator(subChild, sh, wc);
        else if (elem.equals("PROJECTION"))
          parseProjection(subChild, sh, wc);
        else if (elem.equals("WHERE"))
          parseWhere(subChild, sh, wc);
        else if (DBGMain.isWarnEnabled(XMLFilterParser.class))
          DBGMain.log(2, XMLFilterParser.class, new StringBuffer().append("Unexpected Where element: ").append(elem).toString(), null);
      }
    }
  }

  private static void parseFilter(Element e, XMLFilterHandler sh, XMLWhereCondition wc)
  {
    // DOM getAttribute yields an empty string, not null, when the attribute is absent, so the
    // handler may receive empty key, type or id.
    String key = e.getAttribute("KEY");
    String type = e.getAttribute("TYPE");
    String id = e.getAttribute("ID");

    XMLFilterCondition xc = sh.createFilter(key, type, id, false, wc);

    // A null result from the handler drops the filter together with all of its CONDITION children.
    if (xc != null) {
      wc.addXmlFilter(xc);
      parseFilterConditions(e, sh, xc);
    }
  }

  private static void parseOpaqueFilter(Element e, XMLFilterHandler sh, XMLWhereCondition wc)
  {
    String key = e.getAttribute("KEY");
    // Opaque filters carry only KEY; type and id are passed as null and no child elements are
    // read.
    String type = null;
    String id = null;

    XMLFilterCondition xc = sh.createFilter(key, type, id, false, wc);

    if (xc != null)
      wc.addXmlFilter(xc);
  }

  private static void parseSet(Element e, XMLFilterHandler sh, XMLWhereCondition wc)
  {
    String name = e.getAttribute("NAME");
    // NEGATION defaults to false when the attribute is absent.
    boolean not = XMLHelper.decodeTrueFalse(e.getAttributeNode("NEGATION"), false);

    XMLAdvancedFilter sc = sh.createAdvancedFilter(name, not);

    // The new set is added to wc before its children are parsed, and the recursion uses the set as
    // its target, so nested filters attach to the set, not to wc.
    wc.addXmlFilter(sc);
    parseWhere(e, sh, sc);
  }

  private static void parseOperator(Element e, XMLFilterHandler sh, XMLWhereCondition wc)
  {
    String type = e.getAttribute("VALUE");

    XMLSetOperatorCondition oc = sh.createSetOperator(type);

    wc.addXmlFilter(oc);
    // Same pattern as parseSet: the operator condition becomes the parent of every filter nested
    // inside this element.
    parseWhere(e, sh, oc);
  }

  private static void parseProjection(Element e, XMLFilterHandler sh, XMLWhereCondition wc)
  {
    String key = e.getAttribute("KEY");

    // Passing true marks the filter as a projection; unlike parseFilter, no CONDITION children are
    // read.
    XMLFilterCondition xc = sh.createFilter(key, 
      null, null, true, wc);

    if (xc != null)
      wc.addXmlFilter(xc);
  }

  private static void parseFilterConditions(Element e, XMLFilterHandler sh, XMLFilterCondition xc)
  {
    NodeList nl = e.getChildNodes();
    int size = nl.getLength();

    for (int i = 0; i < size; i++) {
      Node child = nl.item(i);

      if ((child == null) || (child.getNodeType() != Node.ELEMENT_NODE))
      {
        continue;
      }
      Element subChild = (Element)child;
      String elem = subChild.getTagName();

      // Each CONDITION element sets the operator from its OPERATORCONDITION attribute and feeds
      // its operands to the same xc.
      if (elem.compareTo("CONDITION") == 0) {
        xc.setXmlOperator(subChild.getAttribute("OPERATORCONDITION"));

        parseFilterOperands(subChild, sh, xc);
      }
      else if (DBGMain.isWarnEnabled(XMLFilterParser.class))
      {
        DBGMain.log(2, XMLFilterParser.class, 
          new StringBuffer().append("Unexpected FilterCondition element: ").append(elem).toString(), null);
      }
    }
  }

  private static void parseFilterOperands(Element e, XMLFilterHandler sh, XMLFilterCondition xc)
  {
    NodeList nl = e.getChildNodes();
    int size = nl.getLength();

    for (int i = 0; i < size; i++) {
      Node child = nl.item(i);

      if ((child == null) || (child.getNodeType() != Node.ELEMENT_NODE))
      {
        continue;
      }
      Element subChild = (Element)child;
      String elem = subChild.getTagName();

      // Operands are added in document order; for example, a MEMBER followed by a CONSTANT yields
      // one addXmlMember call and then one addXmlConstant call.
      if (elem.compareTo("MEMBER") == 0)
        xc.addXmlMember(XMLHelper.decodeDataString(subChild));
      else if (elem.compareTo("CONSTANT") == 0)
        xc.addXmlConstant(XMLHelper.decodeDataString(subChild));
      else if (elem.compareTo("PROMPT") == 0)
        DBGMain.log(2, XMLFilterParser.class, 
          new StringBuffer().append("(B1 Evolution) : Unsupported FilterOperand element: ").append(elem).toString(), null);
      else if (DBGMain.isWarnEnabled(XMLFilterParser.class))
        DBGMain.log(2, XMLFilterParser.class, 
          new StringBuffer().append("Unexpected FilterOperand element: ").append(elem).toString(), null);
    }
  }
}
