/*
 * A report as a container of page header, body and page footer, each made by a create method and
 * read back by a get method, plus page setup, hyperlink colors and track data.
 */
package com.torvevia.rebean.wi;

import java.awt.Color;

/**
 * A report: its page header, body and page footer.
 */
public interface ReportContainer extends ReportElementContainer
{
    public PageHeaderFooter createPageHeader();

    public PageHeaderFooter createPageFooter();

    public ReportBody createReportBody();

    public PageHeaderFooter getPageHeader();

    public PageHeaderFooter getPageFooter();

    public ReportBody getReportBody();

    public PageInfo getPageInfo();

    public Color getHyperlinkColor();

    public void setHyperlinkColor(Color color);

    public Color getVisitedHyperlinkColor();

    public void setVisitedHyperlinkColor(Color color);

    public TrackDataInfo getTrackDataInfo();
}
