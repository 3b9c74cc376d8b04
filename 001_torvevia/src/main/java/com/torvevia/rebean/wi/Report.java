/*
 * A report hands out its views in a chosen output format, optionally with extra properties, and
 * gives navigation by page and by section, block info and track data.
 */
package com.torvevia.rebean.wi;

import java.util.Properties;

/**
 * A report of a document: its views, pages and modes.
 */
public interface Report
{
    public String getName();

    public String getSourceName();

    public String getID();

    public String getPath();

    public ReportMode getReportMode();

    public void setReportMode(ReportMode reportMode);

    public PaginationMode getPaginationMode();

    public void setPaginationMode(PaginationMode paginationMode);

    public boolean getOutlineMode();

    public void setOutlineMode(boolean outline);

    public PageNavigation getPageNavigation();

    public SectionNavigation getSectionNavigation();

    public BlockInfo getBlockInfo();

    public Object getView(OutputFormatType outputFormat);

    public Object getView(OutputFormatType outputFormat, Properties params);

    /**
     * The XML views take an int filter instead of an OutputFormatType and, like getView, return a
     * plain Object that the caller must cast.
     */
    public Object getXMLView(int nXMLFilter);

    public Object getXMLView(int nXMLFilter, Properties params);

    public String[] getNamedInterfaces();

    public Object getNamedInterface(String interfaceName);

    public TrackDataInfo getTrackDataInfo();
}
