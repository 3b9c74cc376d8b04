/*
 * Gives drill access to a report: the hierarchies, free dimensions and details it can use, the
 * drill bar of filters, each block's drill data by ID, and a DrillPath that the caller edits to
 * say what the next drill does. beginDrill and snapshot return a Report. The calls that reach the
 * server declare ServerException and CommunicationException, while the option, path and
 * element-list accessors do not.
 */
package com.torvevia.rebean.wi;

/**
 * Drill on a report, got through Report.getNamedInterface("DrillInfo").
 */
public interface DrillInfo
{
    public DrillHierarchies getContainingHierarchies(String dimID) throws ServerException, CommunicationException;

    public DrillDimensions getFreeDrillDimensions() throws ServerException, CommunicationException;

    public DrillDetails getFreeDrillDetails() throws ServerException, CommunicationException;

    public DrillBlock getDrillBlock(String id);

    public DrillBar getDrillBar() throws ServerException, CommunicationException;

    public boolean isActive();

    public boolean willGoOutOfScope() throws CommunicationException, ServerException;

    public String getActiveBlockID();

    public DrillOption getDrillOption();

    public void setDrillOption(DrillOption option);

    public DrillElements addQueryConditions();

    public DrillElements removeQueryConditions();

    public DrillPath getDrillPath();

    public DrillHierarchies getDrillHierarchies() throws ServerException, CommunicationException;

    public Report beginDrill() throws ServerException, CommunicationException;

    public void endDrill() throws ServerException, CommunicationException;

    public void executeDrill() throws ServerException, CommunicationException;

    public DrillElements extendScopeOfAnalysis();

    public Report snapshot() throws ServerException, CommunicationException;
}
