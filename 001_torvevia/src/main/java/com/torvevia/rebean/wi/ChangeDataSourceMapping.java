package com.torvevia.rebean.wi;

/**
 * How the objects of the data providers map to the objects of a new data source
 */
public interface ChangeDataSourceMapping
{
    public DataSource getOldDataSource();

    public DataSource getNewDataSource();

    public ChangeDataSourceObjectMapping[] getAllMappings();

    public int getDataProviderCount();

    public String getDataProviderName(int index);

    /**
     * index runs below getDataProviderCount and matches the index that getDataProviderName takes.
     */
    public ChangeDataSourceObjectMapping[] getMappingsForDataProvider(int index);
}
