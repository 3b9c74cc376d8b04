/*
 * Holds child combined queries and nested containers that are joined by one set operator: union,
 * intersection or minus. The operator is kept as an internal int from 0 to 2 and converted to and
 * from CombinedQueryOperator by an offset of one. Children are added through the API methods
 * createQuery and createQueryContainer, which check data-provider features first, or through the
 * XML import methods, which skip those checks. Each new child is registered with the owning query
 * through setNodeUniqueID. writeXML writes the tree out recursively, and getAllCombinedQueries
 * collects its leaf queries depth-first.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.CombinedQueryOperator;
import com.torvevia.rebean.wi.DataProviderFeature;
import com.torvevia.rebean.wi.Query;
import com.torvevia.rebean.wi.QueryContainer;
import com.torvevia.rebean.wi.SamplingMode;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.XMLCadenzaQuery;
import com.torvevia.wp.xml.XMLCombinedQuery;
import com.torvevia.wp.xml.XMLCombinedQueryContainer;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.util.Vector;

public class OMCombinedQueryContainer extends OMQueryNode implements//
	DBGTraceable,
	XMLCombinedQueryContainer,
	QueryContainer
{
	private static final long serialVersionUID = 1L;

	public static final int UNION = 0;
	public static final int INTERSECTION = 1;
	public static final int MINUS = 2;
	public static final int NB_OPERATOR = 3;
	//
	private int _value;
	private OMI18n _i18n = null;
	//
	public static String[] _operatorNames = null;
	public static String[] _operatorXml = null;
	
	/**
	 *  Internal operator values start at 0, CombinedQueryOperator values start at 1.
	 */
	
	public static CombinedQueryOperator internal2Operator(int internalOperator){
		// Example: internal MINUS (2) becomes fromInt(3).
		return CombinedQueryOperator.fromInt(internalOperator + 1);
	}
	
	public static int operator2Internal(CombinedQueryOperator operator){
		// This is the inverse of internal2Operator, so an operator whose value() is 1 maps to
		// UNION (0); a null operator throws NullPointerException.
		return operator.value() - 1;
	}

	private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMCombinedQueryContainer.class);
	public OMCombinedQueryContainer(OMI18n i18n, int value)
	{
		// This container is created without an owning query, so the methods that call getQuery()
		// depend on the parent node supplying one.
		super(i18n, (OMQuery) null);
		_i18n = i18n;
		_value = value;

		if (_operatorNames == null)
			init();
	}

	public OMCombinedQueryContainer(OMI18n i18n, int value, OMQuery query)
	{
		super(i18n, query);
		_i18n = i18n;
		_value = value;

		if (_operatorNames == null)
			init();
	}

	public OMCombinedQueryContainer(OMI18n i18n, String sopValue,
		OMQuery query)
	{
		super(i18n, query);
		_i18n = i18n;
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this,
				"(ConditionContainer) OMConditionContainer() xmlName="
					+ sopValue, null);

		if (_operatorNames == null)
			init();

		// If no XML name matches exactly, the value stays UNION; the match is case-sensitive, so
		// "Minus" gives 2 but "minus" gives UNION. A null sopValue throws on compareTo.
		_value = UNION;
		for (int i = 0; i < NB_OPERATOR; i++)
			if (sopValue.compareTo(_operatorXml[i]) == 0)
			{
				_value = i;
				break;
			}
	}

	public OMCombinedQueryContainer(OMI18n i18n, OMCombinedQueryContainer set)
	{
		super(i18n, set);
		_i18n = i18n;
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8, this,
				"(ConditionContainer) OMConditionContainer() set=" + set,
				null);
		// Only the operator is copied here; the i18n comes from the argument, not from set.
		_value = set._value;
	}

	@Override
	public int getDebugClassID()
	{
		return DBG_CLASS_ID;
	}

	public OMFilterNode createByCopy()
	{
		// Builds the copy through the copy constructor, using this node's i18n.
		return new OMCombinedQueryContainer(_i18n, this);
	}

	public void writeXML(XMLWriter xmlWriter) throws IOException
	{
		int count = getChildCountEx();
		// An empty container writes nothing, so the output never holds an empty CombinedQuery
		// element.
		if (count == 0)
			return;

		xmlWriter.startElement("CombinedQuery");
		xmlWriter.addAttribute("ID", getID());
		xmlWriter.addAttribute("CombinedQueryOperator", getOperatorXmlName());

		// Each child writes itself inside this element, so nested containers produce nested
		// CombinedQuery elements.
		for (int i = 0; i < count; i++)
			getFilterNode(i).writeXML(xmlWriter);

		xmlWriter.endElement();
	}

	static void init()
	{
		// The array is indexed by the internal operator constants, so getOperatorXmlName(value)
		// only works for values 0 to 2.
		_operatorXml = new String[NB_OPERATOR];
		_operatorXml[UNION] = "Union";
		_operatorXml[INTERSECTION] = "Intersect";
		_operatorXml[MINUS] = "Minus";
	}

	public void setValue(int value)
	{
		// The value is stored unchecked, and getOperatorXmlName later indexes the XML name table
		// with it.
		_value = value;

	}

	public int getValue()
	{
		return _value;
	}

	public void setToNextValue()
	{
		// Cycles UNION → INTERSECTION → MINUS → UNION; any other value is left unchanged.
		if (_value == UNION)
			_value = INTERSECTION;
		else if (_value == INTERSECTION)
			_value = MINUS;
		else if (_value == MINUS)
			_value = UNION;
	}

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
		// The display name comes from the session's operator table, while the XML name comes from
		// the static _operatorXml table.
		return getSession().getOperators().getCQOperatorName(value);
	}

	public static String getOperatorXmlName(int value)
	{
		return _operatorXml[value];
	}

	@Override
	public String getDisplayName()
	{
		return getOperatorName();
	}

	@Override
	public boolean equals(Object other)
	{
		if (other == this)
			return true;
		if (!(other instanceof OMCombinedQueryContainer))
			return false;

		OMCombinedQueryContainer s = (OMCombinedQueryContainer) other;
		// Two containers are equal only if the parent comparison passes and their operators match.
		return super.equals(other) && _value == s.getValue();
	}

	/* ########################################### */
	/* #$ QueryContainer */
	/* ########################################### */
	public QueryContainer createQueryContainer(CombinedQueryOperator op)
	{
		if (DBGMain.isEnabled( 8, this))
			DBGMain.log(8, this, "(Query) OMCombinedQueryContainer.createQueryContainer(op=" + op + ")", null);
		
		OMQuery omQuery = getQuery();
		assert (omQuery != null);
		OMDataProvider dp = omQuery.getDataProvider();
		// Edit support is checked before anything is added, so a failed check leaves the tree
		// unchanged.
		dp.checkSupported(DataProviderFeature.EDIT_QUERY);

		// a combined query already exists: combining must be supported
		// and sampling is switched off
		if (omQuery.getCombinedQueriesEx().size() >= 1)
		{
			dp
				.checkSupported(DataProviderFeature.CREATE_COMBINED_QUERY);
			dp.getQuery().setSamplingMode(SamplingMode.NONE);
		}

		// The new container shares this container's owning query, and the API operator is
		// converted to the internal value.
		OMCombinedQueryContainer newOne =
			new OMCombinedQueryContainer(getI18n(),
				operator2Internal(op), omQuery);
		
		add(newOne);
		// The owning query registers the new node as well as this container holding it as a child.
		omQuery.setNodeUniqueID( newOne );
		
		return newOne;
	}

	/**
	 * Appends OMCombinedQuery children in child order and recurses into nested containers, so the
	 * result is depth-first; other node types are skipped.
	 */
	public void getAllCombinedQueries(Vector allCombinedqueries)
	{
		int nb = getChildCountEx();
		for (int i = 0; i < nb; i++)
		{
			OMFilterNode fn = getFilterNode(i);

			if (fn instanceof OMCombinedQuery)
			{// combined query found
				allCombinedqueries.add(fn);
			}
			else if (fn instanceof OMCombinedQueryContainer)
			{
				//iterate on container children
				OMCombinedQueryContainer cqc =
					(OMCombinedQueryContainer) fn;
				cqc.getAllCombinedQueries(allCombinedqueries);
			}
		}
	}

	/* ########################################### */
	/* #$ XMLCombinedQueryContainer (import)*/
	/* ########################################### */

	public XMLCombinedQueryContainer addCombinedQueryContainer(int nodeId,
		String operator, XMLCadenzaQuery query)
	{
		OMCombinedQueryContainer theCombinedQueryContainer;

		// The import path runs no feature checks, and the operator string is parsed by the string
		// constructor, so an unknown name becomes UNION.
		theCombinedQueryContainer =
			new OMCombinedQueryContainer(getI18n(), operator,
				(OMQuery) query);
		// Keeps the node ID read from the XML instead of the one the constructor assigns.
		theCombinedQueryContainer.setIDEx(nodeId);

		add(theCombinedQueryContainer);
		((OMQuery) query).setNodeUniqueID(theCombinedQueryContainer);
		return theCombinedQueryContainer;
	}

	public XMLCombinedQuery addCombinedQuery(int nodeId, String referDP,
		XMLCadenzaQuery query)
	{
		OMQuery omQuery = (OMQuery) query;
		OMCombinedQuery omCombinedQuery = new OMCombinedQuery(omQuery.getI18n(),(OMQuery) query, nodeId);
		// The referDP string from the import is handed to the new node before it is registered and
		// added.
		omCombinedQuery.parseNameID( referDP ) ;
		omQuery.setNodeUniqueID( omCombinedQuery );
		
		add(omCombinedQuery);
		return omCombinedQuery;
	}

	/* ########################################### */
	/* #$ QueryContainer (API)*/
	/* ########################################### */

	public CombinedQueryOperator getQueryContainerOperator()
	{
		if (DBGMain.isEnabled( 8, this))
			DBGMain.log(8, this,
				"(Query) OMCombinedQueryContainer.getQueryContainerOperator()",
				null);
	
		// For example, internal INTERSECTION (1) returns fromInt(2).
		return internal2Operator(_value);
	}

	public void setQueryContainerOperator(
		CombinedQueryOperator operator)
	{
		if (DBGMain.isEnabled( 8, this))
			DBGMain.log(8, this,
				"(Query) OMCombinedQueryContainer.setQueryContainerOperator(op=" + operator + ")",
				null);

		OMDataProvider dp = getQuery().getDataProvider();
		// EDIT_QUERY support is checked only when the operator actually changes, so setting the
		// current operator again needs no edit support.
		if (operator != internal2Operator(_value)){
			dp.checkSupported(DataProviderFeature.EDIT_QUERY);
			_value = operator2Internal(operator);
		}
	}

	public Query createQuery()
	{
		if (DBGMain.isEnabled( 8, this))
			DBGMain.log(8, this,
				"(Query) OMCombinedQueryContainer.createQuery()", null);

		OMQuery omQuery = getQuery();
		OMDataProvider dp = omQuery.getDataProvider();
		dp.checkSupported(DataProviderFeature.EDIT_QUERY);

		// a combined query already exists: combining must be supported
		// and sampling is switched off
		if (omQuery.getCombinedQueriesEx().size() >= 1)
		{
			dp.checkSupported(DataProviderFeature.CREATE_COMBINED_QUERY);
			dp.getQuery().setSamplingMode(SamplingMode.NONE);
		}

		// The node ID is -1 here, whereas addCombinedQuery passes the ID read from the XML.
		OMCombinedQuery newOne = new OMCombinedQuery(omQuery.getI18n(),omQuery, -1);
		
		add(newOne);
		omQuery.setNodeUniqueID( newOne );

		return newOne;
	}

}
