/*
 * Walks the element children of a prompt dictionary or context dictionary element and turns each
 * recognised child into a prompt or context object, appending it to a Vector the caller supplies.
 * XMLPrompts.readXml builds the prompts and XMLContexts.readXml builds the contexts, both through
 * the factory the handler supplies. Text, comments and other non-element nodes are skipped.
 * Unrecognised element tags are only logged as warnings, when warning logging is enabled.
 */
package com.torvevia.wp.xml;

import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLPromptParser implements DBGTraceable
{
	/**
	 * Tag names are compared with equals, so matching is case-sensitive.
	 */
	public static final String PROMPTDICT	= "PROMPTDICT";
    public static final String PROMPT       = "PROMPT";
	private static final String PROMPTGROUP	= "PROMPTGROUP";
	public static final String CONTEXTDICT	= "CONTEXTDICT";
	private static final String CONTEXTLIST	= "CONTEXTLIST";

	private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID( XMLPromptParser.class);
    public int getDebugClassID(){ return DBG_CLASS_ID; }
    
    /**
     * Appends to prompts in document order. A null parse result is dropped, and so is a prompt
     * when the Vector already holds one equal to it by equals, so existing entries are never
     * replaced or removed.
     */
    public static void parsePromptDict( Element promptDict, XMLPromptHandler handler, Vector prompts)
	{
		final NodeList promptChildren = promptDict.getChildNodes();
		final int promptChildCount = promptChildren.getLength();
		for ( int i=0; i<promptChildCount; i++)
		{
			final Node promptChild = promptChildren.item( i);
			if ( promptChild != null && promptChild.getNodeType() == Node.ELEMENT_NODE )
			{
				final Element promptElement = (Element) promptChild;
				final String elementTag = promptElement.getTagName();
				if ( elementTag.equals( PROMPT) || elementTag.equals( PROMPTGROUP))
				{
					XMLPrompt prompt = parsePrompt( promptElement, handler);
					if (prompt != null) {
						/* make sure the prompt is not already there */
						if (!prompts.contains(prompt))
							prompts.addElement(prompt);
					}
					
				}
				else
				{
                    if ( DBGMain.isWarnEnabled( XMLPromptParser.class))
                    {
                        // level 2: warning
                        DBGMain.log( 2, XMLPromptParser.class, "Unrecognized PromptDict element: " + elementTag, null);
                    }
				}
			}
		}
	}

	/**
	 * Follows the same scheme as parsePromptDict, but only CONTEXTLIST children are parsed and
	 * deduplicated into contexts.
	 */
	public static void parseContextDict( Element contextDict, XMLPromptHandler handler, Vector contexts)
	{
		final NodeList contextChildren = contextDict.getChildNodes();
		final int contextChildCount = contextChildren.getLength();
		for ( int i=0; i<contextChildCount; i++)
		{
			final Node contextChild = contextChildren.item( i);
			if ( contextChild != null && contextChild.getNodeType() == Node.ELEMENT_NODE )
			{
				final Element contextElement = (Element) contextChild;
				final String elementTag = contextElement.getTagName();
				if ( elementTag.equals( CONTEXTLIST))
				{
					XMLContext context = parseContext( contextElement, handler);
					if (context != null) {
						/* make sure the context is not already there */
						if (!contexts.contains(context))
							contexts.addElement(context);
					}
				}
				else
				{
                    if ( DBGMain.isWarnEnabled( XMLPromptParser.class))
                    {
                        // level 2: warning
                        DBGMain.log( 2, XMLPromptParser.class, "Unrecognized ContextDict element: " + elementTag, null);
                    }
				}
			}
		}
	}


    /**
     * Passes a null newParam, so for a PROMPT element the factory builds the prompt from its DPID,
     * DPNAME and DPTYPE attributes.
     */
    public static XMLPrompt parsePrompt( Element promptElement, XMLPromptHandler handler)
	{
        return parsePrompt( promptElement, handler, null);
    }

    /**
     * For single prompts, newParam goes to the factory's createPrompt(Object); for groups it is
     * forwarded to every nested readXml call. clientDsId starts as null here.
     */
    public static XMLPrompt parsePrompt( Element promptElement, XMLPromptHandler handler, Object newParam)
	{
		XMLPrompt prompt = XMLPrompts.readXml( promptElement, handler.getFactory(), newParam, null);
		return prompt;
	}

	public static XMLContext parseContext( Element contextElement, XMLPromptHandler handler)
	{
		XMLContext newContext = XMLContexts.readXml( contextElement, handler.getFactory());
		return newContext;
	}


}
