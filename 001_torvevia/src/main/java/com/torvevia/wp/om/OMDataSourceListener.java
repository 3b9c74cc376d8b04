package com.torvevia.wp.om;

/**
 * Listener for changes to a data source and for the end of its loading.
 */
public interface OMDataSourceListener extends OMXmlListener
{

    /**
     * Called when the DataSource is Changed
     */
    void dataSourceChanged();

    /**
     * Called when a DataSource has been loaded.
     */
    void dataSourceLoaded();

}
