/*
 * Declares lookups returning a data provider by data source ID, provider ID and query type,
 * optionally also by type and name.
 */
package com.torvevia.wp.xml;

/**
 * Exposes data provider lookup methods.
 */
public interface XMLDataProviderContainer {
	
	public Object getDP(String dsId, String dpId, int queryType);

	public Object getDP(String dsId, String partDpId, int queryType, String dpType);

	public Object getDP(String dsId, String partDpId, int queryType, String dpType, String dpName);

}
