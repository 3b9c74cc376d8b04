/*
 * Contract that DrillInfoImpl forwards its drill work to. DrillInfoImpl registers itself through
 * setBODrillInfo in its constructor, then delegates state queries, hierarchy and free-dimension
 * lookups, drill begin/execute/end and snapshots. Calls that reach the server declare
 * ServerException and CommunicationException.
 */
package com.torvevia.rebean.wi;

public abstract interface DrillInfoComAdapter
{
  public abstract void setBODrillInfo(DrillInfoImpl drillInfo);

  public abstract boolean isDrillable();

  public abstract boolean isActive();

  public abstract boolean isOutOfScope()
    throws CommunicationException, ServerException;

  public abstract String getActiveBlockID();

  public abstract DrillOption getDrillOption();

  public abstract DrillPath getDrillPath();

  public abstract void setActive(boolean active);

  public abstract DrillBar getDrillBar()
    throws ServerException, CommunicationException;

  public abstract void setDrillPath(DrillPath drillPath);

  public abstract DrillHierarchies getDrillHierarchies()
    throws ServerException, CommunicationException;

  /**
   * DrillInfoImpl adds its report to the drill map before calling this and returns the Report
   * given here.
   */
  public abstract Report beginDrill()
    throws ServerException, CommunicationException;

  /**
   * DrillInfoImpl removes its report from the drill map before calling this.
   */
  public abstract void endDrill()
    throws ServerException, CommunicationException;

  public abstract void executeDrill()
    throws ServerException, CommunicationException;

  public abstract DrillDimensions getFreeDrillDimensions()
    throws ServerException, CommunicationException;

  public abstract DrillDetails getFreeDrillDetails()
    throws ServerException, CommunicationException;

  public abstract void addQueryFilter(String filter);

  public abstract DrillElements extendScopeOfAnalysis();

  public abstract Report snapshot()
    throws ServerException, CommunicationException;

  public abstract DrillBlock getDrillBlock(String blockID);
}
