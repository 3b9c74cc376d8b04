/*
 * Reads query definitions from DOM elements and feeds them into an XMLQueryHandler and the
 * XMLCadenzaQuery it returns for a data provider. There are two entry points. parseSQLQuery walks
 * SQLSTATEMENT and SQLNODE elements into an SQL tree. parseQuerySpecification resets the query,
 * reads the sampling attributes, then descends through CombinedQuery containers into Query
 * elements and their results, scopes, conditions and sorts. At each level the object created for
 * an element is passed down as the parent of its children, so the built structure follows the XML
 * nesting. Only element children are visited, and both entry points log errors instead of throwing
 * them.
 */
package com.torvevia.wp.xml;

import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds no state and does all parsing through static methods; an instance only reports the debug
 * class id.
 */
public class XMLQueryParser
    implements DBGTraceable
{

    public XMLQueryParser()
    {
    }

    public int getDebugClassID()
    {
        return DBG_CLASS_ID;
    }

    /**
     * Rebuilds the SQL tree held by the handler for one data provider from the element's
     * SQLSTATEMENT and SQLNODE children.
     */
    public static void parseSQLQuery(Element element, XMLQueryHandler xmlqueryhandler, Object dataProvider)
    {
        // With no data provider the call returns before clearing, so any SQL already held stays
        // untouched.
        if(dataProvider == null)
        {
            if(DBGMain.isErrorEnabled(XMLQueryParser.class))
                DBGMain.log(1, XMLQueryParser.class, "parseSQLQuery: no DP", null);
            return;
        }
        // The old SQL is cleared before parsing, so an exception partway through leaves only the
        // nodes added before it.
        xmlqueryhandler.clearSQL(dataProvider);
        try
        {
            parseSQL(element, xmlqueryhandler, dataProvider, null);
        }
        catch(Exception exception)
        {
            DBGMain.log(1, XMLQueryParser.class, "error parsing SQL", exception);
        }
    }

    /**
     * Called with a null parent, so the elements directly under the root become top-level SQL
     * nodes.
     */
    private static void parseSQL(Element element, XMLQueryHandler xmlqueryhandler, Object dataProvider, Object parentNode)
    {
        NodeList nodelist = element.getChildNodes();
        int length = nodelist.getLength();
        for(int index = 0; index < length; index++)
        {
            Node node = nodelist.item(index);
            if(node != null && node.getNodeType() == Node.ELEMENT_NODE)
                parseSQLElement((Element)node, xmlqueryhandler, dataProvider, parentNode);
        }

    }

    /**
     * Any tag other than the two SQL tags is skipped, and a warning is logged only when warnings
     * are enabled.
     */
    private static void parseSQLElement(Element element, XMLQueryHandler xmlqueryhandler, Object dataProvider, Object parentNode)
    {
        String nodeName = element.getNodeName();
        if(nodeName.equals("SQLSTATEMENT"))
            parseSQLStatement(element, xmlqueryhandler, dataProvider, parentNode);
        else
        if(nodeName.equals("SQLNODE"))
            parseSQLNode(element, xmlqueryhandler, dataProvider, parentNode);
        else
        if(DBGMain.isWarnEnabled(XMLQueryParser.class))
            DBGMain.log(2, XMLQueryParser.class, (new StringBuffer()).append("Unexpected SQL element: ").append(nodeName).toString(), null);
    }

    /**
     * A statement is a leaf: it is added under the current parent and its children are not
     * visited.
     */
    private static void parseSQLStatement(Element element, XMLQueryHandler xmlqueryhandler, Object dataProvider, Object parentNode)
    {
        String sid = element.getAttribute("SID");
        String customValue = element.getAttribute("ISCUSTOM");
        boolean isCustom = false;
        // The match is exact and case-sensitive, so "TRUE" or a missing ISCUSTOM attribute (empty
        // string) leaves isCustom false.
        if(customValue.compareTo("true") == 0)
            isCustom = true;
        xmlqueryhandler.addSQLNode(parentNode, dataProvider, sid, XMLHelper.decodeDataString(element), isCustom);
    }

    private static void parseSQLNode(Element element, XMLQueryHandler xmlqueryhandler, Object dataProvider, Object parentNode)
    {
        String operator = element.getAttribute("OPERATOR");
        // A grouping node has no SID and carries its OPERATOR text. The object the handler returns
        // becomes the parent of every nested statement or node, which gives the recursion its tree
        // shape.
        Object sqlNode = xmlqueryhandler.addSQLNode(parentNode, dataProvider, null, operator, false);
        NodeList nodelist = element.getChildNodes();
        int length = nodelist.getLength();
        for(int index = 0; index < length; index++)
        {
            Node node = nodelist.item(index);
            if(node != null && node.getNodeType() == Node.ELEMENT_NODE)
                parseSQLElement((Element)node, xmlqueryhandler, dataProvider, sqlNode);
        }

    }

    /**
     * Resets the data provider's query and fills it from the specification element's attributes
     * and children; nothing happens when the handler has no query for that provider.
     */
    public static void parseQuerySpecification(Element element, XMLQueryHandler xmlqueryhandler, Object dataProvider)
    {
        NodeList nodelist = element.getChildNodes();
        int length = nodelist.getLength();
        XMLCadenzaQuery xmlcadenzaquery = xmlqueryhandler.getQuery(dataProvider);
        if(xmlcadenzaquery == null)
            return;
        // Clearing and marking the query unloaded first means a failed parse leaves an empty query
        // that is not flagged as loaded.
        xmlcadenzaquery.clear();
        xmlcadenzaquery.setLoaded(false);
        // Sampling attributes are read from the specification element itself before its children
        // are walked.
        parseSamplingData(element, xmlqueryhandler, xmlcadenzaquery);
        int index = 0;
        try
        {
            for(; index < length; index++)
            {
                Node node = nodelist.item(index);
                if(node != null && node.getNodeType() == Node.ELEMENT_NODE)
                {
                    Element child = (Element)node;
                    String tagName = child.getTagName();
                    if(tagName.equals("CombinedQuery"))
                        parseCombinedQueryContainer(child, null, xmlcadenzaquery);
                    else
                    if(tagName.equals("QueryProperty"))
                        parseQueryOption(child, xmlqueryhandler, xmlcadenzaquery);
                    else
                    if(DBGMain.isWarnEnabled(XMLQueryParser.class))
                        DBGMain.log(2, XMLQueryParser.class, (new StringBuffer()).append("Unrecognized Query element: ").append(tagName).toString(), null);
                }
            }

            // Reached only when no exception escapes the loop, so the loaded flag means every
            // child was processed.
            xmlcadenzaquery.setLoaded(true);
        }
        catch(Exception exception)
        {
            DBGMain.log(1, XMLQueryParser.class, "error parsing query", exception);
        }
    }

    public static void parseSamplingData(Element element, XMLQueryHandler xmlqueryhandler, XMLCadenzaQuery xmlcadenzaquery)
    {
        String samplingMode = element.getAttribute("SamplingMode");
        String samplingSize = element.getAttribute("SamplingSize");
        if(samplingMode != null && samplingSize != null)
            xmlcadenzaquery.setXmlSampling(samplingMode, samplingSize);
    }

    /**
     * Adds one CombinedQuery container: under the given parent container when one is passed,
     * otherwise at the top level of the query. It then recurses into nested containers and Query
     * elements.
     */
    public static void parseCombinedQueryContainer(Element element, XMLCombinedQueryContainer xmlcombinedquerycontainer, XMLCadenzaQuery xmlcadenzaquery)
    {
        NodeList nodelist = element.getChildNodes();
        int length = nodelist.getLength();
        String operator = element.getAttribute("CombinedQueryOperator");
        String idValue = element.getAttribute("ID");
        // The id stays -1 when ID is absent, and ID="7" gives 7. A non-numeric value throws
        // NumberFormatException before the try below, so it reaches the caller's catch.
        int id = -1;
        // a missing attribute comes back as an empty string
        if(idValue != null && idValue.length() > 0)
            id = (new Integer(idValue)).intValue();
        XMLCombinedQueryContainer container = null;
        if(xmlcombinedquerycontainer != null)
            container = xmlcombinedquerycontainer.addCombinedQueryContainer(id, operator, xmlcadenzaquery);
        else
            container = xmlcadenzaquery.addCombinedQueryContainer(id, operator);
        // An exception from any child stops the remaining siblings of this container, but the
        // container itself stays in the query.
        try
        {
            int index = 0;
            while(index < length) 
            {
                Node node = nodelist.item(index);
                if(node != null && node.getNodeType() == Node.ELEMENT_NODE)
                {
                    Element child = (Element)node;
                    String tagName = child.getTagName();
                    if(tagName.equals("CombinedQuery"))
                        parseCombinedQueryContainer(child, container, xmlcadenzaquery);
                    else
                    if(tagName.equals("Query"))
                        parseCombinedQuery(child, container, xmlcadenzaquery);
                    else
                    if(DBGMain.isWarnEnabled(XMLQueryParser.class))
                        DBGMain.log(2, XMLQueryParser.class, (new StringBuffer()).append("Unrecognized Query element: ").append(tagName).toString(), null);
                }
                index++;
            }
        }
        catch(Exception exception)
        {
            DBGMain.log(1, XMLQueryParser.class, "error parsing CombinedQuery", exception);
        }
    }

    /**
     * Adds one Query to the given container and fills it from QueryResult, QueryScope,
     * QueryCondition and QueryObjectSort children in document order. The container must not be
     * null.
     */
    public static void parseCombinedQuery(Element element, XMLCombinedQueryContainer xmlcombinedquerycontainer, XMLCadenzaQuery xmlcadenzaquery)
    {
        NodeList nodelist = element.getChildNodes();
        int length = nodelist.getLength();
        String name = element.getAttribute("Name");
        String idValue = element.getAttribute("ID");
        int id = -1;
        // a missing attribute comes back as an empty string
        if(idValue != null && idValue.length() > 0)
            id = (new Integer(idValue)).intValue();
        // Children are added to this returned query object, not to the container, so results,
        // scope, conditions and sorts belong to this one Query.
        XMLCombinedQuery xmlcombinedquery = xmlcombinedquerycontainer.addCombinedQuery(id, name, xmlcadenzaquery);
        try
        {
            int index = 0;
            while(index < length) 
            {
                Node node = nodelist.item(index);
                if(node != null && node.getNodeType() == Node.ELEMENT_NODE)
                {
                    Element child = (Element)node;
                    String tagName = child.getTagName();
                    if(tagName.equals("QueryResult"))
                        parseQueryObject(child, xmlcombinedquery, xmlcadenzaquery, false);
                    else
                    if(tagName.equals("QueryCondition"))
                        XMLQueryFilterParser.parseConditionContainer(child, null, xmlcombinedquery);
                    else
                    if(tagName.equals("QueryScope"))
                        parseQueryObject(child, xmlcombinedquery, xmlcadenzaquery, true);
                    else
                    if(tagName.equals("QueryObjectSort"))
                        parseQueryObjectSort(child, xmlcombinedquery);
                    else
                    if(DBGMain.isWarnEnabled(XMLQueryParser.class))
                        DBGMain.log(2, XMLQueryParser.class, (new StringBuffer()).append("Unrecognized Query element: ").append(tagName).toString(), null);
                }
                index++;
            }
            // The whole query is marked loaded after each Query element that parses without an
            // exception.
            xmlcadenzaquery.setLoaded(true);
        }
        catch(Exception exception)
        {
            DBGMain.log(1, XMLQueryParser.class, "error parsing query", exception);
        }
    }

    /**
     * The same Key attribute goes to the scope list for QueryScope elements and to the result list
     * for QueryResult elements.
     */
    private static void parseQueryObject(Element element, XMLCombinedQuery xmlcombinedquery, XMLCadenzaQuery xmlcadenzaquery, boolean inScope)
    {
        String key = element.getAttribute("Key");
        if(key == null)
            return;
        if(inScope)
            xmlcombinedquery.addObjectToScope(key);
        else
            xmlcombinedquery.addObjectToQuery(key);
    }

    private static void parseQueryObjectSort(Element element, XMLCombinedQuery xmlcombinedquery)
    {
        String sortType = element.getAttribute("SortType");
        NodeList nodelist = element.getChildNodes();
        int length = nodelist.getLength();
        // Stays null when the sort element has no element child, and is passed on as null in that
        // case.
        String key = null;
        // the key is taken from the first child element
        for(int index = 0; index < length; index++)
        {
            Node node = nodelist.item(index);
            if(node != null && node.getNodeType() == Node.ELEMENT_NODE)
            {
                key = ((Element)node).getAttribute("Key");
                break;
            }
        }

        // Each QueryObjectSort element adds exactly one sort entry, with its SortType paired to
        // that key.
        xmlcombinedquery.addQuerySortObject(key, sortType);
    }

    private static void parseQueryOption(Element element, XMLQueryHandler xmlqueryhandler, XMLCadenzaQuery xmlcadenzaquery)
    {
        String name = element.getAttribute("Name");
        // The attribute node is read rather than its string so that the helper can tell an absent
        // Activate from an empty one; false is passed as its default.
        Attr attr = element.getAttributeNode("Activate");
        boolean active = XMLHelper.decodeTrueFalse(attr, false);
        String value = element.getAttribute("Value");
        xmlcadenzaquery.setXmlOption(name, active, value);
    }

    /**
     * Element and attribute names of the query XML.
     */
    public static final String QUERYSPECIFICATION = "QuerySpecification";
    public static final String SAMPLINGMODE = "SamplingMode";
    public static final String SAMPLINGSIZE = "SamplingSize";
    public static final String COMBINEDQUERY = "CombinedQuery";
    public static final String QUERY = "Query";
    public static final String SQLQUERY = "SQLQUERY";
    public static final String COMBINEDQUERYOPERATOR = "CombinedQueryOperator";
    public static final String ID = "ID";
    private static final String SQLSTATEMENT = "SQLSTATEMENT";
    private static final String SQLNODE = "SQLNODE";
    private static final String SID = "SID";
    private static final String ISCUSTOM = "ISCUSTOM";
    private static final String OPERATOR = "OPERATOR";
    private static final String QUERYRESULT = "QueryResult";
    private static final String QUERYPROPERTY = "QueryProperty";
    private static final String QUERYCONDITION = "QueryCondition";
    private static final String QUERYSCOPE = "QueryScope";
    private static final String QUERYSORT = "QueryObjectSort";
    private static final String NAME = "Name";
    private static final String ACTIVE = "Activate";
    private static final String KEY = "Key";
    private static final String VALUE = "Value";
    private static final String SORTTYPE = "SortType";
    private static final int DBG_CLASS_ID;

    /**
     * The debug class id is assigned once, when the class is initialised.
     */
    static 
    {
        // The debug class id is assigned once when the class is initialised.
        DBG_CLASS_ID = DBGClassIDGenerator.getNewID(XMLQueryParser.class);
    }
}
