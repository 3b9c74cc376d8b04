/*
 * Models one AND/OR group in a query's filter tree: it holds simple filters, nested groups,
 * sub-queries, ranks and calculations as children, creates and copies them through the
 * ConditionContainer API, and rebuilds them from XML through the add-Xml callbacks. Every creation
 * path attaches the new node with addIdentifiedNode, or with add followed by identifieNodes, so it
 * gets a unique ID from the owning query. Before writing XML, writeXML calls updateDeps to count,
 * per data provider, how many child filters depend on this container's provider. It then retargets
 * or removes filters whose objects moved or vanished, unlinks providers whose count drops to zero,
 * clears the counts, and writes the remaining children.
 */
package com.torvevia.wp.om.filter;

import com.torvevia.rebean.wi.AdvancedCondition;
import com.torvevia.rebean.wi.ComparisonOperator;
import com.torvevia.rebean.wi.ConditionContainer;
import com.torvevia.rebean.wi.ConditionObject;
import com.torvevia.rebean.wi.ConditionOperator;
import com.torvevia.rebean.wi.DataProviderFeature;
import com.torvevia.rebean.wi.DataSourceObject;
import com.torvevia.rebean.wi.DataSourceObjectUsage;
import com.torvevia.rebean.wi.FilterConditionContainer;
import com.torvevia.rebean.wi.FilterConditionNode;
import com.torvevia.rebean.wi.LogicalOperator;
import com.torvevia.rebean.wi.ObjectQualification;
import com.torvevia.rebean.wi.Podium;
import com.torvevia.rebean.wi.QueryFeature;
import com.torvevia.rebean.wi.RankCondition;
import com.torvevia.rebean.wi.TreeNode;
import com.torvevia.wp.cpi.CPITreeNode;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMDataProvider;
import com.torvevia.wp.om.OMDataProviders;
import com.torvevia.wp.om.OMDataSourceElement;
import com.torvevia.wp.om.OMDataSourceObject;
import com.torvevia.wp.om.OMExceptionFactory;
import com.torvevia.wp.om.OMFilterContainer;
import com.torvevia.wp.om.OMFilterNode;
import com.torvevia.wp.om.OMFilterSetOperator;
import com.torvevia.wp.om.OMI18n;
import com.torvevia.wp.om.OMOperators;
import com.torvevia.wp.om.OMPromptWithOrder;
import com.torvevia.wp.om.OMQuery;
import com.torvevia.wp.om.OMReportExpression;
import com.torvevia.wp.xml.XMLConditionContainer;
import com.torvevia.wp.xml.XMLDataSource;
import com.torvevia.wp.xml.XMLQueryAdvancedFilter;
import com.torvevia.wp.xml.XMLQueryFilterCondition;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.IdentityHashMap;

public class OMConditionContainer extends OMFilterNode implements ConditionContainer, XMLConditionContainer, DBGTraceable
{
	/**
	 * Internal operator codes; they also index _operatorXml, so AND and OR must stay 0 and 1.
	 */
	public static final int AND = 0;
	public static final int OR = 1;
	/**
	 * Size of the XML name table and the bound of the name lookup in the XML constructor.
	 */
	public static final int NB_OPERATOR = 2;

	/**
	 * Current operator as an internal code; it is only meaningful as AND or OR, since setValue
	 * does not check its argument.
	 */
	private int _value = AND;
	/**
	 * Static table of XML operator names, shared by all instances and filled lazily by init from
	 * the constructors; getOperatorXmlName reads it, so that lookup needs at least one container
	 * to have been constructed first.
	 */
	public static  String [] _operatorXml = null;
	/**
	 * Count of child filters per dependent data provider (OMDataProvider keys, Integer values);
	 * updateDeps increments it, the removal paths in writeXML decrement it, and writeXML clears it
	 * at the end.
	 */
	private HashMap filters = new HashMap();

	/**
	 * Builds a container with an internal operator code, for example the result of
	 * logicOp2Internal.
	 */
	public OMConditionContainer(OMI18n i18n, int operator)
	{
		super(i18n);
		_value = operator;

		// The name table is only filled on the first construction.
		if (_operatorXml == null)
			init();
	}

	/**
	 * Constructor used when importing from XML.
	 */
	public OMConditionContainer(OMI18n i18n, String operXml)
	{
		super(i18n);

		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, "(ConditionContainer) OMConditionContainer() xmlName=" + operXml, null);

		// The table must be ready before the loop below reads it.
		if (_operatorXml == null)
			init();

		// Falls back to AND when no name matches; the match is case-sensitive, so "or" gives AND
		// and only "Or" gives OR.
		_value = AND;
		for (int i = 0; i < NB_OPERATOR; ++i)
		{
			if (operXml.compareTo(_operatorXml[i]) == 0)
			{
				_value = i;
				break;
			}
		}
	}
	/**
	 * Copy constructor.
	 * @param set the container whose operator is copied
	 */
	public OMConditionContainer(OMConditionContainer set, OMI18n i18n)
	{
		super(set, i18n);
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this, "(ConditionContainer) OMConditionContainer() set=" + set, null);
		// Only the operator is copied in this body; everything else comes from the super copy
		// constructor.
		_value = set._value;
	}

	public int getDebugClassID()
	{
		return DBG_CLASS_ID;
	}

	public OMFilterNode createByCopy()
	{
		// Used by copyConditionContainer, which then attaches the copy and gives it new IDs.
		return new OMConditionContainer(this, getI18n());
	}

	/**
	 * function returning the object representing the expression.
	 * @return always null for a container.
	 */
	public OMReportExpression getExpr()
	{
		return null;
	}
	/**
	 * Fills the filters counts by walking each child's operands down to their query objects. A
	 * walk stops early at the first child that is not a simple filter, at the first null operand,
	 * or at the first operand child that is not a query object. Each call adds to the existing
	 * counts, so writeXML clears the map after using it.
	 */
	public void updateDeps()
	{
    	OMFilterNode filter;
		OMDataProvider dp = null;

    	for (int i = 0; i < getChildCount(); ++i)
		{
	    	filter = getFilterNode(i);

	    	if (!(filter instanceof OMFilterSimple))
				break;

	    	// A simple filter has at most two operands, and the loop stops at the first null one.
	    	for (int j = 0; (j < 2) && ((OMFilterSimple) filter).getOperand(j) != null; ++j)
			{
				OMFilterNode omfnf = ((OMFilterSimple) filter).getOperand(j);

	            for (int k = 0; k < omfnf.getChildCount(); ++k)
				{
	                OMFilterNode omfn = omfnf.getFilterNode(k);

					if (!(omfn instanceof OMQueryObject))
						break;

					// Only query objects with an ID are counted.
					if (((OMQueryObject) omfn).getQueryObjId() != null)
					{
						dp = ((OMQueryObject) omfn)._expr.getDataSourceObjectEx().getDataProvider();

						try
						{
							// stop when the data provider has no dictionary in the document
							((OMQueryObject) omfn)._expr.getDataSourceEx().getDocument().getDocDict(false).getDpDict(dp.getID());
						}
						catch (Exception e)
						{
							// If the provider has no dictionary in the document, the whole walk
							// ends here, leaving the counts gathered so far.
							return;
						}

						// count the filters depending on each data provider
						if (dp.isDependant((OMDataProvider) getDataProvider()) == true)
						{
							// The first two branches both start a count at 1; for example, two
							// filters on the same dependent provider leave it mapped to 2.
							if (filters.size() == 0)
							{
								filters.put(dp, new Integer(1));
							}
							else if(!(filters.containsKey(dp)))
							{
								filters.put(dp, new Integer(1));
							}
							else
							{
								// The Integer is replaced rather than changed in place, because
								// Integer is immutable.
								int val = ((Integer) filters.get(dp)).intValue();
								filters.remove(dp);
								filters.put(dp, new Integer(++val));
							}
						}
					}
	            }
	    	}
        }
	}

	/**
	 * Writes a QueryCondition element unless the container ends up empty. A first pass maps
	 * filtered objects onto current data providers, records each resolved replacement in
	 * resolvedObjects, and removes filters that can no longer be resolved. A second pass rebinds
	 * the first operand of each simple filter to its replacement and writes every child.
	 */
	public void writeXML(XMLWriter xmlo) throws IOException
    {
		OMFilterNode filter;
		OMDataProvider dp;
		OMReportExpression reportObject = null;
		boolean isDataProviderChanged = false;
		// Keyed by object identity, so that each query object maps to its own replacement even
		// when two objects are equal.
		IdentityHashMap resolvedObjects = new IdentityHashMap();
		int subset;

        // subset holds the live child count and is recomputed after each removal, so the loop
        // bound shrinks with the list.
        subset = getChildCountEx();
        if (subset == 0)
			return;

        // The counts must be fresh before the removal paths below decrement them.
        updateDeps();
        // map the filtered objects onto the current data providers, dropping filters whose object is gone
      	filterLoop: for (int i = 0; i < subset; ++i)
		{
	    	filter = getFilterNode(i);

	    	// Only simple filters are checked; other children are written unchanged.
	    	if (!(filter instanceof OMFilterSimple))
				continue;

	    	for (int j = 0; j < 2; ++j)
			{
	    		if (((OMFilterSimple) filter).getOperand(j) == null)
	    			continue;

				OMFilterNode omfnf = ((OMFilterSimple) filter).getOperand(j);
	            for (int k = 0; k < omfnf.getChildCount(); ++k)
				{
	                OMFilterNode omfn = omfnf.getFilterNode(k);

					if (omfn instanceof OMQueryObject)
					{
						// dp is null when the object's data source object has no provider, which
						// routes to the rebuild-by-ID branch.
						dp = ((OMQueryObject) omfn)._expr.getDataSourceObjectEx().getDataProvider();

						if ( (((OMQueryObject) omfn).getQueryObjId() != null) == true)
						{
							dp = ((OMQueryObject) omfn)._expr.getDataSourceObjectEx().getDataProvider();
						    String objKey =((OMQueryObject) omfn)._expr.getObjectKey();
						    Object obj = ((OMQueryObject) omfn)._expr.getDataSourceEx().getDocument().getDocDict(false).findObjectByID(objKey);
						 	OMDataSourceObject omdso = (OMDataSourceObject) obj;

						 	// The object lost its provider: a new ID is built from the query
						 	// object's ID prefix and the object key's suffix, and that object is
						 	// looked up in the matching provider's dictionary.
						 	if (dp == null)
						 	{
						 	    // Any exception in this block, for example from a missing dot or
						 	    // an unknown provider, is swallowed, and the filter stays as it
						 	    // is.
						 	    try
						 	    {
								 	isDataProviderChanged = true;
						 			String curObjId = ((OMQueryObject) omfn).getQueryObjId();
								    // Keeps curObjId up to and including its first dot and appends
								    // objKey after its first dot; for example "DP1.X" with "DP0.Y"
								    // gives "DP1.Y".
								    String uniqueIdentifier = curObjId.substring(0, curObjId.indexOf(".") + 1).concat(objKey.substring(objKey.indexOf(".") + 1));
								    // The part before the first dot, "DP1" in the example, names
								    // the provider to search.
								    String dbObjName= uniqueIdentifier.substring(0,uniqueIdentifier.indexOf("."));
	    	    					OMDataProviders	dps = ((OMDataProvider) getDataProvider()).getDocument().getDataProviders();
						    		OMDataProvider itemDp = dps.getItemByID(dbObjName);
							    	OMDataSourceElement obj1 = ((OMQueryObject) omfn)._expr.getDataSourceEx().getDocument().getDocDict(false).getDpDict(itemDp).getObjectByID(uniqueIdentifier);
							    	if (obj1 == null)
							    		reportObject = null;
								    else
								    {
								    	reportObject = (OMReportExpression) obj1;
								    	// Recording the match lets the second loop rebind this
								    	// query object.
								    	resolvedObjects.put(omfn, reportObject);
								    	// omdso2 is the object that the universe source key
								    	// resolves to in the new object's data source; both sides
								    	// are then linked through addDPObj.
								    	OMDataSourceObject omdso2 = (OMDataSourceObject) reportObject.getDataSourceEx().getObjectByID(reportObject.getDataSourceObjectEx().getUniverseObject().getSourceObjectKey());
							    	   	omdso2.addDPObj((OMDataSourceObject) reportObject, omdso2);
										((OMDataSourceObject) reportObject).addDPObj((OMDataSourceObject) reportObject, omdso2);
										// The provider's universe-change flag is reset once one
										// object has been relinked.
										itemDp.isUnvChanged = false;
									}
								}
							 	catch (Exception e) {
							 	}
						 	}
						 	else
						 	{
								// The provider's universe changed, so the filter's object is
								// followed through its DP-object links to the counterpart in the
								// same provider.
								if(dp != null && dp.isUnvChanged == true)
								{
								    try
								    {
										 isDataProviderChanged = true;
										 // Assumes the query object's expression is a data source
										 // object; if the cast fails, the catch below skips this
										 // object.
										 OMDataSourceObject omdso2 = (OMDataSourceObject) ((OMQueryObject) omfn)._expr;
		    						     if(omdso2.getDPObjs().containsKey(omdso2) == true || omdso2.getDPObjs().containsValue(omdso2) == true)
		    	    					 {
		    	    						 // The map is checked by key or by value, but get uses
		    	    						 // the key, so an object present only as a value
		    	    						 // yields null here and its filter is removed.
		    	    						 OMDataSourceObject linkedObj = (OMDataSourceObject) omdso2.getDPObjs().get(omdso2);
											 if(linkedObj == null)
											 {
									            // the object has no counterpart any more: remove its filter
									            this._objects.removeElement(filter);
									    		// The child list shrank, so the loop bound is
									    		// refreshed.
									    		subset = getChildCountEx();
									    		((OMQueryObject) omfn)._expr.getDataSourceEx().getDocument().getDataProviders(false).removeFilterID(filter);
									    		// Decrements this provider's filter count, dropping
									    		// the entry when it reaches zero; for example a
									    		// count of 2 becomes 1 and a count of 1 is removed.
									    		if(filters.containsKey(dp))
								    			{
								    				if(((Integer) filters.get(dp)).intValue() == 1)
								    				{
								    					filters.remove(dp);
								    				}
								    				else
								    				{
								    					int val = ((Integer) filters.get(dp)).intValue();
								    					filters.remove(dp);
								    					filters.put(dp, new Integer(--val));
								    				}
								    			}
									    		// Once no filter depends on the provider any more,
									    		// the dependency is unlinked in both directions.
									    		if (dp.isDependant((OMDataProvider) getDataProvider()) == true && (!(filters.containsKey(dp)) || (filters.size() == 0)) )
									    		{
									    			dp.removeDependant((OMDataProvider) this.getDataProvider());
				    								((OMDataProvider) this.getDataProvider()).removeDPDep(dp);
										    	}
									    		// The filter was already removed, so the loop goes on
									    		// with the next filter, which now sits at index i.
									    		--i;
									    		// Restarts at the next filter instead of checking
									    		// the removed filter's other operands.
									    		continue filterLoop;
											 }

											 // The linked object's own counterpart; it is one of
											 // the fallbacks for building the lookup ID.
											 OMDataSourceObject omdso3 = (OMDataSourceObject) linkedObj.getDPObjs().get(linkedObj);
											 String id = null;

											 if(linkedObj != null)
											 {
												 // Keeps the linked key after its first dot and puts
												 // the provider's ID in front; for example provider
												 // "DP2" and key "DP1.Y" give "DP2.Y".
												 id = dp.getID().concat(".").concat(linkedObj.getObjectKey().substring(linkedObj.getObjectKey().indexOf(".") + 1));
											 }
											 else if( omdso3 != null && linkedObj == null)
											 {
												 id = dp.getID().concat(".").concat(omdso3.getObjectKey().substring(omdso3.getObjectKey().indexOf(".") + 1));
											 }
											 else
											 {
												 id = dp.getID().concat(".").concat(omdso2.getObjectKey().substring(omdso2.getObjectKey().indexOf(".") + 1));
											 }
											 // Looked up with getDocDict(true), unlike the other
											 // lookups here, which pass false.
											 OMDataSourceObject newObj = (OMDataSourceObject) ((OMQueryObject) omfn)._expr.getDataSourceEx().getDocument().getDocDict(true).getDpDict(dp).getObjectByID(id);

									    	 // No object with that ID in the provider: this query
									    	 // object is skipped and its filter is kept without a
									    	 // replacement.
									    	 if (newObj == null)
									    	 {
									    		 reportObject = null;
									    		 continue;
									    	 }
									    	 // A counterpart whose name differs from the linked
									    	 // object is not relinked, so the later pass does not
									    	 // rebind this filter.
									    	 if (linkedObj != null && (newObj.getName().compareTo(linkedObj.getName())) != 0)
									    	 {
									    		 reportObject = null;
									    		 continue;
									    	 }

									    	 // The counterpart is accepted and recorded for the
									    	 // rebinding pass.
									    	 reportObject = newObj;
									    	 resolvedObjects.put(omfn, reportObject);
									    	 OMDataSourceObject obj2 = (OMDataSourceObject) reportObject.getDataSourceEx().getObjectByID(reportObject.getDataSourceObjectEx().getUniverseObject().getSourceObjectKey());
									    	 // obj2 is the object that the new object's universe
									    	 // source key resolves to; when none exists, the
									    	 // linked object's counterpart rebuilt in this
									    	 // provider is used instead.
									    	 if (obj2 == null)
									    	 {
									    		 OMDataSourceObject obj3 = (OMDataSourceObject) linkedObj.getDPObjs().get(linkedObj);
									    		 if (obj3 == null)
									    			 continue;
									    		 String id2 = dp.getID().concat(".").concat(obj3.getObjectKey().substring(obj3.getObjectKey().indexOf(".") + 1));
									    		 OMDataSourceObject obj4 = (OMDataSourceObject) ((OMQueryObject) omfn)._expr.getDataSourceEx().getDocument().getDocDict(false).getDpDict(dp).getObjectByID(id2);
									    		 if (obj4 == null)
									    			 continue;
									    		 obj2 = obj4;
									    	 }

									    	 // Links the new object and obj2 to each other in both
									    	 // DP-object maps.
									    	 obj2.addDPObj((OMDataSourceObject) reportObject, obj2);
									    	 ((OMDataSourceObject) reportObject).addDPObj((OMDataSourceObject) reportObject, obj2);
								    		 dp.isUnvChanged = false;
								    		 // Moves to the next operand child; the removal check
								    		 // below is not applied to a relinked object.
								    		 continue;
		    	    					 }
									}
									catch (Exception e) {
										// Any failure while relinking skips this query object and
										// keeps its filter.
										continue;
									}
								}

			    				// remove the filter when its object can no longer be resolved
			    				if(omdso == null || dp == null || omdso.getDataSourceEx().findObjectByID(omdso.getUniverseObject().getSourceObjectKey()) == null)
								{
						            // Same removal steps as above; dp may have other dependants
						            // that need their query outputs refreshed first.
						            this._objects.removeElement(filter);
						    		subset = getChildCountEx();
						    		((OMQueryObject) omfn)._expr.getDataSourceEx().getDocument().getDataProviders(false).removeFilterID(filter);
						    		OMDataProvider dp2 = null;

						    		if(filters.containsKey(dp))
					    			{
					    				if(((Integer) filters.get(dp)).intValue() == 1)
					    				{
					    					filters.remove(dp);
					    				}
					    				else
					    				{
					    					int val = ((Integer) filters.get(dp)).intValue();
					    					filters.remove(dp);
					    					filters.put(dp, new Integer(--val));
					    				}
					    			}

						    		if (dp.isDependant((OMDataProvider) getDataProvider()) == true && (!(filters.containsKey(dp)) || (filters.size() == 0)) )
						    		{
						    			// When the provider's query holds an unresolvable object,
						    			// command 5 with QUERY_OUTPUTS is run on each of its
						    			// dependants before the dependency is dropped.
						    			if(dp.getQuery().isUnresolvableObject())
						    			{
							    			 for(int i2=0;i2<dp.getDependants().size();++i2)
							    			 {
							    				 	dp2 = (OMDataProvider)dp.getDependants().toArray()[i2];
								    			 	OMDataProviders dps3 = dp.getDataProviders();
								    			 	dps3.runCommand(5, dp2, OMDataProviders.QUERY_OUTPUTS);
							    			 }
						    			}
						    			dp.removeDependant((OMDataProvider) this.getDataProvider());
	    								((OMDataProvider) this.getDataProvider()).removeDPDep(dp);
							    	}
							    	// the next filter now sits at index i
							    	--i;
							    	continue filterLoop;
			    				}
						 	}
						}
					}
				}
			}
		}

      	// Counts are rebuilt by updateDeps on every call, so they are cleared here rather than
      	// kept.
      	filters.clear();

        // All filters may have been removed above, in which case no element is written.
        if (subset == 0)
			return;

        xmlo.startElement("QueryCondition");
        xmlo.addAttribute("ID", getIDEx());
        // Writes "And" or "Or" from the name table.
        xmlo.addAttribute("QueryConditionOperator", getOperatorXmlName());

		for (int i = 0; i < subset; ++i)
		{
	    	filter = getFilterNode(i);

    	   	// The retargeting uses the object resolved for that query object in the loop
    	   	// above, and it assumes every simple filter has a first operand. Only query objects
    	   	// are keys of resolvedObjects.
    	   	Object operandObject = (isDataProviderChanged == true && filter instanceof OMFilterSimple) ? ((OMFilterSimple) filter).getOperand(0).getChildAt(0) : null;
    	   	// IdentityHashMap returns null for a null or unrecorded key, so filters that were not
    	   	// resolved are written with their current operand.
    	   	OMReportExpression resolved = (OMReportExpression) resolvedObjects.get(operandObject);
    	   	if (resolved != null)
	    	{
    	   		((OMQueryObject) operandObject).setExprEx(resolved);
    	   		((OMDataSourceObject) resolved).setFromOtherQuery(true);
	    	}

    		// Each child writes its own element nested inside QueryCondition.
    		filter.writeXML(xmlo);
		}

		xmlo.endElement();
    }

	/**
	 * The array indices are the internal codes AND and OR.
	 */
	private void init()
	{
		_operatorXml = new String[NB_OPERATOR];
		_operatorXml[AND] = "And";
		_operatorXml[OR]  = "Or";
	}

	/**
	 * Set the operator using int value.
	 * @param value one out of AND or OR.
	 */
	public void setValue(int value)
	{
		this._value = value;
	}
	/**
	 * Get the operator in int form
	 * @return one of AND or OR.
	 */
	public int getValue()
	{
		return _value;
	}

	/**
	 * Modify the internal operator according to given value (toggle AND to OR)
	 */
	public void setToNextValue()
	{
		// Codes other than AND and OR are left unchanged.
		if (_value == AND)
			_value = OR;
		else if (_value == OR)
			_value = AND;
	}

	/**
	 * Get the name.
	 * @return the name of the operator (AND or OR)
     */
    public String getOperatorName()
    {
        return getOperatorName(_value);
    }

    public String getOperatorXmlName()
    {
        return getOperatorXmlName(_value);
    }

    public String getOperatorName(int value)
    {
        // Localized display name taken from the session's operator table, as opposed to the fixed
        // XML name.
        return getSession().getOperators().getFilterOperatorName(value);
    }

    public static String getOperatorXmlName(int value)
    {
        // Throws ArrayIndexOutOfBoundsException for codes other than 0 and 1.
        return _operatorXml[value];
    }
    public String getDisplayName()
    {
        return getOperatorName();
    }
    //--------------------------------------------------------------------------------
	// XML import support for all sub tags
	//--------------------------------------------------------------------------------

	public XMLQueryFilterCondition addXmlPreCondition(String ID, String objID)
	{
	    OMFilterSimple fSimple = null;
        XMLDataSource xmlDS = getXmlDataSource();
        OMDataSourceElement eloid = null;
        if (xmlDS != null)
            eloid = (OMDataSourceElement) xmlDS.findObjectByID(objID);

        if (eloid == null)
		{
		    OMFilterContainer cont = getContainer();
		    if (cont instanceof OMQuery)
		    {
		        ((OMQuery) cont).setUnresolvableObject(true);
		    }

		    if (DBGMain.isErrorEnabled(this))
				DBGMain.log(1, this, "createFilter: unknown object: " + objID, null);
		}
		else
	    {
			fSimple = new OMFilterSimple(getI18n());
	    	// The ID must be a decimal integer, otherwise parseInt throws NumberFormatException.
	    	fSimple.setIDEx(Integer.parseInt(ID));
			fSimple.setExprEx(eloid);
			addIdentifiedNode(fSimple);
	    }
	    return fSimple;
	}
	/**
	 * Reports whether objID is in the XML data source; a miss also flags the owning query, which
	 * is cast to OMQuery without a type check.
	 */
	public boolean isValidDataSourceObject(String objID)
	{
        OMDataSourceElement eloid = null;
        XMLDataSource xmlDS = getXmlDataSource();
        if (xmlDS != null)
            eloid = (OMDataSourceElement) xmlDS.findObjectByID(objID);

        if (eloid == null)
            ((OMQuery) getContainer()).setUnresolvableObject(true);
        return (eloid != null);
	}
	public void removeXmlFilter(XMLQueryFilterCondition xmlObj)
	{
		this.removeEx((OMFilterNode) xmlObj);
	}

	public XMLQueryFilterCondition addXmlFilter(String ID, String operator)
	{
		OMFilterSimple fSimple = null;

		// Unlike addXmlPreCondition, no object is looked up; the filter is created with only its
		// ID and operator.
		fSimple = new OMFilterSimple(getI18n());

	    fSimple.setIDEx(Integer.parseInt(ID));

		fSimple.setOperator(operator);

		addIdentifiedNode(fSimple);

	    return fSimple;
	}

	public XMLConditionContainer addXmlContainer(String ID, String operatorXml)
	{
	    OMConditionContainer fContainer = null;
		// The XML constructor maps the operator name, falling back to AND for unknown names.
		fContainer = new OMConditionContainer(getI18n(), operatorXml);
	    fContainer.setIDEx(Integer.parseInt(ID));
		addIdentifiedNode(fContainer);
		return fContainer;
	}

	public XMLQueryAdvancedFilter addXmlSubQuery(String ID, String operator, String comparaisonOperator)
	{
		OMSubQuery subQuery = new OMSubQuery(getI18n());
		subQuery.setIDEx(Integer.parseInt(ID));
		// The operator name is converted through OMOperators, while the comparison operator is
		// passed on as a string.
		subQuery.setOperator(OMOperators.getOperator(operator));
		subQuery.setComparaisonOperator(comparaisonOperator);
		addIdentifiedNode(subQuery);

		return subQuery;
	}

	public XMLQueryAdvancedFilter addXmlRank(String ID, int podium)
	{
		OMRank rank = null;
		rank = new OMRank(getI18n());
		rank.setIDEx(Integer.parseInt(ID));
		// The podium is passed as a raw int through setPodiumEx, not as a Podium value.
		rank.setPodiumEx(podium);
		addIdentifiedNode(rank);
		return rank;
	}

    public XMLQueryAdvancedFilter addXmlCalculation(String ID, String operator, String aggregation)
    {
    	OMCalculation calculation;
        calculation = new OMCalculation(getI18n());
        calculation.setIDEx(Integer.parseInt(ID));
        calculation.setOperator(OMOperators.getOperator(operator));
        // The aggregation name is mapped through OMCalculation before it is set.
        calculation.setAggregation(OMCalculation.getAggregationByName(aggregation));
        addIdentifiedNode(calculation);
        return calculation;
    }

	//--------------------------------------------------------------------------------
	// ConditionContainer API.
	//--------------------------------------------------------------------------------

    public ConditionObject createConditionObject(DataSourceObject dataSourceObject)
    {
        // DBG code
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(ConditionContainer) OMConditionContainer.createConditionObject obj=" + dataSourceObject, null);

        // DBG code

        OMDataProvider dp = (OMDataProvider) getDataProvider();

        // The edit feature check only runs when the container belongs to a data provider.
        if (dp != null)
            dp.checkSupported(DataProviderFeature.EDIT_QUERY);

        OMDataSourceObject obj = (OMDataSourceObject) dataSourceObject;

        // unsupported objects
        int type = obj.getTypeEx();
        // Object types 0 and 6 are refused before the usage check, so they throw
        // IllegalArgumentException rather than the usage-restriction exception.
        switch (type)
        {
            case 0:
            case 6:
                throw new IllegalArgumentException("Illegal object type: " + dataSourceObject.getQualification());
        }
        // A strict check: an object that cannot be used as a filter throws instead of returning
        // false.
        checkDataSourceObjectUsage(dataSourceObject, DataSourceObjectUsage.FILTER, true);
        OMFilterSimple fSimple = new OMFilterSimple(obj);
        addIdentifiedNode(fSimple);
        return fSimple;
    }

    public ConditionObject copyConditionObject(ConditionObject conditionObject)
    {
        // DBG code
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(ConditionContainer) OMConditionContainer.copyConditionObject obj=" + conditionObject, null);

        // DBG code
        OMDataProvider dp = (OMDataProvider) getDataProvider();

        if (dp != null)
            dp.checkSupported(DataProviderFeature.EDIT_QUERY);

        OMFilterSimple obj = (OMFilterSimple) conditionObject;

        // The copy is attached with addIdentifiedNode, so it gets a fresh ID in this tree.
        OMFilterSimple fSimple = (OMFilterSimple) obj.createByCopy();
        addIdentifiedNode(fSimple);

        // Add prompts
		OMPromptWithOrder[] tabPrompt = ((OMFilterNode)conditionObject).findPrompts();

		// Prompts found in the source condition are also registered in the prompt order of the
		// query that owns this container.
		for (int i = 0; i < tabPrompt.length; ++i)
		{
		    OMConditionContainer.addPrompt(this, tabPrompt[i]);
		}
        return fSimple;
    }
    public ConditionContainer copyConditionContainer(ConditionContainer conditionContainer)
    {
        // DBG code
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(ConditionContainer) OMConditionContainer.copyConditionContainer cont=" + conditionContainer, null);

        // DBG code
        OMDataProvider dp = (OMDataProvider) getDataProvider();

        if (dp != null)
            dp.checkSupported(DataProviderFeature.EDIT_QUERY);

        OMConditionContainer obj = (OMConditionContainer) conditionContainer;

        OMConditionContainer fContainer = (OMConditionContainer) obj.createByCopy();
		// The copy is attached first, because identifieNode asks the root node's container for
		// unique IDs, and that container is only reachable once the copy is in the tree.
		add(fContainer);
        fContainer.identifieNodes();
		// Add prompts
		OMPromptWithOrder[] tabPrompt = ((OMFilterNode)conditionContainer).findPrompts();

		for (int i = 0; i < tabPrompt.length; ++i)
		{
		    OMConditionContainer.addPrompt(this, tabPrompt[i]);
		}
        return fContainer;
    }
    public AdvancedCondition createAdvancedCondition(DataSourceObject[] filterObjects, ConditionOperator conditionOperator,
            ComparisonOperator comparisonOperator, DataSourceObject[] resultObjects)
    {
       // DBG code
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(ConditionContainer) OMConditionContainer.createAdvancedCondition(filterObject=" + filterObjects, null);

       // DBG code
        OMDataProvider dp = (OMDataProvider) getDataProvider();

        if (dp != null)
        {
            dp.checkSupported(DataProviderFeature.EDIT_QUERY);
            dp.checkSupported(QueryFeature.CREATE_ADVANCED_CONDITION);
        }

        // Feature checks run before argument checks, so an unsupported provider fails even when
        // the arguments are null; comparisonOperator may be null.
        if (filterObjects == null || resultObjects == null || conditionOperator == null)
        {
            throw new NullPointerException();
        }

        // both arrays must be non-empty
        if (filterObjects.length == 0 || resultObjects.length == 0)
        {
            // Empty input arrays are refused before any object is checked.
            throw new IllegalArgumentException();
        }

        OMSubQuery subQuery = new OMSubQuery(getI18n());

        // add only the objects that can be used in their role
        for(int i = 0; i < filterObjects.length; i++)
        {
            // Non-strict checks: objects that cannot serve in their role are skipped silently.
            if (checkDataSourceObjectUsage(filterObjects[i], DataSourceObjectUsage.FILTER, false))
            {
	            subQuery.addFilterObject(filterObjects[i]);
            }
        }
        for(int i = 0; i < resultObjects.length; i++)
        {
            if (checkDataSourceObjectUsage(resultObjects[i], DataSourceObjectUsage.RESULT, false))
            {
	            subQuery.addResultObject(resultObjects[i]);
            }
        }

        // Throws only when both lists end up empty, so a sub-query can be created with objects on
        // one side only.
        if (subQuery.getResultObjectCount() == 0 && subQuery.getFilterObjectCount() == 0)
        {
            throw new IllegalArgumentException();
        }

        subQuery.setConditionOperator(conditionOperator);
		subQuery.setComparisonOperator(comparisonOperator);
        // Validated before it is attached, so an invalid sub-query never enters the tree.
        subQuery.checkValid();
		addIdentifiedNode(subQuery);

		return subQuery;
    }
    public AdvancedCondition copyAdvancedCondition(AdvancedCondition advancedCondition)
    {

       // DBG code
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(ConditionContainer) OMConditionContainer.copyAdvancedCondition cond=" + advancedCondition, null);

       // DBG code
        OMDataProvider dp = (OMDataProvider) getDataProvider();

        if (dp != null)
        {
            dp.checkSupported(DataProviderFeature.EDIT_QUERY);
            dp.checkSupported(QueryFeature.CREATE_ADVANCED_CONDITION);
        }
        // Only sub-queries made by this layer can be copied.
        if (!(advancedCondition instanceof OMSubQuery))
        {
            throw new IllegalArgumentException();
        }
        OMSubQuery fSubQuery = (OMSubQuery) ((OMSubQuery) advancedCondition).createByCopy();
        // Attached before identifieNodes for the same reason as in copyConditionContainer.
        add(fSubQuery);
        fSubQuery.identifieNodes();
        return fSubQuery;
    }
    public RankCondition createRankCondition(Podium podium, int size, DataSourceObject filteredObject, DataSourceObject rankBasedOnObject)
    {

       // DBG code
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(ConditionContainer) OMConditionContainer.createRankCondition =" + podium + filteredObject, null);

       // DBG code
         OMDataProvider dp = (OMDataProvider) getDataProvider();

         if (dp != null)
         {
             dp.checkSupported(DataProviderFeature.EDIT_QUERY);
             dp.checkSupported(QueryFeature.CREATE_RANK_CONDITION);
         }

         // The size is not checked here; it is passed unchanged to setSize.
         if (filteredObject == null || rankBasedOnObject == null || podium == null)
         {
             throw new NullPointerException();
         }

         // check object qualification for filteredObject
            if (!(filteredObject.getQualification() == ObjectQualification.DIMENSION ||
                    filteredObject.getQualification() == ObjectQualification.DETAIL))
            {
                // The filtered object must be a dimension or a detail.
                throw new IllegalArgumentException();
            }
            // Only the filtered object gets a usage check; the ranking object is checked for
            // qualification only.
            checkDataSourceObjectUsage(filteredObject, DataSourceObjectUsage.FILTER, true);

            // check object qualification for based on
            if (!(rankBasedOnObject.getQualification() == ObjectQualification.MEASURE))
            {
                // The ranking must be based on a measure.
                throw new IllegalArgumentException();
            }

            OMRank fRank = new OMRank(getI18n());
            fRank.setPodium(podium);
            fRank.setSize(size);
            fRank.setFilteredObject(filteredObject);
            fRank.setBasedOnObject(rankBasedOnObject);
            addIdentifiedNode(fRank);

        return fRank;
    }
    public RankCondition copyRankCondition(RankCondition rankCondition)
    {

       // DBG code
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(ConditionContainer) OMConditionContainer.copyRankCondition(rk=" + rankCondition, null);

       // DBG code

        if (!(rankCondition instanceof OMRank))
        {
            // The type check comes before the feature checks here, unlike copyAdvancedCondition.
            throw new IllegalArgumentException();
        }

        OMDataProvider dp = (OMDataProvider) getDataProvider();

        if (dp != null)
        {
            dp.checkSupported(DataProviderFeature.EDIT_QUERY);
            dp.checkSupported(QueryFeature.CREATE_RANK_CONDITION);
        }

        OMRank fRank = (OMRank) ((OMRank) rankCondition).createByCopy();
        add(fRank);
        fRank.identifieNodes();
        return fRank;
    }
    public FilterConditionNode getNode(String ID)
    {
       // DBG code
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(ConditionContainer) OMConditionContainer.getNode(ID=" + ID, null);

       // DBG code

        OMFilterContainer omFilterContainer = getRootNode().getContainer();
        // Nodes that are not under any query container cannot be looked up by ID.
        if (omFilterContainer == null)
            return null;

        // Assumes the root's container is a query; the lookup covers the whole query, not just
        // this container.
        return ((OMQuery) omFilterContainer).getFilterNodeByID(ID);
    }

    /**
     * @return the string representation of the container
     */
    public String getName()
    {
       // DBG code
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(ConditionContainer) OMConditionContainer.getName()", null);

       // DBG code
        return toString();
    }

    //--------------------------------------------------------------------------------
	// FilterConditionContainer API.
	//--------------------------------------------------------------------------------
	/**
	 * Create a filter condition container.
	 * @param operator logical operator of the new container
	 * @return created filter condition container.
	 */
    public FilterConditionContainer createFilterConditionContainer(LogicalOperator operator)
    {
       // DBG code
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(FilterConditionContainer) OMConditionContainer.createFilterConditionContainer operator=" + operator, null);

       // DBG code
         OMDataProvider dp = (OMDataProvider) getDataProvider();

         if (dp != null)
             dp.checkSupported(DataProviderFeature.EDIT_QUERY);

         if (operator == null)
             throw new NullPointerException();

        // Maps the public operator to the internal code, so an unknown operator becomes AND.
        OMConditionContainer fContainer = new OMConditionContainer(getI18n(), logicOp2Internal(operator));
    	addIdentifiedNode(fContainer);
        return fContainer;
    }
    //--------------------------------------------------------------------------------
	// FilterSetOperator API.
	//--------------------------------------------------------------------------------

	/**
     * get the current logical operator
     *
	 * @return LogicalOperator one out of And or Or
	 */
    public LogicalOperator getOperator()
    {
       // DBG code
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(FilterConditionContainer) OMConditionContainer.getOperator", null);

       // DBG code

        return internal2LogicOp(getValue());
    }

    /**
     * Set the logical operator attached to the filter set
     *
     * @param operator one out of And or Or
     */
    public void setOperator(LogicalOperator operator)
    {
       // DBG code
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(FilterConditionContainer) OMFilterSetOperator.setOperator operator=" + operator, null);

       // DBG code
         OMDataProvider dp = (OMDataProvider) getDataProvider();

         if (dp != null)
             dp.checkSupported(DataProviderFeature.EDIT_QUERY);

         if (operator == null)
             throw new NullPointerException();

         // The operator is stored only after the feature and null checks pass.
         setValue(logicOp2Internal(operator));
    }

    /**
     * get the parent node (filter node)
     *
	 * @return the parent node if it is a filter set operator, null otherwise.
	 */
    public TreeNode getParent()
    {
       // DBG code
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(TreeNode) OMFilterSetOperator.getParent", null);

       // DBG code
        CPITreeNode parent = getParentEx();
        // Parents that are not set operators, such as a query root, are hidden from the TreeNode
        // API.
        if (parent instanceof OMFilterSetOperator)
            return (TreeNode) parent;

        return null;
    }

	/**
	 * Maps by value(): 0 gives OR, 1 gives AND, and any other value falls back to AND.
	 */
	public static int logicOp2Internal(LogicalOperator logicalOperator)
    {
        switch (logicalOperator.value())
        {
            case 0:
                return OR;
            case 1:
                return AND;
        }
        return AND;
    }

    /**
     * Internal codes other than AND and OR fall back to LogicalOperator.AND.
     */
    public static LogicalOperator internal2LogicOp(int internalOperator)
    {
        switch (internalOperator)
        {
            case AND:
                return LogicalOperator.AND;
            case OR:
                return LogicalOperator.OR;
        }
        return LogicalOperator.AND;
    }


	//--------------------------------------------------------------------------------
	// Prompt utilities functions.
	//--------------------------------------------------------------------------------
	public static void addPrompt(OMFilterNode nodeInit, OMPromptWithOrder prompt)
	{
		// Registers the prompt in the prompt order of the query at the root of nodeInit's tree;
		// without a query it only logs a warning.
		OMQuery query = (OMQuery) (nodeInit).getRootNode().getContainer();
		if (query != null)
			query.getPromptOrderEx().add(prompt);
		else
			if (DBGMain.isWarnEnabled(nodeInit))
				DBGMain.log(2, nodeInit, "addPrompt: no query set!", null);
	}

	public static void removePrompt(OMFilterNode nodeInit, OMPromptWithOrder prompt)
	{
		// Mirror of addPrompt; a node outside a query only logs a warning.
		OMQuery query = (OMQuery) (nodeInit).getRootNode().getContainer();
		if (query != null)
			query.getPromptOrderEx().remove(prompt);
		else
			if (DBGMain.isWarnEnabled(nodeInit))
				DBGMain.log(2, nodeInit, "removePrompt: no query set!", null);
    }

    /**
     * accessor to this node
     *
     * @return String fast string representation of the node (for DEBUG)
     */
    public String toString()
    {
        // Builds " (" + children + ") ", joining children with a space and the operator's string
        // form; for two children a and b under OR this gives " (" + a + " " + OR + b + ") ".
        StringBuffer strBuf = new StringBuffer();
        strBuf.append(" (");
        int nbSub = getChildCount();
        for (int i = 0; i < nbSub; ++i)
        {
            FilterConditionNode child = getFilterConditionNode(i);
            // The operator goes between children, never before the first one.
            if (i > 0)
                strBuf.append(' ').append(internal2LogicOp(getValue()));
            strBuf.append(child);
        }
        strBuf.append(") ");
        return strBuf.toString();
    }

    public boolean equals(Object obj)
    {
        // Same object ?
        if (obj == this)
            return true;

        // Same class ?
        if (!(obj instanceof OMFilterSetOperator))
            return false;

        // Any set operator may compare equal, not only another OMConditionContainer; the operator
        // code and super.equals must both match.
        OMFilterSetOperator other = (OMFilterSetOperator) obj;

        // Check classes attributes
        return   super.equals(obj) &&
                 _value == other.getValue();
    }

    /**
     * Does nothing when the node is not yet under a container, so nodes must be attached before
     * they are identified.
     */
    protected void identifieNode()
    {
        OMFilterContainer filterContainer = getRootNode().getContainer();
        if (filterContainer != null)
        {
            filterContainer.setUniqueFilterID(this);
        }
    }
    //---------------------------------------------------------------------------------------------
	// PRIVATE Services.
	//---------------------------------------------------------------------------------------------
    /**
     * Check data source object usage
     */
    private boolean checkDataSourceObjectUsage(DataSourceObject v, DataSourceObjectUsage usage, boolean strict)
    {
        // The assert only runs when assertions are enabled; otherwise a null v fails at canUseAs.
        assert v != null;

        // Returns true as soon as the object allows the usage.
        if (v.canUseAs(usage))
            return true;

        // In strict mode a refused usage throws the usage-restriction exception named after the
        // object, with its stack trace reset to this point.
        if (strict)
        {
            // throw exception
            throw (RuntimeException) OMExceptionFactory.FILTER_USAGE_RESTRICTION.create(getI18n().getResources(),
                    v.getName(), null).fillInStackTrace();
        }
        // Non-strict callers skip the object instead of failing.
        return false;
    }
	//---------------------------------------------------------------------------------------------
	// DBG management.
	//---------------------------------------------------------------------------------------------
	static private final int  DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMConditionContainer.class);
}
