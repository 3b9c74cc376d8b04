package com.torvevia.rebean.wi;

/**
 * How one object maps to an object of a new data source
 */
public interface ChangeDataSourceObjectMapping
{
    public DataSourceObject getFromObject();

    public DataSourceObject getToObject();

    /**
     * Only the target can be changed here, while the source object stays fixed.
     */
    public void setToObject(DataSourceObject targetObject);

    public ChangeDataSourceMappingDetail getMappingDetail();

    public ChangeDataSourceMapping getMapping();
}
