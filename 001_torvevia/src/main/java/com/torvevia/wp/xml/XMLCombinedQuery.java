/*
 * Lets a combined query gain result and scope objects, a condition container and sort objects.
 */
package com.torvevia.wp.xml;

public interface XMLCombinedQuery 
{
	Object addObjectToQuery(String pObjectId);
	Object addObjectToScope(String pObjectId);

	XMLConditionContainer setXmlConditionContainer(String pOperator, String pLevel);
	void addQuerySortObject(String pStructureUid, String pRank);
}
