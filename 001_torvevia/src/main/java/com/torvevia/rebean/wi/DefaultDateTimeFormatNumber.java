package com.torvevia.rebean.wi;

/**
 * Default date-time format with its date part and its time part.
 */
public interface DefaultDateTimeFormatNumber extends FormatNumber
{
    /**
     * There are three formats here: date only, date with time, and time only.
     */
    public FormatNumber getDateFormatting();

    public FormatNumber getDateTimeFormatting();

    public FormatNumber getTimeFormatting();
}
