package com.torvevia.rebean.wi;

/**
 * A part of a report that a view shows.
 */
public interface ReportPart
{
    public String getTemporaryReference();

    public String getUniqueReference();

    public Report getReport();
}
