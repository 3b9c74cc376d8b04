package com.torvevia.rebean.wi;

/**
 * The report parts that a view shows.
 */
public interface ReportParts
{
    public int getCount();

    public ReportPart getItem(int index);

    public ReportPart getItem(String reference);

    public Object getView();
}
