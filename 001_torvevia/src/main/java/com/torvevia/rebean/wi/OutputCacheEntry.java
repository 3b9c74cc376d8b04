package com.torvevia.rebean.wi;

/**
 * One output to compute in advance: a format and the locales to format it in.
 */
public interface OutputCacheEntry
{
    public OutputFormatType getOutputFormat();

    /**
     * An array, so one entry can cover several locales for the same format.
     */
    public String[] getFormattingLocales();
}
