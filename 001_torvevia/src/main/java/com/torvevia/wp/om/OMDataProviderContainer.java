/*
 * Finds or creates providers in an OMDataProviders list for the XML layer, then updates name,
 * optional source name and position.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.xml.XMLDataProviderContainer;

/**
 * Object model extension implementation for functionality in which xml could
 * search, or creates necessary {@link OMDataProvider} elements by id, name or
 * index.
 */
public class OMDataProviderContainer implements XMLDataProviderContainer
{

	private final OMDataProviders dps;

	public OMDataProviderContainer(final OMDataProviders dps)
	{
		this.dps = dps;
	}

	public Object getDP(final String id, final String name, final int index)
	{
		// Delegates with a null type, which reaches addDP only when a new provider is created.
		return getDP(id, name, index, null);
	}

	public Object getDP(final String id, final String name, final int index, final String dpType)
	{
		OMDataProvider dp = dps.getItemByID(id);
		if (dp == null)
		{
			// A lone provider without an ID is given this ID instead of adding a second provider.
			if (dps.getCount() == 1 && dps.getItem(0).getID() == null)
			{
				dp = dps.getItem(0);
				dp.setID(id);
			}
			else
			{
				dp = dps.addDP(id, null, dpType);
			}
		}
		if (name != null && name.length() > 0)
		{
			dp.setName(name, false);
		}
		// A negative index keeps the current position; otherwise the provider moves from its found
		// index to the requested one.
		if (index >= 0)
		{
			int itemIndex = dps.indexOf(dp);
			if (itemIndex != -1)
			{
				dps.moveItem(itemIndex, index, false, true);
			}
		}
		return dp;
	}

	public Object getDP(final String id, String name, final int index, final String dpType,
			final String sourceName)
	{
		OMDataProvider dp = dps.getItemByID(id);
		if (dp == null)
		{
			if (dps.getCount() == 1 && dps.getItem(0).getID() == null)
			{
				dp = dps.getItem(0);
				dp.setID(id);
			}
			else
			{
				dp = dps.addDP(id, null, dpType);
			}
		}
		if (name != null && name.length() > 0)
		{
			dp.setName(name, false);
		}
		if (sourceName != null && sourceName.length() > 0)
		{
			// A non-empty source name also marks the provider multilingual.
			dp.setSourceName(sourceName, false);
			dp.setMultilingual(true);
		}

		if (index >= 0)
		{
			int itemIndex = dps.indexOf(dp);
			if (itemIndex != -1)
			{
				dps.moveItem(itemIndex, index, false, true);
			}
		}
		return dp;
	}

}
