package com.torvevia.rebean.wi;

/**
 * The value chosen for a data source parameter
 */
public interface DataSourceParameterValue
{
    public String getID();

    public DataSourceParameter getParameter();

    /**
     * The value is an untyped Object, and the parameter's type gives its class.
     */
    public Object getValue();

    public void setValue(Object value);

    public void addValue(Object value);

    public boolean isDefault();

    public void useDefault();
}
