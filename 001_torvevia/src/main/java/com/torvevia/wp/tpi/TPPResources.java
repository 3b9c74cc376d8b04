package com.torvevia.wp.tpi;

import com.torvevia.wp.om.OMResources;

///////////////////////////////////////////////////////////////////////////////
// Class		: TPPResources
// Inherits		: OMResources
// Description	: Locale dependent messages for the tpp layer.
///////////////////////////////////////////////////////////////////////////////
public class TPPResources extends OMResources
{
	/**
	 * This must name the same messages class as TPP_MESSAGES in TPPResourceID, so both lookups
	 * find the same bundle.
	 */
	protected String getMessagesClassName()
	{
		return "com.torvevia.wp.tpi.TPPMessages";
	}
	/**
		Return the package path of the tpp layer
	*/
	protected String getPackagePath()
	{
		// This path has a different prefix from the package of this class.
		return "com/bo/wp/tpi/";
	}

	/** *************************************************************************/
	/**
		Initialization hook; nothing to do for the tpp layer.
	*/
	protected void doMyInit()
	{}

	public static String getLocalized(String key)
	{
		// Always goes through the factory's shared TPPResources instance, so no object is needed
		// to call it.
		return TPPFactory.getTPPFactory().getTPPResources().getLocalizedString(key);
	}

}
