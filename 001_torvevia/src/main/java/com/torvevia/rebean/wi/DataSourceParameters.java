package com.torvevia.rebean.wi;

/**
 * The parameters of a data source
 */
public interface DataSourceParameters
{
    public int getCount();

    public DataSourceParameter getParameter(int index);

    /**
     * This returns a set of values for the parameters of this object.
     */
    public DataSourceParameterValues createValues();
}
