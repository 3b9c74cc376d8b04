/*
 * Walks a DOM tree that describes a data source and passes each piece to builder methods on
 * XMLDsInfo, XMLDataSource and XMLUnvOptions. The parser keeps no per-document state; its only
 * static data are the type-code table and the debug class id. Each public method receives the
 * element for one section of the XML. Object elements are walked depth first: parseDSElems hands
 * every child element to parseDSChildren, which builds the object with the XMLDataSource factory
 * that matches the tag, attaches it to its parent with addNode and then recurses with the new
 * object as parent. Unknown tags and attributes are logged as warnings when warn logging is
 * enabled and are otherwise skipped; the warehouse and hierarchy walks are bracketed by a clear
 * call and by loaded-flag updates so that each one is a full reload.
 */
package com.torvevia.wp.xml;

import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.util.Hashtable;
import java.util.Properties;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** 
 * This is a simple parser for the Data Source XML.
 * <br>The prefix of the methods follows the structure of the XML file. 
 */
public class XMLDataSourceParser implements DBGTraceable {
	
    // The XML DataSource related tags
    static public final String WAREHOUSE			= "WAREHOUSE";
    static public final String DS					= "DS";
    /**
     * The constant named DSINFO holds the plural tag DSINFOS; the names are matched exactly and
     * case-sensitively wherever they are compared.
     */
    static public final String DSINFO				= "DSINFOS"; 
    static public final String HIERARCHIES			= "HIERARCHIES";
    static public final String DSOPTIONS			= "DSOPTIONS";
    static public final String DSEDITOPTIONS		= "DSEDITOPTIONS";
    static public final String DSEDITOPTION			= "DSEDITOPTION";
    
    // The tag DS attributes
    private static final String DS_ID								= "DSID";
    /**
     * Attribute names read from the DS element by parseDS. NAME is also the attribute name used by
     * DSOPTION and BOHIERARCHY, which causes no clash because each parse method looks only at its
     * own element.
     */
    private static final String DS_NAME 							= "NAME";
    private static final String DS_LONG_NAME 						= "LONGNAME";
    private static final String DS_DOMAIN_NAME 						= "DOMAINNAME";
    private static final String DS_DOMAIN_ID 						= "DOMAINID";
    private static final String DS_COMMENTS							= "COMMENTS";
    private static final String DSKEY								= "DSKEY";

    // The DS_EDIT_OPTION attributes
    private static final String DS_MAX_OPER_IN_LIST				="MaxOperandsForInList";
    /**
     * Unlike the other constants, these are not attribute names: parseDSEditOptions compares them
     * with the value of the first attribute of a DSEDITOPTION element, so their mixed case must
     * match exactly.
     */
    private static final String DS_MULTI_CONTEXT_SEL				="AllowContextMultiSelect";
    private static final String DS_ALLOW_COMBINED_QUERIES			="AllowCombinedQueries";
    private static final String DS_ALLOW_SUBQUERY					="AllowSubQuery";
    private static final String DS_ALLOW_RANK						="AllowRank";
    private static final String DS_ALLOW_CALCULATION				="AllowCalculation";
    private static final String DS_ALLOW_BOTHEXCEPT				="AllowBothExceptOperator";
    private static final String DS_ALLOW_NULLOPERATORS			="AllowNullOperators";
    private static final String DS_ALLOW_OBJECTCOMPARISON			="AllowObjectComparison";
    private static final String DS_ALLOW_VIEWSQL					="AllowViewSQL";
    private static final String DS_ALLOW_DUPLICATEROW				="AllowDuplicateRow";
    private static final String DS_ALLOW_MISSINGROW				="AllowMissingRow";
    private static final String DS_ALLOW_PERCENT_RANK				="AllowPercentRank";
    private static final String DS_ALLOW_SAMPLING_MODE				="AllowSamplingMode";				
    private static final String DS_ALLOW_SORTOBJECT_NOT_IN_RESULT	="AllowSortObjectOutResult";				

    /**
     * parseDS accepts CATALOG and TYPE without storing them, so they do not trigger the
     * unrecognized-attribute warning; OLAP is decoded to a boolean.
     */
    private static final String DS_CATALOG			= "CATALOG" ; 
    private static final String DS_TYPE				= "TYPE" ;
    private static final String DS_OLAP				= "OLAP" ;

    /**
     * A DSOPTION element carries NAME, ACTIVE and VALUE attributes, which parseDSOption reads; any
     * other attribute is only logged.
     */
    static public final String DSOPTION				= "DSOPTION";				
    static public final String DSOPTION_NAME		= "NAME";
    static public final String DSOPTION_ACTIVE		= "ACTIVE";
    static public final String DSOPTION_VALUE		= "VALUE";
    	
    // the names of the options we are interested in in DSOPTIONS
    static public final String MAX_FETCH_TIME_LIMIT	= "maxfetchtimelimit";
    /**
     * Option names are compared case-sensitively with the NAME attribute, so only these exact
     * lower-case spellings reach XMLUnvOptions.
     */
    static public final String MAX_ROW_FETCH_LIMIT  = "maxrowfetchlimit";

    // datasource element (child of WAREHOUSE)
    private static final String DATASOURCE			= "DATASOURCE";
		
    // attributes for the DATASOURCE element and its objects
    private static final String OBJ_KEY				= "KEY"; 
    /**
     * KEY is shared by the DATASOURCE element and the objects below it. SRCKEY, ISWITHLOV and
     * HASINDEXAWARE are read by parseDSChildren and passed only to the factory methods that take
     * them.
     */
    private static final String OBJ_SRC_KEY			= "SRCKEY";	    
    private static final String OBJ_CAPTION			= "CAPTION";	
    private static final String OBJ_ORGCAPTION		= "ORGCAPTION";	
    private static final String OBJ_WITH_LOV		= "ISWITHLOV";				
    private static final String OBJ_HAS_INDEXAWARE	= "HASINDEXAWARE";	

    /**
     * These two reach only createMeasure; on any other element type they are parsed and then
     * dropped.
     */
    private static final String OBJ_IS_AGGREGATED	= "IS_AGGREGATED_OBJECT";				
    private static final String OBJ_AGG_FUNC		= "AGG_FUNC";				

    private static final String OBJ_UNAME			= "UNAME";
    private static final String OBJ_SNAME			= "SNAME";
    private static final String OBJ_TYPE			= "TYPE";
    private static final String OBJ_FORMAT			= "FORMAT";
    private static final String OBJ_FORMAT_SAMPLE	= "FORMAT_SAMPLE";
    private static final String OBJ_QUALIF			= "QUALIF";
    private static final String OBJ_VALUE			= "VALUE";
    private static final String OBJ_HELP			= "HELP";
    private static final String OBJ_CUSTOMSORT		= "CUSTOMSORT";
    private static final String OBJ_DOMAINSIZE		= "DOMAINSIZE";				
    private static final String OBJ_DIMKEY			= "DIMKEY";
    private static final String OBJ_HELP_NAME		= "Name";
    private static final String OBJ_AUTO			= "AUTO";
    /**
     * The ATTR attribute is parsed as a decimal integer and passed on as the usage restrictions of
     * dimensions, details, filters and measures.
     */
    private static final String OBJ_USAGE_RESTRICTIONS = "ATTR";
    
    /**
     * These are read with Element.getAttribute, unlike the object attributes above, which are
     * found by walking the attribute map.
     */
    private static final String HIER_KEY = "KEY";
    private static final String HIER_NAME = "NAME";
    private static final String LVL_KEY = "KEY";
    
    // element tag names
    private static final String SYNCDIMENSION	= "SYNCDIMENSION";
    /**
     * The object tags that parseDSChildren turns into data source objects. DESCRIPTION is
     * collected by parseDSObjDescription, and BOHIERARCHY and BOLEVEL belong to the hierarchies
     * section.
     */
    private static final String BODIMENSION  	= "BODIMENSION";
    private static final String BODETAIL    	= "BODETAIL";
    private static final String DESCRIPTION		= "DESCRIPTION";
    private static final String BOFILTER      	= "BOFILTER";
    private static final String MEASURE     	= "MEASURE";
    private static final String VARIABLE     	= "VARIABLE";	
    private static final String BOHIERARCHY		= "BOHIERARCHY";
    private static final String BOLEVEL			= "BOLEVEL";
	private static final String FOLDER			= "FOLDER";
    
    /**
     * Maps the text of a TYPE attribute to an integer code. It is filled once through
     * initHashtables by the static initializer and is only read afterwards, by parseDSChildren.
     */
    private static final Hashtable _hashObjType = new Hashtable();

    static { initHashtables(); }

    /**
     * The DBG Method
     * @see com.torvevia.wp.dbg.DBGTraceable#getDebugClassID()
     */
    public int getDebugClassID() {
        return DBG_CLASS_ID;
    }
    
    /**
     * Assigned once when the class is initialized and returned by getDebugClassID to identify this
     * class in DBGMain tracing.
     */
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(XMLDataSourceParser.class);


    /**
     * Called only from the static initializer. It maps string to 0, date to 1 and number to 2.
     * Keys are case-sensitive, so a TYPE of "Date" misses the table and parseDSChildren falls back
     * to 3.
     */
    private static void initHashtables ()
    {
        // object types
        _hashObjType.put ("string", new Integer (0));
        _hashObjType.put ("date",   new Integer (1));
        _hashObjType.put ("number", new Integer (2));
    }
    
    /**
     * Builds an XMLDsInfo from the attributes of a DS element alone and does not visit child
     * elements. It returns null only when the element reports no attribute map; an element with no
     * attributes yields an XMLDsInfo on which no setter has been called.
     */
    public static XMLDsInfo parseDS (Element element)
    {
        String propName;
        NamedNodeMap attrMap = element.getAttributes();
        if (attrMap != null) {
            XMLDsInfo dsInfo = new XMLDsInfo();
            int length = attrMap.getLength();
            Attr attr;
            for (int i = 0; i < length; i++) {
                attr = (Attr) attrMap.item (i);
                propName = attr.getName();
                // A compareTo result of 0 is an exact, case-sensitive match, and the first branch
                // that matches wins.
                if (propName.compareTo (DS_ID) == 0)
                    dsInfo.setID (attr.getValue());
                else 
                    if (propName.compareTo (DS_NAME) == 0)
                        dsInfo.setName (attr.getValue());
                    else
                        if (propName.compareTo (DS_LONG_NAME) == 0)
                            dsInfo.setLongName (attr.getValue());
                        else
                            if (propName.compareTo (DS_DOMAIN_ID) == 0)
                                dsInfo.setDomainID (attr.getValue());
                            else
                                if (propName.compareTo (DS_DOMAIN_NAME) == 0)
                                    dsInfo.setDomainName (attr.getValue());
                                else
                                    if (propName.compareTo (DS_COMMENTS) == 0)
                                    	 dsInfo.setComments(attr.getValue());
                                    else
                                   if (propName.compareTo (DS_CATALOG) == 0)
                                   {
                                   }
                                   else
                                      if (propName.compareTo (DS_TYPE) == 0)
                                      {
                                      }
                                      else
                                          if (propName.compareTo (DS_OLAP) == 0)
                                          {
                                              // OLAP is stored as a boolean rather than as text;
                                              // it is decoded by XMLHelper.decodeTrueFalse with
                                              // false given as the default.
                                              dsInfo.setOlap(XMLHelper.decodeTrueFalse(attr,false));
                                          }
                                          else
                                          if (propName.compareTo (DSKEY) == 0)
                                          {
                                              dsInfo.setDSKey(attr.getValue());
                                          }
                                          else {
                                          	// An unknown attribute does not stop the loop. The
                                          	// warning text is built only when warn logging is
                                          	// enabled for this class, which avoids the string
                                          	// concatenation otherwise.
                                          	if (DBGMain.isWarnEnabled(XMLDataSourceParser.class)) {
                                          		DBGMain.log(2, XMLDataSourceParser.class, "Unrecognized attribute in DS: " + propName, null);
                                          	}
                                          }
            }
            return dsInfo;
        }
        return null;
    }
    
    // parses the DATASOURCE elements of the warehouse
    public static void parseWarehouse (Element element, XMLDataSource xmlDataSource)
    {
        NodeList children = element.getChildNodes();
        int length = children.getLength();
        Node node;
        Element child;
        String elementName;
        // Classes already held by xmlDataSource are dropped and the loaded flag is lowered before
        // the walk, so a reload replaces the old classes instead of merging with them.
        xmlDataSource.clearClasses();
        // The flag is raised only after the loop. parseDataSource and its helpers have no catch,
        // so an exception such as a NumberFormatException from a DOMAINSIZE value leaves the flag
        // false while the classes read so far stay present.
        xmlDataSource.setClassesLoaded(false);
        // Only element children named DATASOURCE are parsed; the node-type test passes over
        // whitespace text and comment nodes.
        for (int i = 0; i < length; i++) {
            node = children.item(i);
            if (node != null) {
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    child = (Element) node;
                    elementName = child.getTagName ();
                    if (elementName.equals (DATASOURCE))
                        parseDataSource (child, xmlDataSource);
                    else {
                    	if (DBGMain.isWarnEnabled(XMLDataSourceParser.class)) {
                    		DBGMain.log(2, XMLDataSourceParser.class, "Unexpected Warehouse element: " + elementName, null);
                    	}
                    }
                }
            }
        }
        // now all classes has been read
        xmlDataSource.setClassesLoaded(true);
    }
        
    // will parse the DataSource and, recursively, its children
    public static void parseDataSource (Element dataSrcElement, XMLDataSource xmlDs)
    {
        NamedNodeMap attrMap = dataSrcElement.getAttributes();
        int numberAttr = attrMap.getLength();
        Attr attr;
        // Any of these attributes that the element lacks stays null and is passed to
        // createDataSource as null.
        String keyName, key = null, snameValue = null, captionValue = null;
        for (int j = 0 ; j < numberAttr; j++) {
            attr = (Attr) attrMap.item (j);
            keyName = attr.getNodeName();
            if (keyName.equals (OBJ_KEY)) {
                key = attr.getNodeValue();
            } else {
                if (keyName.equals (OBJ_SNAME))
                    snameValue = attr.getNodeValue();
                else {
                    // UNAME is accepted and discarded without a warning, as parseDSChildren also
                    // does.
                    if (!keyName.equals (OBJ_UNAME))
                        if (keyName.equals (OBJ_CAPTION))
                            captionValue = attr.getNodeValue();
                        else {
                            if (DBGMain.isWarnEnabled(XMLDataSourceParser.class)) {
                            	DBGMain.log(2, XMLDataSourceParser.class, "Unexpected DATASOURCE attribute: " + keyName, null);
                            }
                        }
                }
            }
        }

        // creates the data source
        final Object dataSource = xmlDs.createDataSource(snameValue, captionValue, key) ;
        // A null from createDataSource skips the whole subtree: nothing is added and no children
        // are parsed.
        if (dataSource != null)
        {
            // add it to its warehouse
            xmlDs.addNode(dataSource, xmlDs);
            // The data source has already been attached with the XMLDataSource itself as its
            // parent; its child elements are now parsed with the new data source as their parent.
            parseDSElems (dataSrcElement , xmlDs , dataSource);
        }
    }


    
    /**
     * Collects the DSEDITOPTION entries into local variables that start at defaults and makes one
     * createDSEditOptions call at the end, so any option missing from the XML keeps the default
     * set below.
     */
    public static void parseDSEditOptions (Element dsOptionElem, XMLDataSource ds)
    {
        NodeList children = dsOptionElem.getChildNodes();
        int length = children.getLength();
        Node node;
        Element child;
        String elementName;
        NamedNodeMap attrMap;
        Attr attr;
        String propName;

        // Stays -1 unless a MaxOperandsForInList entry supplies a value; -1 is also the fallback
        // given to decodeInteger.
        int maxOper=-1;
        boolean multiContextSel=false;
        boolean allowCombinedQueries=false;
        boolean allowSubquery=false;
        boolean allowRank=false;
        boolean allowCalculation = false;
        boolean allowBOEX=false;
        boolean allowNullOperators=false;
        boolean allowObjectComparison=false;
        boolean allowViewSQL=false;
        boolean allowDuplicateRow=false;
        boolean allowMissingRow=false;
        boolean allowPercentRank=false;
        // Sampling arrives as one integer and leaves as two booleans: 1 sets the first, 2 sets the
        // second, and 0 or any other value sets neither.
        int		allowSamplingMode=0;
        // No option changes this, so createDSEditOptions always receives true for it.
        boolean allowSamplingPerQuery=true;
        boolean allowSortOutResult=false;

        // Any exception during the walk skips createDSEditOptions entirely, so a failure leaves no
        // edit options set by this call, not even the defaults.
        try {
        	for (int i = 0; i < length; i++)
        	{
        		node = children.item(i);
        		if (node != null && node.getNodeType() == Node.ELEMENT_NODE)
        		{
        			child = (Element) node;
        			elementName = child.getTagName ();
        			if (elementName.equals (DSEDITOPTION))
        			{
        				attrMap = child.getAttributes();
        				// Only elements with exactly two attributes are read; any other count is
        				// skipped without a warning. The option name comes from the value of item
        				// 0, not from its attribute name, and item 1 is handed to the decoder as
        				// the option's value. If the same option appears twice, the later element
        				// wins.
        				if (attrMap.getLength() == 2)
        				{
        					attr = (Attr)attrMap.item(0);
        					propName = attr.getNodeValue();
        					attr		= (Attr)attrMap.item(1);
        					if(propName.compareTo(DS_MAX_OPER_IN_LIST)==0)
        						maxOper=XMLHelper.decodeInteger(attr,-1);
        					else
            					if(propName.compareTo(DS_MULTI_CONTEXT_SEL)==0)
            						multiContextSel=XMLHelper.decodeTrueFalse(attr,false);
            					else
            						if(propName.compareTo(DS_ALLOW_COMBINED_QUERIES)==0)
            							allowCombinedQueries=XMLHelper.decodeTrueFalse(attr,false);
            						else
            							if(propName.compareTo(DS_ALLOW_SUBQUERY)==0)
            								allowSubquery=XMLHelper.decodeTrueFalse(attr,false);
            							else
            								if(propName.compareTo(DS_ALLOW_RANK)==0)
            									allowRank=XMLHelper.decodeTrueFalse(attr,false);
            								else
                								if(propName.compareTo(DS_ALLOW_CALCULATION)==0)
                									allowCalculation=XMLHelper.decodeTrueFalse(attr,false);
                								else
                									if(propName.compareTo(DS_ALLOW_BOTHEXCEPT)==0)
                										allowBOEX=XMLHelper.decodeTrueFalse(attr,false);
                									else
                										if(propName.compareTo(DS_ALLOW_NULLOPERATORS)==0)
                											allowNullOperators=XMLHelper.decodeTrueFalse(attr,false);
                										else
                											if(propName.compareTo(DS_ALLOW_OBJECTCOMPARISON)==0)
                												allowObjectComparison=XMLHelper.decodeTrueFalse(attr,false);
                											else
                												if(propName.compareTo(DS_ALLOW_VIEWSQL)==0)
                													allowViewSQL=XMLHelper.decodeTrueFalse(attr,false);
                												else
                													if(propName.compareTo(DS_ALLOW_DUPLICATEROW)==0)
                														allowDuplicateRow=XMLHelper.decodeTrueFalse(attr,false);
                													else
                														if(propName.compareTo(DS_ALLOW_MISSINGROW)==0)
                															allowMissingRow=XMLHelper.decodeTrueFalse(attr,false);
                														else
                															if(propName.compareTo(DS_ALLOW_PERCENT_RANK)==0)
                																allowPercentRank=XMLHelper.decodeTrueFalse(attr,false);
                															else
                																if(propName.compareTo(DS_ALLOW_SAMPLING_MODE)==0)
                																	allowSamplingMode=XMLHelper.decodeSamplingSupporting(attr);
                																else
                																	if(propName.compareTo(DS_ALLOW_SORTOBJECT_NOT_IN_RESULT)==0)
                																		allowSortOutResult=XMLHelper.decodeTrueFalse(attr,false);
        					else{
        						// A name that matches none of the constants is only logged, and
        						// all the local variables keep their values.
        						if (DBGMain.isWarnEnabled(XMLDataSourceParser.class)) {
        							DBGMain.log(2, XMLDataSourceParser.class, "Unexpected DSEditOPTION attribute: " + propName, null);
        						}
        					}
        				}
        			}
        			else {
        				// Elements other than DSEDITOPTION are logged and skipped without
        				// affecting the options collected so far.
        				if (DBGMain.isWarnEnabled(XMLDataSourceParser.class)) {
                    		DBGMain.log(2, XMLDataSourceParser.class, "Unexpected DSEDITOPTIONS element: " + elementName, null);
        				}
        			}
        		}
        	}
        	// The argument order must follow the createDSEditOptions signature;
        	// allowSamplingPerQuery and the two sampling tests come before allowPercentRank, which
        	// is not the order in which the local variables are declared.
        	ds.createDSEditOptions(
        			maxOper,
        			multiContextSel,
        			allowCombinedQueries,
        			allowSubquery,
        			allowRank,
        			allowCalculation,
        			allowBOEX,
        			allowNullOperators,
        			allowObjectComparison,
        			allowViewSQL,
        			allowDuplicateRow,
        			allowMissingRow,
        			allowSamplingPerQuery,
        			allowSamplingMode==1,
        			allowSamplingMode==2,
        			allowPercentRank,
        			allowSortOutResult
        	);
        } catch (Exception e) {
            if (DBGMain.isErrorEnabled(XMLDataSourceParser.class)) {
            	DBGMain.log(1, XMLDataSourceParser.class, "Error loading ds_options", e);
            }
        }
    }
    
    /**
     * Gets the XMLUnvOptions holder from the data source once and lets each DSOPTION child write
     * into it. The options are not cleared first, so values set earlier remain unless an active
     * option overwrites them.
     */
    public static void parseDSOptions (Element dsOptionElem, XMLDataSource ds)
    {
        XMLUnvOptions unvOptions = ds.getUnvOptions();
        NodeList children = dsOptionElem.getChildNodes();
        int length = children.getLength();
        Node node;
        Element child;
        String elementName;
        // A single try covers the whole loop, so an exception from one DSOPTION, such as a
        // non-numeric VALUE, stops the remaining children, while options already applied stay set.
        try {
            for (int i = 0; i < length; i++) {
                node = children.item(i);
                if (node != null)
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        child = (Element) node;
                        elementName = child.getTagName ();
                        if (elementName.equals (DSOPTION))
                            parseDSOption (child, unvOptions);
                        else {
                            if (DBGMain.isWarnEnabled(XMLDataSourceParser.class)) {
                            	DBGMain.log(2, XMLDataSourceParser.class, "Unexpected DPSOPTIONS element: " + elementName, null);
                            }
                        }
                    }
            }
        } catch (Exception e) {
            if (DBGMain.isErrorEnabled(XMLDataSourceParser.class)) {
            	DBGMain.log(1, XMLDataSourceParser.class, "Error loading ds_options", e);
            }
        }
    }

    /**
     * Gathers NAME, ACTIVE and VALUE in whatever order the attribute map lists them; any other
     * attribute is logged and ignored.
     */
    public static void parseDSOption (Element dsOptionElem, XMLUnvOptions unvOptions)
    {
        NamedNodeMap attrMap = dsOptionElem.getAttributes();
        // parse the attributes
        int numberAttr = attrMap.getLength();
        Attr attr;
        String keyName, name = null, active = null, value = null;
        for (int j = 0; j < numberAttr; j++) {
            attr = (Attr) attrMap.item (j);
            keyName = attr.getNodeName();
            if (keyName.equals (DSOPTION_NAME)) {
                name = attr.getNodeValue();
            } else {
                if (keyName.equals (DSOPTION_ACTIVE))
                    active = attr.getNodeValue();
                else {
                    if (keyName.equals (DSOPTION_VALUE)) {
                        value = attr.getNodeValue();
                    } else {
                        if (DBGMain.isWarnEnabled(XMLDataSourceParser.class)) {
                        	DBGMain.log(2, XMLDataSourceParser.class, "Unexpected DSOPTION attribute: " + keyName, null);
                        }
                    }
                }
            }
        }
        //if the option is activated and is one of the interesting
        if (active != null && active.equals("true") && name != null && value != null) {
            // ACTIVE must be exactly "true", and NAME and VALUE must both be present. VALUE is
            // converted before the name is checked, so a non-numeric value throws
            // NumberFormatException even for an option name that is then ignored. For NAME
            // maxrowfetchlimit with VALUE "300", setMaxRowFetch receives 300.
            Integer valueInt = new Integer(value);
            if (name.equals(MAX_FETCH_TIME_LIMIT)) {
                unvOptions.setMaxFetchTime(valueInt);
            } else if (name.equals(MAX_ROW_FETCH_LIMIT)) {
                unvOptions.setMaxRowFetch(valueInt);
            }
        }
    }
    
    /**
     * Replaces the hierarchies of the data source: they are cleared and marked not loaded, each
     * BOHIERARCHY child is parsed, and the loaded flag is raised only if the whole walk finishes.
     */
    public static void parseHierarchies (Element hierarchiesElem, XMLDataSource ds)
    {
        NodeList children = hierarchiesElem.getChildNodes();
        int length = children.getLength();
        Node node;
        Element child;
        String elementName;
        ds.clearHierarchies();
        ds.setHiersLoaded(false);
        // On an exception the error is logged, the loaded flag stays false, and any hierarchies
        // parsed before the failure remain in the data source.
        try {
            for (int i = 0; i < length; i++) {
                node = children.item(i);
                if (node != null)
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        child = (Element) node;
                        elementName = child.getTagName();
                        if (elementName.equals(BOHIERARCHY))
                            parseHierarchy(child, ds);
                        else {
                            if (DBGMain.isWarnEnabled(XMLDataSourceParser.class)) {
                            	DBGMain.log(2, XMLDataSourceParser.class, "Unexpected Hierarchies element: " + elementName, null);
                            }
                        }
                    }
            }
            // now they are loaded
            ds.setHiersLoaded(true);
        } catch (Exception e) {
            if (DBGMain.isErrorEnabled(XMLDataSourceParser.class)) {
            	DBGMain.log(1, XMLDataSourceParser.class, "Error loading hierarchies", e);
            }
        }        
    }
    
    /**
     * Creates one hierarchy from its NAME and KEY attributes, files it under the hierarchy holder
     * instead of under a data source object, and then reads its levels.
     */
    private static void parseHierarchy (Element hierElem, XMLDataSource ds)
    {
        // get the name
        String attrValue = hierElem.getAttribute(HIER_NAME);
        if (attrValue == null) {
            DBGMain.log(1, XMLDataSourceParser.class, "missing attribute " + HIER_NAME + " for " + BOHIERARCHY, null);
            return;
        }
        // get the key
        String key = hierElem.getAttribute(HIER_KEY);
        if (key == null) {
            DBGMain.log(1, XMLDataSourceParser.class, "missing attribute " + HIER_KEY + " for " + BOHIERARCHY, null);
            return;
        }
        
        Object hier = ds.createHierarchy(attrValue, key);
        
        //add to the hierarchy holder
        ds.addNode(hier, ds.getXMLHierarchies());
        
        // Levels are read only after the hierarchy has been created and registered, because
        // parseLevels attaches each BOLEVEL key to that object, in document order.
        parseLevels(hierElem, hier, ds);
    }
    
    /**
     * Hands every element child of dsElement to parseDSChildren with the same parent and skips
     * text and comment nodes. Together with parseDSChildren this forms the depth-first recursion
     * over nested objects.
     */
    private static void parseDSElems (Element dsElement, XMLDataSource ds, Object dataSource)
    {
        NodeList children = dsElement.getChildNodes();
        int length = children.getLength();
        Node node;
        Element child;
        for (int i = 0; i < length; i++) {
            node = children.item(i);
            if (node != null)
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    child = (Element) node;
                    parseDSChildren (child, ds, dataSource);		
                }
        }
    }
    
    /**
     * Reads every attribute of one object element into local variables, creates the object with
     * the XMLDataSource method that matches the tag, attaches it under parent and then recurses
     * into its children. Each create method receives only the values it accepts; for example, AUTO
     * reaches only createSyncDimension, and QUALIF, VALUE and DIMKEY reach only createVariable.
     */
    private static void parseDSChildren (Element element, XMLDataSource ds, Object parent)
    {
        String elementName, symbolicName, caption, orgCaption = null, help, attrName, valueStr, key, srcKey, qualif, dimKey, format, formatSample;
        // 3 is the type used when the TYPE attribute is missing or unknown
        int typeValue = 3;
        // DOMAINSIZE and ATTR default to 0 when absent. When present they go through
        // Integer.parseInt, and its NumberFormatException is not caught by parseDSChildren,
        // parseDSElems, parseDataSource or parseWarehouse.
        int domainSize = 0;
        int usageRestrictions = 0;
        
        Object resultObject = null;
    	
        boolean bWithLOV = false;

        boolean customSort = false;
        // bWithLOV and bHasDefaultValues are set together from ISWITHLOV below; only dimensions
        // and details receive bHasDefaultValues.
        boolean bHasDefaultValues = false;
        boolean hasIndexAware = false;
        boolean auto = false;

        boolean isAggregatedObject = false;
        String strAggregationFunction = null;

        elementName = caption = symbolicName = key = srcKey = format = formatSample = help = dimKey = qualif = valueStr = null;
        NamedNodeMap attrMap = element.getAttributes();
        if (attrMap != null) {
            int length = attrMap.getLength();

            for (int i = 0; i < length; i++) {
                Attr attr = (Attr) attrMap.item (i);
                attrName = attr.getName();
                // The first matching name wins. UNAME is accepted and ignored, and any other
                // unknown name only logs a warning.
                if (attrName.compareTo (OBJ_KEY) == 0)
                    key = attr.getValue();
                else
                    if (attrName.compareTo (OBJ_SRC_KEY) == 0)
                        srcKey = attr.getValue();
                    else
                        if (attrName.compareTo (OBJ_CAPTION) == 0)
                            caption = attr.getValue();
                        else
                            if (attrName.compareTo (OBJ_ORGCAPTION) == 0)
                                orgCaption = attr.getValue();
                            else
                                if (attrName.compareTo (OBJ_HAS_INDEXAWARE) == 0) {
                                    
                                    hasIndexAware = XMLHelper.decodeYN(attr, false);
                                }
                                else if (attrName.compareTo (OBJ_WITH_LOV) == 0) {
                                    
                                    // An empty or missing value skips the decoding, so both flags
                                    // keep their false defaults.
                                    if (attr != null && attr.getValue() != null && attr.getValue().length() > 0) {
                                        final String attrString = attr.getValue();
                                        // The first character selects the list-of-values mode. 'D'
                                        // sets both flags, 'Y' sets only the LOV flag, 'N' clears
                                        // both, and 'H' sets the LOV flag but leaves the
                                        // default-values flag unchanged. An empty value leaves
                                        // both flags unchanged.
                                        switch (attrString.charAt(0)) {
                                        case 'D': // default...
                                            bWithLOV = true;
                                        bHasDefaultValues = true;
                                        break;
                                        case 'Y': // true...
                                            bWithLOV = true;
                                        bHasDefaultValues = false;
                                        break;
                                        case 'N': // false...
                                            bWithLOV = false;
                                        bHasDefaultValues = false;
                                        break;
                                        case 'H':
                                            bWithLOV = true;    
                                        break;
                                        default:
                                            break;
                                        }
                                        
                                        // A second character can only add to the effect of the
                                        // first: D sets both flags, H sets the LOV flag, and
                                        // anything else changes nothing. For "ND" the first
                                        // character clears both flags and the second sets both,
                                        // giving true and true; for "YH" the result is LOV true
                                        // with no default values.
                                        if (attrString .length() > 1) {
                                            switch (attrString.charAt(1)) {
                                            case 'D': // default...
                                                bWithLOV = true;
                                            bHasDefaultValues = true;
                                            break;
                                            case 'H':
                                                bWithLOV = true;    
                                            break;
                                            default:
                                                break;
                                            }
                                        }
                                        
                                    }
                                    
                                }
                                else if (attrName.compareTo(OBJ_HAS_INDEXAWARE) == 0) {
                                    
                                    hasIndexAware = XMLHelper.decodeYN(attr, false);
                                }
                                else if (attrName.compareTo (OBJ_IS_AGGREGATED) == 0) {
                                    isAggregatedObject = XMLHelper.decodeYN(attr, false);
                                }
                                else if (attrName.compareTo (OBJ_AGG_FUNC) == 0) {
                                    strAggregationFunction = attr.getValue();
                                }
                                else
                                    if (attrName.compareTo (OBJ_UNAME) == 0)
                                    {
                                    }
                                    else
                                        if (attrName.compareTo (OBJ_SNAME) == 0)
                                            symbolicName = attr.getValue();
                                        else
                                            if (attrName.compareTo (OBJ_TYPE) == 0) {
                                                // The lookup is case-sensitive: "number" gives 2,
                                                // while "Number" or any type not in the table falls
                                                // back to 3, the same as a missing TYPE.
                                                Integer typeField = (Integer) _hashObjType.get (attr.getValue());
                                                if (typeField != null) {
                                                    typeValue = typeField.intValue();
                                                } else
                                                	typeValue = 3;
                                            }
                                            else
                                                if (attrName.compareTo (OBJ_FORMAT) == 0){
                                                	format = attr.getValue();
                                                }
                                                else
                                                	if (attrName.compareTo (OBJ_FORMAT_SAMPLE) == 0){
                                                		formatSample = attr.getValue();
                                                	}
                                                    else
                                                        if (attrName.compareTo (OBJ_QUALIF) == 0)        
                                                            qualif = attr.getValue();
                                                        else
                                                            if (attrName.compareTo (OBJ_VALUE) == 0){
                                                                valueStr = attr.getValue();
                                                            }
                                                            else
                                                                if (attrName.compareTo (OBJ_HELP) == 0)        
                                                                    help = attr.getValue();
                                                                else
                                                                    if(attrName.compareTo(OBJ_DIMKEY)==0)
                                                                        dimKey=attr.getValue();
                                                                    else
                                                                        if ((attrName.compareTo(OBJ_CUSTOMSORT)==0))
                                                                            customSort = XMLHelper.decodeONOFF(attr, false);
                                                                        else
                                                                            if ((attrName.compareTo(OBJ_DOMAINSIZE)==0))
                                                                                domainSize = Integer.parseInt(attr.getValue());
                                                                            else
                                                                            	if((attrName.compareTo(OBJ_AUTO)== 0))
                                                                            		auto = XMLHelper.decodeTrueFalse(attr, false);
                                                                            	else
                                                                            		if (attrName.compareTo(OBJ_USAGE_RESTRICTIONS) == 0)
                                                                            			usageRestrictions = Integer.parseInt(attr.getValue());
                                                                            		else {
                                                                            			if (DBGMain.isWarnEnabled(XMLDataSourceParser.class)) {
                                                                            				DBGMain.log(2, XMLDataSourceParser.class, "Unrecognized attribute in " + element.getTagName() + ": " + attrName, null);
                                                                            			}
                                                                            		}
            }
        }
    	
        // process the node by its type 
        elementName = element.getTagName();
        // The tag decides which factory runs, using an exact, case-sensitive comparison. A tag
        // that matches none leaves resultObject null, so its children are never visited.
        if (elementName.compareTo(FOLDER) == 0) {
			// Folders take only the symbolic name, caption and help text, plus the parent they
			// will be attached to.
			resultObject = ds.createFolder(symbolicName, caption, help, parent);
        } else if (elementName.compareTo(SYNCDIMENSION) == 0) {
            // SYNCDIMENSION is the only kind that receives AUTO, and it gets the LOV flag without
            // the default-values flag.
            resultObject = ds.createSyncDimension(
                    				symbolicName, caption, key, typeValue, format, formatSample, 
                    				help, bWithLOV, hasIndexAware, srcKey , customSort, 
                    				domainSize, auto);
        } else if (elementName.compareTo(BODIMENSION) == 0) {
			// adds the dimension to the data source 
			resultObject = ds.createBODimension(symbolicName, caption, key, typeValue, format, formatSample, help, bWithLOV ,
												bHasDefaultValues, hasIndexAware , srcKey , parseDSObjDescription (element), customSort, 
												domainSize, usageRestrictions);
        } else if (elementName.compareTo(BODETAIL) == 0) {
			// adds the detail to the data source 
			resultObject = ds.createBODetail(symbolicName, caption, key, typeValue, format, help, bWithLOV ,
											 bHasDefaultValues, hasIndexAware , srcKey , parseDSObjDescription (element), customSort, 
											 domainSize, usageRestrictions);
        } else if (elementName.compareTo(BOFILTER) == 0) {
			// adds the filter to the data source
			resultObject = ds.createBOFilter(symbolicName, caption, key, typeValue, format, help, usageRestrictions);
        } else if (elementName.compareTo(MEASURE) == 0) {
			// adds the measure to the data source 
			resultObject = ds.createMeasure(symbolicName, caption, key, typeValue, format, help, bWithLOV , hasIndexAware, 
											isAggregatedObject, strAggregationFunction, srcKey , parseDSObjDescription (element), usageRestrictions);
        } else if (elementName.compareTo(VARIABLE) == 0) {
			// When ORGCAPTION is absent the shorter overload is used. When it is present, even
			// with an empty value, it is passed as the extra last argument.
			if (orgCaption == null)
				resultObject = ds.createVariable(symbolicName, caption, key, typeValue, format, qualif, valueStr, dimKey, customSort, domainSize);
			else
				resultObject = ds.createVariable(symbolicName, caption, key, typeValue, format, qualif, valueStr, dimKey, customSort, domainSize, orgCaption);
		} else {
            if (DBGMain.isWarnEnabled(XMLDataSourceParser.class)) {
            	DBGMain.log(2, XMLDataSourceParser.class, "Undefined tag name: " + elementName, null);
            }
        }

        // now do the recursive calls
        if (resultObject != null)
        {
            // A null from a create method means nothing is attached and the subtree below this
            // element is skipped.
            if (DBGMain.isDebugEnabled(XMLDataSourceParser.class)) {
            	DBGMain.log(6, XMLDataSourceParser.class, "Adding node " + resultObject + " to " + parent, null);
            }
        	// add it to its folder
			ds.addNode(resultObject, parent);
			// Children are parsed only after the object has been attached, with the new object as
			// their parent, so nesting in the XML becomes nesting in the data source tree.
			parseDSElems (element, ds, resultObject);
		}
	}

	/**
	 * Adds the KEY of each direct BOLEVEL child to the given hierarchy in document order. Other
	 * element children are ignored without a warning, and elements nested deeper are not searched.
	 */
	private static void parseLevels (Element parentElem, Object parent, XMLDataSource ds)
	{
		NodeList children = parentElem.getChildNodes();
		int length = children.getLength();
		Node node;
		String elementName;
		for (int i = 0; i < length; i++) {
			node = children.item(i);
			if (node != null)
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element child = (Element) node;
					elementName = child.getTagName ();
					if (elementName.compareTo(BOLEVEL) == 0) {
						String key = child.getAttribute(LVL_KEY);
						if (key == null)
							DBGMain.log(2, XMLDataSourceParser.class, "missing attribute " + LVL_KEY + " for " + BOLEVEL, null);
						else {
							ds.addLevel(parent, key);
						}
					}
				}
		}
	}
    
    /**
     * Collects the DESCRIPTION children of an object element into Properties. Each entry is keyed
     * by the value of the first attribute in the element's map, whatever that attribute is called,
     * and holds the text returned by XMLHelper.decodeDataString. The Properties object is created
     * lazily, so null is returned when no DESCRIPTION child has an attribute, and a later
     * DESCRIPTION with the same key overwrites an earlier one.
     */
    private static Properties parseDSObjDescription (Element element)
    {
        NodeList children = element.getChildNodes();
        int length = children.getLength();
        
        Properties prop = null;
        Node node;
        Element branchElement;
        String dataStr;
        String key;
        
        for (int j = 0; j < length; j++) {
            node = children.item(j);
            if (node != null) {
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    branchElement = (Element) node;
                    if (branchElement .getTagName().compareTo(DESCRIPTION) == 0) {
                        final NamedNodeMap namedNodeMap = branchElement.getAttributes();
                        if (namedNodeMap != null) {
                            
                            // A DESCRIPTION element with no attributes is skipped without a
                            // warning.
                            if (namedNodeMap.getLength() > 0) {
                                
                                key = ((Attr)namedNodeMap.item(0)).getValue();
                                
                                dataStr = XMLHelper.decodeDataString (branchElement);
                                
                                if (key != null) {
                                    if (prop == null)
                                        prop = new Properties();
                                    
                                    prop.setProperty(key,dataStr);
                                }
                                else {
                                    DBGMain.log(2, XMLDataSourceParser.class, "missing attribute " + OBJ_KEY + " for " + DESCRIPTION, null);
                                }
                            }
                            
                        }
                    }
                }
            }
        }
        
        return prop;
    }
}
