package com.torvevia.wp.xml;

/**
 * XMLQueryFilterOperand.
 * Interface for the operand of an XML-Basic Filter Condition Object.
 */
public interface XMLQueryFilterOperand {
	
	/**
	 * Adds a free value.
	 * 
	 * @param id The next free value string object 
	 */
	void addXmlFreeValue(String id);

	/**
	 * Adds lov value.
	 * 
	 * @param id The lov value string.
	 * @param desc The lov description.
	 */
	void addXmlValueFromLov(String id, String desc);

	/**
	 * Adds an xml object.
	 * 
	 * @param id The object id of the object to be added.
	 */
	void addXmlObject(String id);
	
	/**
	 * Adds a data provider object.
	 * 
	 * @param providerId The data provider id the add the object to.
	 * @param id The object name to be added.
	 */
	void addXmlDPObject(String providerId, String id);
	
	/**
	 * Adds a prompt. 
	 * 
	 * @return The new added prompt.
	 */
	XMLPrompt addXmlPrompt(boolean isUsed, boolean mandatory, boolean select, boolean restriction, int promptType);
}
