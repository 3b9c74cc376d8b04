/*
 * Turns the DP elements of a document's XML into calls on an XMLDataProviderHandler. parseDP reads
 * a DP element's attributes and asks the handler's DP container for a provider object. It then
 * walks the element's children and sends each known child, together with that provider object, to
 * a sub-parser or handler. The provider object is the key that ties data source info, queries,
 * compatible objects and edit options to the provider. parseDPList and parseDpEditOptions loop
 * over DP children and call parseDP with a different dsType, which decides how DS and DSINFOS are
 * handled and whether an empty hierarchy set is recorded.
 */
package com.torvevia.wp.xml;

import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
* handle parsing of Data Providers
*/
public class XMLDataProviderParser implements DBGTraceable 
{
	/**
	 * Attribute names read from each DP element; DPORDER must parse as an int, and ORGDPNAME
	 * decides which getDP overload is used.
	 */
	private static final String DPID = "DPID";
	private static final String DPNAME = "DPNAME";
	private static final String DPORDER = "DPORDER";
	private static final String DPTYPE = "DPTYPE";
	private static final String ORGDPNAME = "ORGDPNAME";
	
	/**
	 * DP is the only child element name that parseDPList and parseDpEditOptions act on.
	 */
	public static final String DP = "DP";
	public static final String DPLIST = "DPLIST";
	/**
	 * Assigned once when the class initializes and returned unchanged by getDebugClassID.
	 */
	private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(XMLDataProviderParser.class);

	public int getDebugClassID()
	{
		return DBG_CLASS_ID;
	}

    /**
     * dsType steers the DS and DSINFOS branches and the hierarchy reset at the end; the provider
     * object from the DP container is passed to every sub-parser except the PARAMS one, which gets
     * dpid.
     */
    public static void parseDP(Element dp, XMLDataProviderHandler providerHandler, int dsType)
    {
        String dpid = dp.getAttribute(DPID);
        String dpName = dp.getAttribute(DPNAME);
        // Stays -1 when DPORDER is absent or not a valid integer.
        int dpOrder = -1;
        String tempOrder = dp.getAttribute(DPORDER);
        String dpType = dp.getAttribute(DPTYPE);
        String orgName = dp.getAttribute(ORGDPNAME);
        tempOrder = Strings.nullForEmpty(tempOrder);
        dpType = Strings.nullForEmpty(dpType);
        orgName = Strings.nullForEmpty(orgName);
        // The null-and-length test covers an absent attribute, which DOM getAttribute reports as
        // an empty string, and a null result, so parseInt only sees non-empty text; "3" gives 3,
        // while "x3" is logged at level 1 and leaves -1.
        if(tempOrder != null && tempOrder.length() > 0)
            try
            {
                dpOrder = Integer.parseInt(tempOrder);
            }
            catch(NumberFormatException ne)
            {
                if(DBGMain.isErrorEnabled(XMLDataProviderParser.class))
                    DBGMain.log(1, XMLDataProviderParser.class, "Error in DP index", ne);
            }
        Object dpElt = null;
        // The five-argument getDP is used only when orgName is non-null after
        // Strings.nullForEmpty.
        if(orgName == null)
            dpElt = providerHandler.getDPContainer().getDP(dpid, dpName, dpOrder, dpType);
        else
            dpElt = providerHandler.getDPContainer().getDP(dpid, dpName, dpOrder, dpType, orgName);
		
        // getChildNodes also returns text, whitespace and comment nodes, so only element nodes are
        // dispatched below.
        NodeList items = dp.getChildNodes();
        int len = items.getLength();
        // Set by the handled child elements, DSINFOS excepted; it is read after the loop to decide
        // the hierarchy reset.
        boolean nonWHDPElt = false;
		
        for(int i = 0; i < len; i++)
        {
            Node item = items.item(i);
			
            if(item != null && item.getNodeType() == Node.ELEMENT_NODE)
            {
                Element elt = (Element)item;
                String eltName = elt.getNodeName();
                if(eltName.equals("COMPATIBLEOBJECTS"))
                {
                    nonWHDPElt = true;
                    // The compatible-objects handler is optional; when it is null the element is
                    // skipped with a level 6 debug message.
                    XMLCompObjsHandler cmHandler = providerHandler.getCompObjsHandler();
                    if(cmHandler != null){
                        XMLCompObjsParser.parseCompObjs(elt, cmHandler, dpElt);
                    }else if(DBGMain.isDebugEnabled(XMLDataProviderParser.class))
                        DBGMain.log(6, XMLDataProviderParser.class, "Skipping COMPATIBLEOBJECTS; no handler", null);
                }else if(eltName.equals("STRIPPEDOBJECTS"))
                {
                    nonWHDPElt = true;
                    // Receives the whole provider handler rather than a single sub-handler.
                    XMLStrippedObjsParser.parseStrippedObjs(elt, providerHandler, dpElt);
                }else if(eltName.equals("DS"))
                {
                    nonWHDPElt = true;
                    // For a custom data source the handler is given the provider through
                    // setDataProvider before parseDS, because parseDS gets only the element and
                    // the handler; any other dsType stores the parsed DS through
                    // setDpDataSourceInfo instead.
                    if(dsType == XMLOutputItem.CUSTOM_DATASOURCE_INFO)	// personal data provider
                    {
                    	XMLCustomDataSourceHandler customDSHandler = providerHandler.getCustomDataSourceHandler();
                    	if (customDSHandler != null)
                    	{
	                        customDSHandler.setDataProvider(dpElt);
	                        XMLCustomDataSourceParser.parseDS(elt, customDSHandler);
                    	}
                    	else if(DBGMain.isDebugEnabled(XMLDataProviderParser.class))
	                        DBGMain.log(6, XMLDataProviderParser.class, "Skipping personal dataprovider descriptor; no handler", null);                        
                    }
                    else
	                    providerHandler.setDpDataSourceInfo(dpElt, XMLDataSourceParser.parseDS(elt));
                }else if(eltName.equals("DSINFOS"))
                {
                    // Acted on only for the custom data source type; for any other dsType a
                    // DSINFOS element is passed over without effect.
                    if(dsType == XMLOutputItem.CUSTOM_DATASOURCE_INFO)	// personal data provider
                    {
                    	XMLCustomDataSourceHandler customDSHandler = providerHandler.getCustomDataSourceHandler();
	                    if (customDSHandler != null)
                    	{
	                        customDSHandler.setDataProvider(dpElt);
	                        XMLCustomDataSourceParser.parseDS(elt, customDSHandler); // passing DSINFOS is the same as passing DS
                    	}
                    	else if(DBGMain.isDebugEnabled(XMLDataProviderParser.class))
	                        DBGMain.log(6, XMLDataProviderParser.class, "Skipping personal dataprovider descriptor; no handler", null);                        
                    }
                }else if(eltName.equals("DSOPTIONS"))
                {
                    nonWHDPElt = true;
                    // DSOPTIONS, DSEDITOPTIONS, WAREHOUSE and HIERARCHIES each look up the
                    // provider's data source through the data source handler using dpElt and let
                    // XMLDataSourceParser fill it.
                    XMLDataSource xds = providerHandler.getDataSourceHandler().getDpDataSource(dpElt);
                    XMLDataSourceParser.parseDSOptions(elt, xds);
                }else if(eltName.equals("DSEDITOPTIONS"))
                {
                    nonWHDPElt = true;
                    XMLDataSource xds = providerHandler.getDataSourceHandler().getDpDataSource(dpElt);
                    XMLDataSourceParser.parseDSEditOptions(elt, xds);
                }else if(eltName.equals("WAREHOUSE"))
                {
                    nonWHDPElt = true;
                    XMLDataSource xds = providerHandler.getDataSourceHandler().getDpDataSource(dpElt);
                    XMLDataSourceParser.parseWarehouse(elt, xds);
                }else if(eltName.equals("HIERARCHIES"))
                {
                    nonWHDPElt = true;
                    XMLDataSource xds = providerHandler.getDataSourceHandler().getDpDataSource(dpElt);
                    XMLDataSourceParser.parseHierarchies(elt, xds);
                }else if(eltName.equals("QuerySpecification"))
                {
                    nonWHDPElt = true;
                    // QuerySpecification and SQLQUERY both go to the query handler, tied to the
                    // provider by dpElt.
                    XMLQueryParser.parseQuerySpecification(elt, providerHandler.getQueryHandler(), dpElt);
                }else if(eltName.equals("SQLQUERY"))
                {
                    nonWHDPElt = true;
                    XMLQueryParser.parseSQLQuery(elt, providerHandler.getQueryHandler(), dpElt);
                }else if(eltName.equals("DPSAMPLING"))
                {
                    nonWHDPElt = true;
                    XMLCustomDataSourceParser.parseDpSampling(elt, providerHandler.getCustomDataSourceHandler(), dpElt);
                }
				else if (eltName.equals("DOCUMENTDPINFO"))// element containing all data provider edit options
                {
	              nonWHDPElt = true;
	              // DOCUMENTDPINFO carries one NAME/VALUE pair, stored against dpElt.
	              parseDpEditOption(elt, providerHandler, dpElt);
                }
                else if(eltName.equals("PARAMS"))
                {
                    nonWHDPElt = true;
                    // Parameters are keyed by the DPID attribute string, not by the provider
                    // object.
                    XMLDataSourceParametersParser.parseDPParam(elt, providerHandler.getDSParameterHandler(), dpid);
                }else if(DBGMain.isWarnEnabled(XMLDataProviderParser.class))
                {
                    nonWHDPElt = true;
                    // Unexpected elements are reported at level 2 with their name.
                    DBGMain.log(2, XMLDataProviderParser.class, (new StringBuffer()).append("Unexpected DP element: ").append(eltName).toString(), null);
                }
            }
        }
		
        if(!nonWHDPElt && dsType == XMLOutputItem.HIERARCHIES)
        {
            // no data provider content was found: mark the data source as having no hierarchies
            XMLDataSource xds = providerHandler.getDataSourceHandler().getDpDataSource(dpElt);
            xds.clearHierarchies();
            // Clearing comes first, so a later isHiersLoaded() of true goes with an empty
            // hierarchy set rather than leftover entries.
            xds.setHiersLoaded(true);
        }
    }
	
	/**
	 * populate document's dp list from the document xml
	 */
	public static void parseDPList(Element dpList, XMLDataProviderHandler providerHandler)
	{
		NodeList items = dpList.getChildNodes();
		int len = items.getLength();
		// The list counts as not loaded while parsing; if a parseDP call throws, the flag is never
		// set back to true.
		providerHandler.setDPListLoaded(false);
		for(int i = 0; i < len; i++)
		{
			Node item = items.item(i);
			if(item != null && (item.getNodeType() == Node.ELEMENT_NODE))
			{
				Element elt = (Element)item;
				String eltName = elt.getNodeName();
				if (eltName.equals(DP))
				{
					// Passes -1 as dsType.
					parseDP(elt, providerHandler, -1);
				}
				else if(DBGMain.isWarnEnabled(XMLDataProviderParser.class))
				{
					DBGMain.log(2, XMLDataProviderParser.class, (new StringBuffer()).append("Unexpected DPLIST element: ").append(eltName).toString(), null);
				}
			}
		}
		providerHandler.setDPListLoaded(true);
	}
	
    // parses the <DP> children of this element, each holding the data provider edit options
    public static void parseDpEditOptions(Element dps, XMLDataProviderHandler providerHandler)
	{
		NodeList items = dps.getChildNodes();
		int len = items.getLength();

		for(int i = 0; i < len; i++)
		{
			Node item = items.item(i);		// a <DP> element
			if(item != null && (item.getNodeType() == Node.ELEMENT_NODE))
			{
				Element elt = (Element)item;
				String eltName = elt.getNodeName();
				if (eltName.equals(DP))			
				{
					// Parses each DP with the DP_EDIT_OPTIONS type; unlike parseDPList, other
					// child elements are skipped without a warning.
					parseDP(elt, providerHandler, XMLOutputItem.DP_EDIT_OPTIONS);
				}
			}
		}
	}

	private static void parseDpEditOption(Element dpEditOpt, XMLDataProviderHandler providerHandler, Object dpElt)
	{
		// DOM getAttribute returns an empty string for a missing attribute, so the handler can
		// receive "" for either value.
		String name = dpEditOpt.getAttribute("NAME");
		String value = dpEditOpt.getAttribute("VALUE");
		providerHandler.setDpEditOption(name, value, dpElt);
	}
}
