/*
 * Walks a DOM tree of query conditions and rebuilds it as condition-container objects, recursing
 * whenever a QueryCondition element is nested. The three-argument parseConditionContainer is the
 * entry point: it gets a container from a parent container or from the query, then dispatches each
 * child element by tag name to the PreCondition, Filter, SubQuery, Rank or nested-condition
 * handlers. Filters collect filtered objects and operands, and operands collect values, prompts,
 * objects or data-provider inputs. Subqueries and ranks share parseAdvancedFilter, which can open
 * nested condition containers again, so control can pass between these methods to any depth.
 * Unrecognised tags are skipped, and several handlers log a warning for them when warnings are
 * enabled.
 */
package com.torvevia.wp.xml;

import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLQueryFilterParser
  implements DBGTraceable
{
  public static final String QUERYCONDITION = "QueryCondition";
  private static final String QUERYCONDITIONOPERATOR = "QueryConditionOperator";
  private static final String ID = "ID";
  private static final String FILTER = "Filter";
  private static final String PRECONDITION = "PreCondition";
  private static final String SUBQUERY = "SubQuery";
  private static final String RANK = "Rank";
  private static final String FILTEREDOBJECT = "FilteredObject";
  private static final String RESULTOBJECT = "ResultObject";
  private static final String OPERAND = "Operand";
  private static final String FOREACHOBJECT = "ForEachObject";
  private static final String BASEDONOBJECT = "BasedOnObject";
  private static final String PODIUM = "Podium";
  private static final String SIZE = "Size";
  private static final String PROMPTSIZE = "PromptSize";
  private static final String KEY = "Key";
  private static final String NAME = "Name";
  private static final String FILTEROPERATOR = "FilterOperator";
  private static final String CONDITIONOPERATOR = "ConditionOperator";
  private static final String COMPARAISONOPERATOR = "ComparaisonOperator";
  private static final String VALUEFROMLOV = "ValueFromLov";
  private static final String FREEVALUE = "FreeValue";
  private static final String PROMPT = "Prompt";
  private static final String OBJECT = "QueryObject";
  private static final String DPOBJECT = "DPInput";
  private static final String CORRELATION = "Qualification";
  private static final String VALUE = "Value";
  private static final String ROWINDEX = "RowIndex";
  private static final String QUESTION = "Question";
  private static final String DEFAULTVALUES = "DefaultValues";
  private static final String VARIABLE = "Variable";
  /**
   * Taken once when the class loads and returned unchanged by getDebugClassID for debug tracing.
   */
  private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(XMLQueryFilterParser.class);

  public int getDebugClassID() {
    return DBG_CLASS_ID;
  }
  /**
   * A non-null parent container takes priority over the query, so a nested condition is always
   * attached to its parent. If both are null, only a warning is logged and the children are then
   * parsed against a null container. Attributes that are missing come back from the DOM as empty
   * strings.
   */
  public static void parseConditionContainer(Element where, XMLConditionContainer queryCondition_container, XMLCombinedQuery query) {
    String operator = where.getAttribute("QueryConditionOperator");
    XMLConditionContainer container = null;

    String ID = where.getAttribute("ID");
    if (queryCondition_container != null) {
      container = queryCondition_container.addXmlContainer(ID, operator);
    }
    else if (query != null) {
      container = query.setXmlConditionContainer(ID, operator);
    }
    else if (DBGMain.isWarnEnabled(XMLQueryFilterParser.class))
      DBGMain.log(2, XMLQueryFilterParser.class, "parseConditionContainer need a container !!", null);

    parseConditionContainer(where, container);
  }

  /**
   * Only direct children are examined, and text and comment nodes are skipped. The container must
   * be usable whenever the element has element children, because every handler calls into it.
   */
  public static void parseConditionContainer(Element where, XMLConditionContainer container)
  {
    NodeList nodeList = where.getChildNodes();
    int length = nodeList.getLength();
    for (int i = 0; i < length;) {
      Node node = nodeList.item(i);
      if ((node != null) && (node.getNodeType() == Node.ELEMENT_NODE)) {
        Element element = (Element)node;
        String elementName = element.getTagName();
        String ID = element.getAttribute("ID");
        if (elementName.equals("PreCondition")) {
          container.addXmlPreCondition(ID, element.getAttribute("Key"));
        }
        else if (elementName.equals("Filter")) {
          parseFilter(element, container);
        }
        else if (elementName.equals("SubQuery")) {
          parseSubQuery(element, container);
        }
        else if (elementName.equals("Rank")) {
          parseRank(element, container);
        }
        else if (elementName.equals("QueryCondition")) {
          // Passing a null query forces the nested container to be created inside the current one
          // through the parent-container branch.
          parseConditionContainer(element, container, null);
        }
        else if (DBGMain.isWarnEnabled(XMLQueryFilterParser.class)) {
          DBGMain.log(2, XMLQueryFilterParser.class, new StringBuffer().append("XMLQueryFilterParser : Unexpected Where element: ").append(elementName).toString(), null);
        }
      }
      i++;
    }
  }
  /**
   * When addXmlFilter returns null, the Filter's children are ignored. Children are handled in
   * document order, so operands that come before an invalid FilteredObject have already been added
   * when the filter is removed.
   */
  private static void parseFilter(Element filterElem, XMLConditionContainer container) {
    String operator = filterElem.getAttribute("FilterOperator");
    XMLQueryFilterCondition filterCondition = container.addXmlFilter(filterElem.getAttribute("ID"), operator);
    if (filterCondition != null) {
      NodeList nodeList = filterElem.getChildNodes();
      int length = nodeList.getLength();
      for (int i = 0; i < length;) {
        Node node = nodeList.item(i);
        if ((node != null) && (node.getNodeType() == Node.ELEMENT_NODE)) {
          Element element = (Element)node;
          String elemName = element.getTagName();
          if (elemName.equals("FilteredObject")) {
            String key = element.getAttribute("Key");
            if (!container.isValidDataSourceObject(key)) {
              if (DBGMain.isWarnEnabled(XMLQueryFilterParser.class)) {
                DBGMain.log(2, XMLQueryFilterParser.class, new StringBuffer().append("Object missing: ").append(key).toString(), null);
              }

              // Returning at once stops any later objects or operands from being attached to a
              // filter that is no longer in the container.
              container.removeXmlFilter(filterCondition);
              return;
            }
            filterCondition.addXmlFilteredObject(key);
          }
          else if (elemName.equals("Operand")) {
            parseOperand(element, filterCondition);
          }
          else if (DBGMain.isWarnEnabled(XMLQueryFilterParser.class)) {
            DBGMain.log(2, XMLQueryFilterParser.class, new StringBuffer().append("Unexpected Where element: ").append(elemName).toString(), null);
          }
        }
        i++;
      }
    }
  }
  /**
   * Each Operand element produces one operand. If addXmlOperand returns null, all of its children
   * are skipped.
   */
  private static void parseOperand(Element filterElem, XMLQueryFilterCondition filterCondition) {
    XMLQueryFilterOperand operand = filterCondition.addXmlOperand();
    if (operand != null) {
      NodeList nodeList = filterElem.getChildNodes();
      int length = nodeList.getLength();
      for (int i = 0; i < length;) {
        Node node = nodeList.item(i);
        if ((node != null) && (node.getNodeType() == Node.ELEMENT_NODE)) {
          Element subElement = (Element)node;
          String subElemName = subElement.getTagName();
          if (subElemName.equals("ValueFromLov")) {
            String value = XMLHelper.decodeDataString(subElement);
            // A null decoded value becomes an empty string here, while parseLov passes null
            // through unchanged. RowIndex is passed as raw attribute text.
            operand.addXmlValueFromLov(value == null ? "" : value, subElement.getAttribute("RowIndex"));
          }
          else if (subElemName.equals("FreeValue")) {
            String value = XMLHelper.decodeDataString(subElement);
            operand.addXmlFreeValue(value == null ? "" : value); 
	  }
          else
          {
          if (subElemName.equals("Prompt")) {
            // Each flag is true only when its attribute is exactly "true", so "True" or a missing
            // attribute gives false. A missing or non-numeric Order makes Integer.parseInt throw
            // NumberFormatException, which aborts the whole parse.
            XMLPrompt prompt = operand.addXmlPrompt(subElement.getAttribute("KeepLastValues").compareTo("true") == 0, subElement.getAttribute("Constrained").compareTo("true") == 0, subElement.getAttribute("HasLov").compareTo("true") == 0, subElement.getAttribute("Optional").compareTo("true") == 0, Integer.parseInt(subElement.getAttribute("Order")));

            // The prompt must already exist before its Question and DefaultValues children are
            // attached to it.
            parsePrompt(subElement, prompt);
          } else if (subElemName.equals("QueryObject")) {
            operand.addXmlObject(subElement.getAttribute("Key")); 
          } else {
            if (subElemName.equals("DPInput")) {
              String qual = subElement.getAttribute("Qualification");
              operand.addXmlDPObject(subElement.getAttribute("Variable"), qual);
            }
            else if (DBGMain.isWarnEnabled(XMLQueryFilterParser.class)) {
              DBGMain.log(2, XMLQueryFilterParser.class, new StringBuffer().append("Unexpected Where element: ").append(subElemName).toString(), null);
            }
          } } } 
        i++;
      }
    }
  }
  /**
   * If there are several Question elements, each one overwrites the previous, so the last one
   * wins. Tags other than Question and DefaultValues are ignored without a warning.
   */
  private static void parsePrompt(Element filterElem, XMLPrompt prompt) {
    NodeList nodeList = filterElem.getChildNodes();
    int length = nodeList.getLength();
    for (int i = 0; i < length;) {
      Node node = nodeList.item(i);
      if ((node != null) && (node.getNodeType() == Node.ELEMENT_NODE)) {
        Element element = (Element)node;
        String type = element.getTagName();
        if (type.equals("Question"))
          prompt.setQuestion(XMLHelper.decodeDataString(element));
        else if (type.equals("DefaultValues"))
          parseLov(element, prompt);
      }
      i++;
    }
  }

  /**
   * Reads the question and default free value of a rank-size prompt and hands them over in a
   * single call at the end. Only the last Question and the last FreeValue under any DefaultValues
   * survive, and ValueFromLov children are ignored. Order stays a raw string here, unlike in
   * parseOperand.
   */
  private static void setPromptRankSize(Element promptRankElem, XMLQueryAdvancedFilter advancedFilter) {
    NodeList nodeList = promptRankElem.getChildNodes();
    int length = nodeList.getLength();
    String question = null;
    String freeValue = null;
    boolean keepLastValue = promptRankElem.getAttribute("KeepLastValues").compareTo("true") == 0;

    String order = promptRankElem.getAttribute("Order");

    for (int i = 0; i < length; ) {
      Node node = nodeList.item(i);
      if ((node != null) && (node.getNodeType() == Node.ELEMENT_NODE)) {
        Element element = (Element)node;
        String type = element.getTagName();
        if (type.equals("Question")) {
          question = XMLHelper.decodeDataString(element);
        } else if (type.equals("DefaultValues")) {
          NodeList lovList = element.getChildNodes();
          int lovNb = lovList.getLength();
          for (int k = 0; k < lovNb; ) {
            // This reads item(k) on every pass. Each child of DefaultValues is examined once, in
            // order.
            Node valueNode = lovList.item(k);
            if ((valueNode != null) && (valueNode.getNodeType() == Node.ELEMENT_NODE)) {
              Element elementValue = (Element)valueNode;
              String typeValue = elementValue.getTagName();
              if (typeValue.equals("FreeValue")) {
                freeValue = XMLHelper.decodeDataString(elementValue);
              }
            }
            k++;
          }
        }
      }

      i++;
    }

    // This call happens even when no Question or FreeValue was found, in which case null is passed
    // for them.
    advancedFilter.setXmlPodiumPromptSize(question, keepLastValue, freeValue, order);
  }
  /**
   * Each ValueFromLov or FreeValue child adds one default in document order. Null decoded values
   * are not replaced.
   */
  private static void parseLov(Element defaultValues, XMLPrompt prompt) {
    NodeList nodeList = defaultValues.getChildNodes();
    int length = nodeList.getLength();
    for (int i = 0; i < length;) {
      Node node = nodeList.item(i);
      if ((node != null) && (node.getNodeType() == Node.ELEMENT_NODE)) {
        Element element = (Element)node;
        String type = element.getTagName();
        if (type.equals("ValueFromLov")) {
          String value = XMLHelper.decodeDataString(element);
          prompt.addDefaultAsValueFromLov(element.getAttribute("RowIndex"), value);
        }
        else if (type.equals("FreeValue")) {
          prompt.addDefault(XMLHelper.decodeDataString(element));
        }
      }
      i++;
    }
  }
  /**
   * The container may return null, in which case parseAdvancedFilter does nothing with the
   * element's children.
   */
  private static void parseSubQuery(Element filterElem, XMLConditionContainer container) {
    String operator = filterElem.getAttribute("ConditionOperator");
    String comparatorOperator = filterElem.getAttribute("ComparaisonOperator");
    XMLQueryAdvancedFilter subQuery = container.addXmlSubQuery(filterElem.getAttribute("ID"), operator, comparatorOperator);
    parseAdvancedFilter(filterElem, subQuery);
  }
  /**
   * Maps Podium text to a code: Top→1, Bottom→2, TopPercent→3, BottomPercent→4. Any other text,
   * including an empty or missing attribute, stays 0. The match is exact and case-sensitive, so
   * "top" gives 0.
   */
  private static void parseRank(Element filterElem, XMLConditionContainer container) {
    String ID = filterElem.getAttribute("ID");
    String podiumString = filterElem.getAttribute("Podium");
    int podiumType = 0;
    if (podiumString != null) {
      if (podiumString.compareTo("Top") == 0)
        podiumType = 1;
      else if (podiumString.compareTo("Bottom") == 0)
        podiumType = 2;
      else if (podiumString.compareTo("TopPercent") == 0)
        podiumType = 3;
      else if (podiumString.compareTo("BottomPercent") == 0) {
        podiumType = 4;
      }
    }
    XMLQueryAdvancedFilter rank = container.addXmlRank(ID, podiumType);
    parseAdvancedFilter(filterElem, rank);
  }
  /**
   * Object tags become role codes passed to addXmlObject: FilteredObject→1, ResultObject→2,
   * BasedOnObject→3 and ForEachObject→4. Subqueries and ranks share this method, so each accepts
   * any of these children.
   */
  private static void parseAdvancedFilter(Element filterElem, XMLQueryAdvancedFilter advancedFilter) {
    if (advancedFilter != null) {
      NodeList nodeList = filterElem.getChildNodes();
      int length = nodeList.getLength();
      for (int i = 0; i < length;) {
        Node node = nodeList.item(i);
        if ((node != null) && (node.getNodeType() == Node.ELEMENT_NODE)) {
          Element element = (Element)node;
          String elemName = element.getTagName();
          if (elemName.equals("FilteredObject")) {
            advancedFilter.addXmlObject(element.getAttribute("Key"), 1);
          }
          else if (elemName.equals("ResultObject")) {
            advancedFilter.addXmlObject(element.getAttribute("Key"), 2);
          }
          else if (elemName.equals("BasedOnObject")) {
            advancedFilter.addXmlObject(element.getAttribute("Key"), 3);
          }
          else if (elemName.equals("ForEachObject")) {
            advancedFilter.addXmlObject(element.getAttribute("Key"), 4);
          }
          else if (elemName.equals("Size")) {
            // The decoded text is parsed as an int, so "10" gives a size of 10. Non-numeric or
            // empty text throws NumberFormatException out of the parse.
            advancedFilter.setXmlPodiumSize(Integer.parseInt(XMLHelper.decodeDataString(element)));
          }
	  else if (elemName.equals("PromptSize")) {
            setPromptRankSize(element, advancedFilter);
          }
          else if (elemName.equals("QueryCondition")) {
            String operator = element.getAttribute("QueryConditionOperator");

            // The container is created on the advanced filter itself, because the three-argument
            // entry point only knows how to attach to a container or a query.
            XMLConditionContainer container = advancedFilter.addXmlContainer(element.getAttribute("ID"), operator);

            parseConditionContainer(element, container);
          }
          else if (DBGMain.isWarnEnabled(XMLQueryFilterParser.class)) {
            DBGMain.log(2, XMLQueryFilterParser.class, new StringBuffer().append("Unexpected Where element: ").append(elemName).toString(), null);
          }
        }
        i++;
      }
    }
  }
}
