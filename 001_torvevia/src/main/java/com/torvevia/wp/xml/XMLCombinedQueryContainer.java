/*
 * Nests further containers or combined queries, each given an id, operator and owning query.
 */
package com.torvevia.wp.xml;

public interface XMLCombinedQueryContainer 
{
	XMLCombinedQueryContainer addCombinedQueryContainer(int pId,
			String pOperator, XMLCadenzaQuery pXMLCadenzaQuery);
	
	XMLCombinedQuery addCombinedQuery(int pId,
			String pOperator, XMLCadenzaQuery pXMLCadenzaQuery);

}
