/*
 * Setter contract for one alerter condition's filtered object, operator and operands.
 */
package com.torvevia.wp.xml;

public interface XMLAlerterCondition 
{
	void setXmlFilteredObject(String pFilteredObject);
	void setXmlOperator(String pOperator);
	void setOperands(String pOperands);
	void setXmlOperandObject(String pOperandObject);
}
