package com.torvevia.rebean.wi;

/**
 * A condition value that is a data source object
 */
public interface ConditionObjectValue extends FilterConditionValue
{
    /**
     * The value is a data source object, not a constant.
     */
    public DataSourceObject getDataSourceObject();

    public Lov getLOV();

    public boolean isPreCondition();
}
