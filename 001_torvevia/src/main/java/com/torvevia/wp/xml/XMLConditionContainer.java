/*
 * Builds a tree of query conditions: adds filters, preconditions, nested containers, subqueries,
 * ranks and calculations, removes filters, and checks whether an object key is a valid data
 * source.
 */
package com.torvevia.wp.xml;

public interface XMLConditionContainer
{
	XMLQueryFilterCondition addXmlFilter(String pTableId, String pOperator);
	XMLQueryFilterCondition addXmlPreCondition(String pTableId,	String pOperator);
	XMLConditionContainer addXmlContainer(String pOperator,	String pType);
	XMLQueryAdvancedFilter addXmlSubQuery(String pOperator,	String pValue, String pUid);
	XMLQueryAdvancedFilter addXmlRank(String pType, int pTup);
	XMLQueryAdvancedFilter addXmlCalculation(String pType, String pOperator, String pStructureOp);
	
	void removeXmlFilter(XMLQueryFilterCondition pFilter);
    boolean isValidDataSourceObject(String pObjectKey);
}
