/*
 * Query contract that can be cleared, given options, conditions and sampling, nested into
 * combined-query containers, and marked loaded.
 */
package com.torvevia.wp.xml;

public interface XMLCadenzaQuery 
{
	void clear();
	void clearPrompts();

	void setXmlOption(String pKey, boolean pFlag, String pLevel);
	
	XMLCombinedQueryContainer addCombinedQueryContainer(int pId, String pOperator);
	
	void setXmlCondition(String pType, XMLConditionContainer pXMLConditionContainer);
	void setLoaded(boolean pFlag);
	void setXmlSampling(String pType, String pHref);
}
