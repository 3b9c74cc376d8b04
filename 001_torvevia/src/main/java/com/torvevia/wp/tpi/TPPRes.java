package com.torvevia.wp.tpi;

import com.torvevia.wp.om.OMRes;
import com.torvevia.wp.util.ResourceManager;
import com.torvevia.wp.util.Resources;

import java.util.Locale;

///////////////////////////////////////////////////////////////////////////////
// Class		: TPPRes
// Inherits		: OMRes
// Description	: Locale dependent messages for the tpp layer.
///////////////////////////////////////////////////////////////////////////////
public class TPPRes extends OMRes
{
	/**
	 * Transient, so after deserialisation it is null and gets loaded again on first use.
	 */
	private transient Resources tppResources;
	
	/** ****************************************************************/
	/**
		Constructor with locale.
		@param locale the locale to use
	*/

	public TPPRes(Locale locale)
    {
    	super(locale);
    }

	/** ****************************************************************/
	/**
		Return the Resources (tpp) depending of this locale.
			
		@return the resources bundle or null if none.
	*/
	public synchronized Resources getTPPResources()
	{
		if (tppResources == null)
		{
			// The bundle may still be null here, in which case the next call tries to load it
			// again.
			tppResources = ResourceManager.getInstance().get(TPPResourceID.TPP_MESSAGES, getLocale());
		}
		return tppResources;
	}

	/** ****************************************************************/
	/**
		Return the localized string for the specified key.
		
		@param key the id of the string
		@return the localized message that depends on the locale, or null 
	*/
	
	public String getTPPString(String key)
	{
		final String message;
		final Resources res = getTPPResources();
		// Returns null rather than throwing when no bundle is available for this locale.
		if (res != null)
			message = res.getString(key);
		else
			message = null;
		return message;
	}
	/** ****************************************************************/
	/**
		Set the tpp Resources to use.
			
		@param res the resources to use
	*/
	public void setTPPResources(Resources res)
	{
		// Replaces the bundle used from now on; passing null makes the next getTPPResources call
		// load it again.
		tppResources = res;
	}

}
