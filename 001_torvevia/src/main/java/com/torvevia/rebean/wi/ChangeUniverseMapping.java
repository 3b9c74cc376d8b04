package com.torvevia.rebean.wi;

/**
 * How the data sources of an old universe map to those of a new one
 */
public interface ChangeUniverseMapping
{
    /**
     * The universes are named by ID strings, not by DataSource objects.
     */
    public String getOldUniverseID();

    public String getNewUniverseID();

    public ChangeDataSourceMapping[] getDataSourceMappings();
}
