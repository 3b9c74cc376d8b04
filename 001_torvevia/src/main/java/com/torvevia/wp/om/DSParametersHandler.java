/*
 * Receives callbacks that build data source parameter definitions and data provider parameter
 * values, and files them in the two maps of the document's data provider set. addParam keeps the
 * last parameter set in currentParams and switches to another set or creates one whenever the
 * parent key changes. createParameterValues selects or creates the values object for a provider,
 * and the following addValue calls write into it, so addValue must come after
 * createParameterValues.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.om.dsparams.OMDataSourceParameterValues;
import com.torvevia.wp.om.dsparams.OMDataSourceParameters;
import com.torvevia.wp.xml.XMLDataSourceParametersHandler;

public class DSParametersHandler extends OMOutputHandler implements XMLDataSourceParametersHandler
{
	private OMDataSourceParameters currentParams;
	private OMDataSourceParameterValues currentValues;

	public DSParametersHandler(OMDocument doc)
	{
		super(doc);
	}

	// Data Source parameters
	public void addParam(String parentKey, String key, String name, String attr, boolean comp)
	{
		// A different parent key means the cached set belongs to another data source; the map
		// lookup may return null, and the block below then creates and registers a new set.
		if (currentParams != null && !(CPIUtils.equals(parentKey, currentParams.getDataSourceID())))
			currentParams = (OMDataSourceParameters) getDataProviders()
					.getDSParamsMap().get(parentKey);

		if (currentParams == null)
		{
			currentParams = (OMDataSourceParameters) getDataProviders().getDSParamsMap().get(parentKey);
			if (currentParams == null)
			{
				currentParams = new OMDataSourceParameters(parentKey, getDocument());
				getDataProviders().getDSParamsMap().put(parentKey, currentParams);
			}
		}

		currentParams.addParameter(key, name, attr, comp);

	}

	// Data provider parameter values
	public void createParameterValues(String parentKey, String referenceName, boolean writeToFile)
	{
		OMDataProvider dp = null;
		OMDataSourceParameters params = null;
		// With a null parent key, the values are built with no provider and no parameter
		// definitions.
		if (parentKey != null)
		{
			dp = getDataProviders().getItemByID(parentKey);
			// The parameter definitions are keyed by the provider's data source ID, not by the
			// provider ID.
			params = (OMDataSourceParameters) getDataProviders().getDSParamsMap().get(dp.getDataSourceID());
		}

		// An existing values object for this provider is reused, so repeated calls add to it
		// instead of replacing it.
		currentValues = (OMDataSourceParameterValues) getDataProviders().getDSParamValuesMap().get(parentKey);
		if (currentValues == null)
		{
			currentValues = new OMDataSourceParameterValues(dp, params);
			getDataProviders().getDSParamValuesMap().put(parentKey, currentValues);
		}
		currentValues.addParameterValue(referenceName, writeToFile);
	}
	
	public void addValue(String key, String value)
	{
		currentValues.addValue(key, value);
	}
	
	private OMDataProviders getDataProviders()
	{
		return getDocument().getDataProviders(false);
	}
}
