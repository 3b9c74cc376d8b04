package com.torvevia.wp.xml;

/**
 * This interface must be implemented by handlers of the Query Filter
 * related sections.
 */
public interface XMLQueryFilterHandler extends XMLHandler {

	/** @return An active prompt handler or null. */ 
	public XMLPromptHandler getPromptHandler();
}
