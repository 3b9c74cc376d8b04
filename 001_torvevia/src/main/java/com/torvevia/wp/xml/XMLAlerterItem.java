/*
 * Collects alerter conditions and takes an item's formula, formula action, content-reading mode,
 * number format object and graphics through setters.
 */
package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPIGraphics;

public interface XMLAlerterItem 
{
	void addXmlAlerterCondition(XMLAlerterCondition pXmlAlerterCondition);
	public void setFormula(String pFormula);
	public void setReadContentAs(String pReadContentAs);
	public void setFormulaAction(String pFormulaAction);
	public void setXmlFormatNumber(Object pDpi);
	public void setGraphics(CPIGraphics pGraphics);
}
