/*
 * Declares a where condition that collects simple, advanced and set-operator filters and exposes
 * its data source.
 */
package com.torvevia.wp.xml;

public interface XMLWhereCondition 
{
	void addXmlFilter(XMLFilterCondition filterCondition);    
	void addXmlFilter(XMLAdvancedFilter complexCondition);    
	void addXmlFilter(XMLSetOperatorCondition operator);    
	XMLDataSource getXmlDataSource();    
}
