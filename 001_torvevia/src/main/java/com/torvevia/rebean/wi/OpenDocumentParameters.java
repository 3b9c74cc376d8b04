/*
 * Read-only options handed over when a document is opened: scheduling, skipping refresh on open, a
 * track data reference document, locale options and extra properties.
 */
package com.torvevia.rebean.wi;

import java.util.Properties;

/**
 * Options for opening a document.
 */
public interface OpenDocumentParameters
{
    public boolean isForScheduling();

    public boolean isIgnoreRefreshOnOpen();

    public int getTrackDataReferenceDocId();

    public MultilingualOptions getMultilingualOptions();

    public Properties getProperties();
}
