package com.torvevia.wp.xml;

/**
 * XMLQueryFilterCondition.
 * Interface for the XML-Basic Filter Condition Object.
 */
public interface XMLQueryFilterCondition {
	
	/**
	 * Defines a property path inside the object directory.
	 * With more than one Object it means that we describe an self join or referential expression
	 * e.g. "Resort\Sales\Revenue" 
	 * 
	 * @param id The path inside the Object directory.
	 */
	void addXmlFilteredObject(String id);
	
	/**
	 * Defines the operator for binary relation operations.
	 * 
	 * @param op The operator.
	 */
	void setXmlOperator(String op);
	
	/**
	 * Describe the operand of the relation.
	 * 
	 * @return The new generated QueryFilterOperand object.
	 */
	XMLQueryFilterOperand addXmlOperand();

}
