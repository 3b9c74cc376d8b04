package com.torvevia.rebean.wi;

/**
 * A parameter of a data source
 */
public interface DataSourceParameter
{
    public String getName();

    public String getClassName();

    public DataSourceParameterType getType();

    /**
     * The default is a plain Object, while getType and getClassName describe what it holds.
     */
    public Object getDefaultValue();

    public boolean isRequired();
}
