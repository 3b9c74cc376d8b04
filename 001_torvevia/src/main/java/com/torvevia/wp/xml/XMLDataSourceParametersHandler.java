/*
 * XMLDataSourceParametersParser calls addParam for key-date definitions, and createParameterValues
 * followed by addValue calls for key-date values.
 */
package com.torvevia.wp.xml;

/**
 * Interface used to handle data source parameters.
 */

public interface XMLDataSourceParametersHandler extends XMLOutputHandler
{
	public void addParam(String dpid, String id, String caption, String defaultValue, boolean isRequired);
	public void createParameterValues(String dpid, String paramName, boolean isDefault);
	public void addValue(String paramName, String value);
}
