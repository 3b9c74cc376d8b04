/*
 * Accepts XMLDsInfo entries, can be cleared, and carries a loaded flag.
 */
package com.torvevia.wp.xml;

public interface XMLDataSources
{
	public void clear();

	public void addDsInfo(XMLDsInfo dsInfo);
	
	public boolean isLoaded();

	public void setLoaded(boolean b);
}
