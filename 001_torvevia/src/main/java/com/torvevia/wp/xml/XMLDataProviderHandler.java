package com.torvevia.wp.xml;

/**
 * Handler for XML data provider elements.
 */
public interface XMLDataProviderHandler extends XMLHandler {

	/**
	 * Part of an XML handler that builds data providers from parsed elements.
	 */
	public XMLQueryHandler getQueryHandler();

	public XMLDataProviderContainer getDPContainer();

	/**
	 * To propagate datasource information to the data provider.
	 */
	public XMLDataSourceHandler getDataSourceHandler();
	
	/**
	 * To propagate complex objects information to the data provider.
	 */
	public XMLCompObjsHandler getCompObjsHandler();	

	/**
	 * To propagate datasource information to the underlying datasource
	 * associated to the datadsourceitem.
	 */
	public void setDpDataSourceInfo(Object obj, XMLDsInfo dsInfo);
	
	/**
	 * Reports whether the data provider list has already been read, so it can be skipped.
	 */
	public boolean isDPListLoaded();
	public void setDPListLoaded(boolean b);
	
	/**
	 * Get the handler for custom datasource
	 *
	 */
	public XMLCustomDataSourceHandler getCustomDataSourceHandler();
	public void setDpEditOption(String id, String type, Object obj); 
	
	public XMLDataSourceParametersHandler getDSParameterHandler();
}
