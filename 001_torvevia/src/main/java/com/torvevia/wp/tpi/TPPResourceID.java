package com.torvevia.wp.tpi;

import com.torvevia.wp.om.OMResourceID;

///////////////////////////////////////////////////////////////////////////////
// Class		: TPPResourceID
// Inherits		: OMResourceID
// Description	: ID of the tpp's resource bundles
///////////////////////////////////////////////////////////////////////////////
public class TPPResourceID extends OMResourceID
{

	/** The TPP Messages resources */
	public static final OMResourceID TPP_MESSAGES = new TPPResourceID("TPP_MESSAGES", "com.torvevia.wp.tpi.TPPMessages");

	/** *****************************************************************************/
	/**
		Constructor. 

		@param p_name the name (ID)
		@param	p_className the resource is a class. This is the name of the class.
	*/
	
	protected TPPResourceID(String p_name, String p_className)
	{
		super(p_name, p_className);
	}
}
