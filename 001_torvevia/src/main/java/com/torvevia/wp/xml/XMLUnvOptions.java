package com.torvevia.wp.xml;

/**
 * Fetch limits (maximum rows and maximum fetch time) for reports that use a universe as source.
 */
public interface XMLUnvOptions
{
	/**
	 * Maximum rows to fetch from the universe.
	 */
	void setMaxRowFetch(int iLimit);
	
	void setMaxFetchTime(int iTime);
	
	int getMaxRowFetch();
	
	int getMaxFetchTime();
}
