package com.torvevia.wp.xml;

import java.util.Vector;

/**
 * Interface to the object that can supply prompt and context values to 
 * the parser, and receive them when done.
 *
 */

public interface XMLPromptHandler extends XMLHandler
{
	/**
	 * Factory used by XMLPrompts.readXml and XMLContexts.readXml to create the parsed objects.
	 */
	XMLLoadFactory getFactory();
    XMLDataProviderContainer getDPContainer();
    void displayPrompts(Vector prompts, Vector contexts);
    String getResponse();
    String getDocumentToken();

    // Force prompt status to be reinitialised
    void resetPromptStatus();
}
