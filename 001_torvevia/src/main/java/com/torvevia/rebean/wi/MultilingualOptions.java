package com.torvevia.rebean.wi;

/**
 * Whether a document is localized and in which locale it is formatted.
 */
public interface MultilingualOptions
{
    public boolean isMultilingualEnabled();

    /**
     * The locale is given as a string name, not a java.util.Locale.
     */
    public String getLocale();
}
