package com.torvevia.rebean.wi;

/**
 * The values chosen for the parameters of a data source
 */
public interface DataSourceParameterValues
{
    public int getCount();

    public DataSourceParameterValue getValue(int index);

    /**
     * The values belong to a data provider, which this getter returns.
     */
    public DataProvider getDataProvider();
}
