package com.torvevia.wp.xml;

/**
* handler providing the data sources of data providers
*/
public interface XMLDataSourceHandler extends XMLHandler
{
	// return data source associated with data provider
	public XMLDataSource getDpDataSource(Object dp);
}
