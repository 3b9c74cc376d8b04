/*
 * Gathers the styles, filter prompts and report expressions collected for one document reference,
 * with expressions keyed by their XML ID.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.xml.XMLStyles;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public class OMDictionnary implements Serializable
{	
	private Vector _prompts;
	private XMLStyles _styles;	  
	private Hashtable _expressions;
	
	OMReference m_oRef=null;

	public OMDictionnary(OMReference oRef)
	{
		m_oRef=oRef;
		// This constructor builds fresh styles from the reference; the second one adopts styles
		// that already exist.
		_styles = new XMLStyles(m_oRef);
		_prompts = new Vector();
		_expressions = new Hashtable();
	}
	
	public OMDictionnary(XMLStyles styles,OMReference oRef)
	{
		m_oRef=oRef;
		_styles = styles;
		_prompts = new Vector();
		_expressions = new Hashtable();
	}

	public void reset()
	{
		// Clears the three containers in place, so holders of getStyles keep a valid, empty
		// object.
		_styles.clear();
		_prompts.removeAllElements();
		_expressions.clear();
	}

	public XMLStyles getStyles()
	{
		return _styles;	
	}

	public void addPrompt(OMFilterPrompt p)
	{
		_prompts.addElement(p);
	}
	
	public void addExpression(OMReportExpression e)
	{
		// getXmlId may allocate an ID on this first call.
		int xid = e.getXmlId();
		OMReportExpression temp = (OMReportExpression) _expressions.get(new Integer(xid));
		// The first expression stored under an ID is kept. For example, a second expression that
		// also reports ID 5 is ignored.
		if (temp == null)
			_expressions.put(new Integer(xid), e);
	}
   
   
}
