package com.torvevia.rebean.wi;

import java.util.Properties;

/**
 * Options for creating a new document.
 */
public interface NewDocumentParameters
{
    public MultilingualOptions getMultilingualOptions();

    /**
     * Any further options beyond the multilingual ones, as a Properties table.
     */
    public Properties getProperties();
}
