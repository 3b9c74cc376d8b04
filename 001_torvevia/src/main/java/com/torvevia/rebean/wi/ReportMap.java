package com.torvevia.rebean.wi;

/**
 * The map of a document: one root node per report, with the sections below it.
 */
public interface ReportMap
{
    public ReportMapNode getNodeFromPath(String sPath);

    public ReportMapNodes getStructure();

    public boolean isIncremental();

    public void synchronize(String outlineMode);

    public void refresh();
}
