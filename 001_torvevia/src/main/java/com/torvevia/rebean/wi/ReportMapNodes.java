package com.torvevia.rebean.wi;

/**
 * The root nodes of a report map, one per report.
 */
public interface ReportMapNodes
{
    public ReportMapNode getChildAt(int index);

    public int getChildCount();
}
