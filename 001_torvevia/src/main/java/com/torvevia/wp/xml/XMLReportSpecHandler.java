/*
 * Declares the callbacks a report-spec loader uses to build a report: page definitions and styles,
 * page zones, blocks, free cells and sections, table and graph representations, per-element
 * attributes, sorts, breaks, filters and alerters. Most parameters and results are typed as
 * Object, so the implementation chooses the concrete element types and receives back the same
 * objects it created. A loaded flag, read through isLoaded and set through setLoaded, lets callers
 * tell whether loading must still be done, and clearReportSpec resets the spec before reloading.
 */
package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.cpi.CPIReference;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Build ReportSpec
 */


public interface XMLReportSpecHandler extends XMLHandler {

  /**
   * Gives the loader access to the factory and filter handler that the implementation owns.
   */
  XMLLoadFactory getFactory();
  XMLFilterHandler getFilterHandler();

  /**
   * Clear all report elements to reinitialize Report Spec
   */
  void clearReportSpec();

  /**
   * Check if current Report Spec is fully loaded
   *
   * @return
   *   <code>false</code> if loading must still be done, else
   *   <code>true</code>
   */
  boolean isLoaded();

  /**
   * Set status of Report Spec loading
   *
   * @param loaded
   *   <code>true</code> if spec is completly loaded, else <code>false</code>
   */
  void setLoaded( boolean loaded );

  //--- Page setup
  void addPageDefinition(XMLPageFormat pageFormat, String orientation);
  void setGraphicStyles( XMLStyles styles );

  //Join
  void setEmptyJoin(Object container,boolean par_emptyJoin);

  //--- Graphics
  CPIGraphics getGraphics(int par_index);
  /**
   * The block argument is one of the objects this handler created; the meaning of the three ints
   * is left to the implementation.
   */
  void setAltSyle(Object block, int unTab, int state, int style);

  /**
   * The overload with linkName adds one more string to the same lookup; the type code's meaning is
   * the implementation's.
   */
  XMLReport getReport(String id, String refID, String oName, int type);
  XMLReport getReport(String id, String  refID,String  oName, int type, String linkName);

  //--- PageZones
  Object createPageZone(XMLPageZone zone, Object document);

  //--- Block
  XMLReportBlock createBlock(
    Object pageZone,
    String z_name,
    int z_num_col, int z_num_row, int z_incr_col, int z_incr_row
    );
  /**
   * The pageZone passed to this and to createBlock and createSection is the object previously
   * returned by createPageZone.
   */
  Object createFreeCell(Object pageZone, XMLCell cell);

  XMLSection createSection(
    Object pageZone,
    String z_name,
    int z_num_col, int z_num_row, int z_incr_col, int z_incr_row,
    int z_axis_id
    );

  /**
   * Called once the loader has finished a block, so the implementation can complete anything that
   * depends on the block's full contents.
   */
  void finalizeBlockLoading(XMLReportBlock report);
  void finalizeReportElementLoading( Object reportElement );

  //--- Report representation
  XMLTable createTableRepr(Object container, int reportID);
  XMLGraph createGraphRepr(Object container, String name, String catalogName);

  //--- Attachement
  void affectAttachment(Vector par_Attach, Hashtable table);

  /**
   * Returns an object for the caller to keep; its meaning is the implementation's.
   */
  Object setAttachment(Object crossspan, String name, int arg0, int arg1);

  //--- Generic report element attributes
  void setNewPageAttribute(Object oReport,boolean b_newPage);
  void setOnePageAttribute(Object container,boolean b_onePage);
  void setIndexAttribute(Object container,boolean par_index);
  void setDuplicateRowAggregation(Object container,boolean par_dupHide);
  /**
   * Two overloads: one takes an xy selector for a cross span, the other applies to a whole
   * container.
   */
  void setEmptyness(Object crossspan, int xy, boolean hide);
  void setEmptyness(Object container, boolean hide);
  void setBottomPadding(Object container,int par_bottomPadding);

  void addDataBlockAliases(Object crossspan, Vector par_Aliases);
  void addAxisExpressions(Object crossspan, Vector par_Axis, int implid_);
  Object createExpression(XMLCell par_expr);
  void addSorts(Object crossspan, Vector par_Sorts, int order);
  void addBreaks(Object crossspan, Vector breaks, int kind);
  void addBlockFilter(Object container,XMLWhereCondition par_filter);
  Object createFormatNumber(String format, String cutLeft, String cutRight);

  //Empty lines init
  void addEmptyBlock(Object container,Vector par_xmlEmptyBlock);

  //--- Alerters
  void resetAlerterDictionnary();
  /**
   * Alerters are built with the create methods below and registered here; resetAlerterDictionnary
   * clears what has been registered.
   */
  void addAlerter(XMLAlerter alerter);
  XMLAlerter createAlerter(String name, String  fref,String lref);
  XMLAlerter createAlerter(String id, String oid,String name, String typ,String val);
  XMLAlerterItem createAlerterItem();
  XMLAlerterCondition createAlerterCondition();
  
  //Reference
  CPIReference getReference();
  
  // Set Ranking Options  
  void setRanking( Object block, String ranking_target, String ranking_parentSection, String ranking_sortValue, String ranking_count, String ranking_subsetSection );
  
  // Adjust DisplayHeader
  void adjustHeader( boolean bSectionFromPromptingOrder, String sIdentifier );
}
