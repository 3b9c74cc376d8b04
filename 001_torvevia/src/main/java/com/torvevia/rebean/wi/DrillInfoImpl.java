/*
 * Front object for drilling on a report. Most queries and actions go straight to a
 * DrillInfoComAdapter. This class keeps the report link, a lazily created path, option and two
 * query-condition sets, two filter lists, and the generate-output flag. beginDrill and endDrill
 * add or remove the report in the report's drill map before calling the adapter. setDrillOption
 * restarts a drill when the output flag changes while drilling is active.
 */
package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;

public final class DrillInfoImpl
  implements DrillInfo, Serializable
{
  private static Logger m_logger = Logger.getInstance(DrillInfo.class.getName());

  private DrillInfoComAdapter m_comadapter = null;
  private ReportImpl m_report = null;

  private DrillPath m_drillPath = null;
  private DrillOption m_drillOption = null;

  /**
   * Both lists are recreated empty by removeFilterList at construction and by erasePaths. The
   * getters return the live lists, so callers change them in place.
   */
  private ArrayList _filterToBeRemoved = null;
  private ArrayList _filterToBeAdded = null;
  private DrillElements m_queryConditions = null;
  private DrillElements m_queryConditionsToRemove = null;

  /**
   * Defaults to true. It is copied into the option on every getDrillOption and passed to
   * addReportInDrillMap on each begin.
   */
  private boolean mustGenerateDrillOutput = true;

  public DrillInfoImpl(DrillInfoComAdapter comadapter, ReportImpl report)
  {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillInfo()");
    }
    this.m_comadapter = comadapter;
    // This runs before m_report is assigned, so getReport called back during setBODrillInfo
    // returns null.
    this.m_comadapter.setBODrillInfo(this);
    this.m_report = report;
    removeFilterList();
  }

  private void removeFilterList()
  {
    this._filterToBeRemoved = new ArrayList();
    this._filterToBeAdded = new ArrayList();
  }

  public DrillInfoComAdapter getComAdapter() {
    return this.m_comadapter;
  }

  public ReportImpl getReport() {
    return this.m_report;
  }

  /**
   * Fetches every hierarchy from the adapter and compares each of its dimension IDs with dimID
   * using equals. The inner loop does not stop at a match, so a hierarchy is added once per
   * matching dimension. Example: hierarchies A(d1,d2) and B(d3) with dimID d2 give a result
   * holding only A.
   */
  public DrillHierarchies getContainingHierarchies(String dimID)
    throws ServerException, CommunicationException
  {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillInfo.getContainingHierarchies dimensionID=" + dimID);
    }
    DrillHierarchies hierarchies = getDrillHierarchies();
    DrillHierarchiesImpl subHierarchies = new DrillHierarchiesImpl(this);
    for (int i = 0; i < hierarchies.getCount(); i++) {
      DrillHierarchy hierarchyItem = hierarchies.getItem(i);
      DrillDimensions dimensions = hierarchyItem.getDrillDimensions();
      for (int j = 0; j < dimensions.getCount(); j++) {
        if (dimensions.getItem(j).getID().equals(dimID)) {
          subHierarchies.addItem(hierarchyItem);
        }
      }
    }
    return subHierarchies;
  }

  public DrillDimensions getFreeDrillDimensions()
    throws ServerException, CommunicationException
  {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillInfo.getFreeDrillDimensions");
    }
    return this.m_comadapter.getFreeDrillDimensions();
  }

  public DrillDetails getFreeDrillDetails() throws ServerException, CommunicationException {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillInfo.getFreeDrillDetails");
    }
    return this.m_comadapter.getFreeDrillDetails();
  }

  public DrillBlock getDrillBlock(String id) {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillInfo.getDrillBlock BlockID=" + id);
    }
    return this.m_comadapter.getDrillBlock(id);
  }

  public DrillBar getDrillBar() throws ServerException, CommunicationException {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillInfo.getDrillBar");
    }
    return this.m_comadapter.getDrillBar();
  }

  public boolean isActive() {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillInfo.isActive");
    }
    return this.m_comadapter.isActive();
  }

  public void setActive(boolean isActive) {
    this.m_comadapter.setActive(isActive);
  }

  public boolean willGoOutOfScope() throws CommunicationException, ServerException {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillInfo.willGoOutOfScope");
    }
    return this.m_comadapter.isOutOfScope();
  }

  public String getActiveBlockID()
  {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillInfo.getActiveBlockID");
    }
    return this.m_comadapter.getActiveBlockID();
  }

  public DrillOption getDrillOption() {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillInfo.getDrillOption");
    }
    // Created lazily. The flag is pushed on every call, so later setGenerateDrillOutput changes
    // show up in the returned option.
    if (this.m_drillOption == null) {
      this.m_drillOption = new DrillOptionImpl(this);
    }
    this.m_drillOption.setGenerateDrillOutput(this.mustGenerateDrillOutput);
    return this.m_drillOption;
  }

  public void setDrillOption(DrillOption option) {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillInfo.setDrillOption option=" + option);
    }
    // Reads the flag from the option passed in. hasChanged compares this instance's flag with that
    // new option's flag. Example: instance true, new option false gives hasChanged = true and the
    // instance flag becomes false.
    boolean newMustGenerateDrillOutput = option.getGenerateDrillOutput();
    boolean hasChanged = this.mustGenerateDrillOutput != newMustGenerateDrillOutput;
    this.m_drillOption = option;
    ((DrillOptionImpl)this.m_drillOption).setInfo(this);
    this.mustGenerateDrillOutput = newMustGenerateDrillOutput;
    // Restarts only when the flag changed and drilling is active. The report is re-added to the
    // drill map with the new flag, then the adapter begins again, and the Report it returns is
    // discarded.
    if (hasChanged)
      if (this.m_comadapter.isActive()) {
        this.m_report.addReportInDrillMap(this.mustGenerateDrillOutput);
        this.m_comadapter.beginDrill();
      }
  }

  public DrillElements addQueryConditions()
  {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillPath.getFrom");
    }
    // One instance is created on first call and the same one is returned afterwards for callers to
    // fill.
    if (this.m_queryConditions == null) {
      this.m_queryConditions = new DrillElementsImpl(true, this.m_report.getI18n());
    }
    return this.m_queryConditions;
  }

  public DrillElements removeQueryConditions() {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillPath.getFrom");
    }
    // A separate instance from the add set, also created once and reused.
    if (this.m_queryConditionsToRemove == null) {
      this.m_queryConditionsToRemove = new DrillElementsImpl(true, this.m_report.getI18n());
    }
    return this.m_queryConditionsToRemove;
  }

  public DrillPath getDrillPath()
  {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillInfo.getDrillPath");
    }
    // erasePaths nulls this field, so the next call builds a fresh path.
    if (this.m_drillPath == null) {
      this.m_drillPath = new DrillPathImpl(this);
    }
    return this.m_drillPath;
  }

  public DrillHierarchies getDrillHierarchies() throws ServerException, CommunicationException
  {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillInfo.getDrillHierarchies");
    }
    return this.m_comadapter.getDrillHierarchies();
  }

  public Report beginDrill() throws ServerException, CommunicationException
  {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillInfo.beginDrill");
    }
    // The drill map is updated before the adapter begins. If the adapter throws, the report stays
    // in the map.
    this.m_report.addReportInDrillMap(this.mustGenerateDrillOutput);
    return this.m_comadapter.beginDrill();
  }

  public void endDrill() throws ServerException, CommunicationException {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillInfo.endDrill");
    }
    // The report leaves the drill map first, so it is gone even if the adapter's endDrill throws.
    this.m_report.removeReportInDrillMap();
    this.m_comadapter.endDrill();
  }

  public void executeDrill() throws ServerException, CommunicationException {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillInfo.executeDrill");
    }
    m_comadapter.executeDrill();
    // Runs only after the adapter succeeds; an exception skips the property reset.
    this.m_report.getDocument().resetProperties();
  }

  /**
   * Drops only the path and both filter lists. The query-condition sets and the option are kept.
   */
  public void erasePaths() {
    this.m_drillPath = null;
    removeFilterList();
  }

  public ArrayList getFilterToBeAdded() {
    return this._filterToBeAdded;
  }

  public ArrayList getFilterToBeRemoved() {
    return this._filterToBeRemoved;
  }

  public void addQueryFilter(String filter) {
    this.m_comadapter.addQueryFilter(filter);
  }

  public DrillElements extendScopeOfAnalysis() {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillInfo.extendScopeOfAnalysis");
    }
    return this.m_comadapter.extendScopeOfAnalysis();
  }

  public Report snapshot() throws ServerException, CommunicationException {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillInfo.snapshot");
    }
    return this.m_comadapter.snapshot();
  }

  public boolean getGenerateDrillOutput() {
    return this.mustGenerateDrillOutput;
  }

  /**
   * Sets only the field, with no restart and no update to an existing option. The next
   * getDrillOption copies it across, unlike setDrillOption, which may restart the drill.
   */
  public void setGenerateDrillOutput(boolean mustGenerateDrillOutput) {
    this.mustGenerateDrillOutput = mustGenerateDrillOutput;
  }
}
