package com.torvevia.rebean.wi;

/**
 * A cell that shows a fixed text.
 */
public interface FreeCell extends Cell
{
    public String getValue();

    public void setValue(String value);

    /**
     * Returns a ReportCell for this fixed-text cell.
     */
    public ReportCell toReportCell();
}
