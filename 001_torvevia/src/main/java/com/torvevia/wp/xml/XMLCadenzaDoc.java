package com.torvevia.wp.xml;

/**
 * Cadenza document that a parser fills through its setters and that later code can extend through
 * getCadenzaQuery.
 */
public interface XMLCadenzaDoc 
{
	void setToken(String pToken);
	void setXmlProperty(String pKey, String pValue);
	void setXmlOption(String pKey, boolean pValue);
	void setXmlInfo(String pKey, String pValue);
	void addReportInDrillMode(String pDpiId);
	
	/** Returns the Cadenza query part of this Cadenza document. 
	 * The returned element can be used to dynamically add information 
	 * to the Cadenza document.
	 */
	XMLCadenzaQuery getCadenzaQuery();
}
