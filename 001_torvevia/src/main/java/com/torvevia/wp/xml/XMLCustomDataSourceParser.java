package com.torvevia.wp.xml;

import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGTraceable;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * This class parses data source (&lsaquo;DSINFOS&rsaquo;) and data provider
 * (&lsaquo;DP&rsaquo;) elements and passes their values to a
 * {@link XMLCustomDataSourceHandler}.
 */
public class XMLCustomDataSourceParser implements DBGTraceable
{
	/**
	 * This method parses a &lsaquo;DSINFOS&rsaquo; element, passing its status,
	 * id and parameters to the supplied handler.
	 */
	public static void parseDS(Element dsNode, XMLCustomDataSourceHandler handler)
	{
		// An empty or absent DSSTATUS leaves the handler's current status untouched, since
		// getAttribute returns an empty string for a missing attribute.
		String lastDsStatus = dsNode.getAttribute("DSSTATUS");
		if (!Strings.isEmpty(lastDsStatus))
		{
			handler.setDSStatus(lastDsStatus);
		}
		
		String dsId = dsNode.getAttribute("DSID");
		if (!Strings.isEmpty(dsId))
		{
			handler.setDsId(dsId);
		}
		
		// Generic data sources drop their earlier parameters before the DSPARAM list below is
		// replayed, so a repeated parse does not pile up stale entries. For other types, earlier
		// parameters stay and new ones go on top.
		if (handler.isDSGenericType()==true)
		{
			handler.resetDSParameters(true);
		}
		
		// Only element children named DSPARAMS are looked at. Text, whitespace and any other
		// elements are skipped at both levels.
		NodeList nlDSParams = dsNode.getChildNodes();
		
		int nlDSParamsLen = nlDSParams.getLength();
      for (int dsParamsItr = 0; dsParamsItr < nlDSParamsLen; dsParamsItr++)
      {
         Node dsParamsNode = nlDSParams.item(dsParamsItr);
         if (dsParamsNode != null)
         {
            int type = dsParamsNode.getNodeType();
            if (type == Node.ELEMENT_NODE)
            {
               String sDsParamsNode = dsParamsNode.getNodeName();

               if (sDsParamsNode.equals("DSPARAMS"))
               {
            		NodeList nlDSParam = dsParamsNode.getChildNodes();
            		
            		int nlDSParamLen = nlDSParam.getLength();
                  for (int dsParamItr = 0; dsParamItr < nlDSParamLen; dsParamItr++)
                  {
                     Node dsParamNode = nlDSParam.item(dsParamItr);
                     if (dsParamNode != null)
                     {
                        type = dsParamNode.getNodeType();
                        if (type == Node.ELEMENT_NODE)
                        {
                           String sDsParamNode = dsParamNode.getNodeName();

                           if (sDsParamNode.equals("DSPARAM"))
                           {
                        		Element dsParamElem = (Element)dsParamNode;
                        		// A DSPARAM lacking NAME or VALUE is still passed on, with an
                        		// empty string in place of the missing attribute.
                        		String name  = dsParamElem.getAttribute("NAME");
                        		String value = dsParamElem.getAttribute("VALUE");
                     			handler.setDataSourceParam(name,value);
                           }
                        }
                     }
                  }
               }
            }
         }
      }  	
	}
	
	/**
	 * This method parses an &lt;OUTPUT&gt; node.
	 * @param outputNode element this elem.
	 * @param handler the input class to fill up.	
	 */
	public static void parseOutput(Element outputNode, XMLCustomDataSourceHandler handler) 
	{
		// DSINFOS and DP children are handled in document order, so a later DSINFOS overrides the
		// status and id set by an earlier one.
		NodeList nlOutputNode = outputNode.getChildNodes();
		int len = nlOutputNode.getLength();
		for (int itr = 0; itr < len; itr++)
		{
			// get Node at index position in the List
			Node node = nlOutputNode.item(itr);
			if (node != null)
			{
				int type = node.getNodeType();
				if (type == Node.ELEMENT_NODE)
				{
					Element elem = (Element) node;
					String  elemName = node.getNodeName();
					if (elemName.equals("DSINFOS"))
					{
						parseDS(elem,handler);
					}
					else
					if (elemName.equals("DP"))
					{
						parseDP(elem,handler);
					}
				}
			}				
		}
	}

	/**
	 * This method parses a &lt;DP&gt; node. It registers the DP in the handler's
	 * DP container and parses its &lt;DSINFOS&gt; children.
	 * 
	 * @param dpNode
	 *            DomNode corresponding to the &lt;DP&gt; element
	 * @param handler
	 *            the output class to fill up.
	 */
	static void parseDP(Element dpNode, XMLCustomDataSourceHandler handler) 
	{
		String id 		= dpNode.getAttribute("DPID");
		String name 	= dpNode.getAttribute("DPNAME");
		// An empty DPTYPE is turned into null before registration. -1 is passed as the third
		// argument whatever the element holds.
		String sDPType	= Strings.nullForEmpty(dpNode.getAttribute("DPTYPE"));
		// The DP is registered before its DSINFOS children are parsed, so it exists in the
		// container by the time parseDS reports values.
		handler.getDPContainer().getDP(id,name,-1,sDPType);

		NodeList nlDS = dpNode.getChildNodes();
		
		int nlDSLen = nlDS.getLength();
      for (int dsItr = 0; dsItr < nlDSLen; dsItr++)
      {
         Node dsNode = nlDS.item(dsItr);
         if (dsNode != null)
         {
            int type = dsNode.getNodeType();
            if (type == Node.ELEMENT_NODE)
            {
               String sDsNode = dsNode.getNodeName();
               Element dsElem = (Element)dsNode;

               if (sDsNode.equals("DSINFOS"))
               {
                  parseDS(dsElem,handler);
               }
            }
         }
      }
	}

	/**
	 * This method parses sampling data. &lt;TH&gt; elements give the column keys,
	 * and each &lt;TD&gt; of a &lt;TR&gt; row is passed to the handler as a sample value.
	 * 
	 * @param dpNode
	 *            DomNode holding the sampling rows
	 * @param handler
	 *            the output class to fill up.
	 * @param key
	 *            the key passed to the handler with each sample value
	 */
	public static void parseDpSampling(Element dpNode, XMLCustomDataSourceHandler handler, Object key) 
	{
		NodeList l = dpNode.getChildNodes();
		// TH keys must come before the TR rows that use them. The n-th TD of a row is paired with
		// the n-th key collected so far.
		List keyLst =new ArrayList();
		int len = l.getLength();
		for (int itr = 0; itr < len; itr++)
		{
			Node node = l.item(itr);
			if (node != null)
			{
				int type = node.getNodeType();
				if (type == Node.ELEMENT_NODE)
				{
					String  elemName = node.getNodeName();
					if (elemName.equals("TH"))
					{
						Element elem = (Element) node;
						keyLst.add(elem.getAttribute("KEY"));
					}
					else
					if (elemName.equals("TR"))
					{
						NodeList l1 = node.getChildNodes();
						int len1 = l1.getLength();
						// idx restarts at zero for each row. A row with more TD cells than known
						// keys makes keyLst.get throw IndexOutOfBoundsException.
						int idx =0;
						for (int itr1 = 0; itr1 < len1; itr1++)
						{
							Node node1 = l1.item(itr1);
							if (node1 != null)
							{
								int type1 = node1.getNodeType();
								if (type1 == Node.ELEMENT_NODE)
								{
									String  elemName1 = node1.getNodeName();
									if (elemName1.equals("TD"))
									{
										handler.addSampleValue(key,(String)keyLst.get(idx++),getValue(node1));
									}
								}
							}
						}
					}
				}
			}				
		}

	}

	private static String getValue(Node node) 
	{
		// An element with no children gives null rather than an empty string.
		String retval = null;
		NodeList l = node.getChildNodes();
		if (l.getLength()>0)
		{
			// Only the first child is read, and it is cast to Text. A first child that is a
			// comment or an element makes the cast throw ClassCastException. Later text pieces are
			// not joined on.
			retval  = ((Text)l.item(0)). getData();
		}
		return retval;
	}
	
	/**
	 * The ID is keyed on the class loaded by that name, which is resolved and cached in
	 * xmlDataSourceParserClass on first use.
	 */
	private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(XMLCustomDataSourceParser.xmlDataSourceParserClass == null ? (XMLCustomDataSourceParser.xmlDataSourceParserClass = loadClass("com.torvevia.wp.xml.XMLDataSourceParser")) : XMLCustomDataSourceParser.xmlDataSourceParserClass); //$NON-NLS-1$

static Class xmlDataSourceParserClass;

	public int getDebugClassID() { return DBG_CLASS_ID; }

	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// A missing class surfaces as an Error, not a checked exception, with the original
			// exception kept as its cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
