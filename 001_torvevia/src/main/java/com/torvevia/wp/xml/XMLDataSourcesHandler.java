/*
 * Handler that exposes an XMLDataSources instance to its callers.
 */
package com.torvevia.wp.xml;

public interface XMLDataSourcesHandler extends XMLHandler
{
	public XMLDataSources getDataSources();
}
