package com.torvevia.rebean.wi;

/**
 * The page header or the page footer of a report.
 */
public interface PageHeaderFooter extends ReportElementContainer, Decoration
{
    /**
     * True for the page header, false for the page footer. One interface serves both.
     */
    public boolean isHeader();

    public FreeCell createFreeCell(String text);

    public ReportCell createReportCell(ReportExpression expr);

    public double getHeight();

    public void setHeight(double height);
}
