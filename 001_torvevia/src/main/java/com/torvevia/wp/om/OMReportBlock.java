/*
 * Holds one data block of a report: three expression axes in `_axis`, an optional table or chart
 * model in `_model`, and flags for duplicate-row aggregation, empty join and repeated header and
 * footer. The block type is read from the model, so type changes work in two steps. First the axis
 * helpers move expressions between slots (`moveMeasure`, `mergeAxis`, `splitAxis`,
 * `exchangeAxis2`). Then the model is retyped or rebuilt, and block and model sizes are re-synced.
 * Most edits change an axis first and the model second. The XML writer walks the same state in a
 * fixed order: data block settings, then the axes that suit the type, then the model, then the
 * superclass content.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.AreaType;
import com.torvevia.rebean.wi.AxisType;
import com.torvevia.rebean.wi.BarType;
import com.torvevia.rebean.wi.BlockAxis;
import com.torvevia.rebean.wi.BlockSort;
import com.torvevia.rebean.wi.BlockType;
import com.torvevia.rebean.wi.GraphType;
import com.torvevia.rebean.wi.LineType;
import com.torvevia.rebean.wi.PieType;
import com.torvevia.rebean.wi.RadarType;
import com.torvevia.rebean.wi.ReportBlock;
import com.torvevia.rebean.wi.ReportElement;
import com.torvevia.rebean.wi.ReportException;
import com.torvevia.rebean.wi.Representation;
import com.torvevia.rebean.wi.TableType;
import com.torvevia.rebean.wi.TreeNode;
import com.torvevia.wp.cpi.CPIConstants;
import com.torvevia.wp.cpi.CPIMatrixHit;
import com.torvevia.wp.cpi.CPIMatrixPosition;
import com.torvevia.wp.cpi.CPITreeNode;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.tpi.TPPMatrix;
import com.torvevia.wp.xml.XMLReportBlock;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class OMReportBlock
  extends OMReportElement
  implements ReportBlock, DBGTraceable, XMLReportBlock
{
  /**
   * Slots 0, 1 and 2 of this array are the block's axes. `checkAdd` checks slot 1 against the
   * chart's X axis type, slot 0 against Y and slot 2 against Z. Swaps exchange the objects in
   * slots 1 and 2 and then swap their stored axis indices, so each axis's own index still matches
   * its slot.
   */
  private OMBlockAxis[] _axis = new OMBlockAxis[3];
  /**
   * May be null. Then `getTypeEx` reports 6, and the methods that call `getModel()` directly have
   * nothing to work on.
   */
  private OMTableModel _model;
  /**
   * Set to true by the named constructor. `writeXMLContents` writes it as `DUPLICATE_ROWS`, and
   * the bean accessors at the end of the class expose its inverse.
   */
  private boolean _aggrDuplRows;
  private boolean _emptyJoin;
  /**
   * Both flags fire a property change only when their value actually changes.
   */
  private boolean _headerOnEveryPage;
  private boolean _footerOnEveryPage;
  /**
   * One ID per class, taken from the generator when the class loads. `getDebugClassID` returns it.
   */
  private static final int DBG_CLASS_ID = 
    DBGClassIDGenerator.getNewID(OMReportBlock.class);
  
  /**
   * Only the i18n object goes to the superclass; container, name and elemType are not read here.
   * The three axis slots stay null, so anything that walks `_axis` needs `init` or another caller
   * to fill them first.
   */
  public OMReportBlock(OMI18n i18n, OMReportElementContainer container, String name, int elemType)
  {
    super(i18n);
  }
  
  public OMReportBlock(OMI18n i18n, String blockName, int blockType)
  {
    super(i18n);
    // The check runs before the log call, so the message string is built only when debug level 8
    // is on for this object.
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(ReportBlock) OMReportBlock() i18n=" + i18n + " name=" + blockName + " type=" + blockType, null);
    }
    // Goes through the overriding `setNameEx`, which also updates the report's block-name registry
    // whenever a report can be found.
    setNameEx(blockName);
    this._model = null;
    // Each axis gets its index from `createAxis`, so slot and index agree from the start. Parents
    // are set only after all three axes exist.
    this._axis[1] = createAxis(1);
    this._axis[2] = createAxis(2);
    this._axis[0] = createAxis(0);
    for (int i = 0; i < 3; i++) {
      this._axis[i].setParent(this);
    }
    // Defaults for a new block: aggregate duplicate rows, repeat the header on every page, do not
    // repeat the footer. The empty-join flag keeps Java's default of false.
    this._aggrDuplRows = true;
    this._headerOnEveryPage = true;
    this._footerOnEveryPage = false;
  }
  
  /**
   * Copies through the superclass copy constructor, then `init` deep-copies the axes, the model
   * and the flags from the source.
   */
  protected OMReportBlock(OMReportBlock block)
  {
    super(block);
    init(block);
  }
  
  public int getDebugClassID()
  {
    return DBG_CLASS_ID;
  }
  
  /**
   * One `Hashtable` is passed first to all three axis copies and then to the model copy. Whatever
   * the axis copies record in it is therefore visible when the model is copied, and the order of
   * these steps must stay as it is.
   */
  public void init(OMReportBlock block)
  {
    setI18n(block.getI18n());
    Hashtable map = new Hashtable();
    
    super.setNameEx(block.getName());
    for (int i = 0; i < 3; i++)
    {
      // A new axis is made from the source axis, attached to this block, and then given the source
      // axis's properties.
      this._axis[i] = block._axis[i].createByCopy(map);
      this._axis[i].setParent(this);
      this._axis[i].copyProperties(block._axis[i]);
    }
    // The model is copied only when the source has one. Otherwise `_model` keeps its current
    // value, which is null in the copy constructor.
    if (block._model != null) {
      this._model = block._model.copyModel(this, map);
    }
    this._aggrDuplRows = block._aggrDuplRows;
    this._emptyJoin = block._emptyJoin;
    this._headerOnEveryPage = block._headerOnEveryPage;
    this._footerOnEveryPage = block._footerOnEveryPage;
  }
  
  /**
   * Delegates to `createByCopy`, so a subclass that overrides `createByCopy` also changes what
   * `doCopy` returns.
   */
  public OMReportElement doCopy()
  {
    return createByCopy();
  }
  
  public OMReportBlock createByCopy()
  {
    return new OMReportBlock(this);
  }
  
  /**
   * Looks up the owning document from this block's father element.
   */
  public OMDocument getDocument()
  {
    return OMDocument.findDocument(getFatherEx());
  }
  
  public OMBlockAxis createAxis(int axis)
  {
    return new OMBlockAxis(axis, getI18n());
  }
  
  /**
   * Does no range check: only 0, 1 and 2 are valid, and any other value throws
   * `ArrayIndexOutOfBoundsException`.
   */
  public OMBlockAxis getAxis(int axis)
  {
    return this._axis[axis];
  }
  
  public OMDataReportObject createAlias(OMReportExpression reference)
  {
    return new OMDataReportObject(reference);
  }
  
  public boolean getDuplicateRowAggregation()
  {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(ReportBlock) OMReportBlock.getDuplicateRowAggregation", null);
    }
    return this._aggrDuplRows;
  }
  
  /**
   * Fires `P_RBLOCK_DUPLICATEROWAGREGATION` only on a real change, passing the old and new values
   * boxed. Setting the same value twice sends one event.
   */
  public void setDuplicateRowAggregation(boolean s)
  {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(ReportBlock) OMReportBlock.setDuplicateRowAggregation b=" + s, null);
    }
    if (this._aggrDuplRows != s)
    {
      boolean oldValue = this._aggrDuplRows;
      this._aggrDuplRows = s;
      onPropertyChange("P_RBLOCK_DUPLICATEROWAGREGATION", new Boolean(oldValue), new Boolean(s));
    }
  }
  
  public boolean getEmptyJoin()
  {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(ReportBlock) OMReportBlock.getEmptyJoin", null);
    }
    return this._emptyJoin;
  }
  
  /**
   * Works like `setDuplicateRowAggregation`: the `P_RBLOCK_EMPTYJOIN` event fires only when the
   * value differs.
   */
  public void setEmptyJoin(boolean s)
  {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(ReportBlock) OMReportBlock.setEmptyJoin b=" + s, null);
    }
    if (this._emptyJoin != s)
    {
      boolean oldValue = this._emptyJoin;
      this._emptyJoin = s;
      onPropertyChange("P_RBLOCK_EMPTYJOIN", new Boolean(oldValue), new Boolean(s));
    }
  }
  
  public boolean headerOnEveryPage()
  {
    return this._headerOnEveryPage;
  }
  
  /**
   * A setter overload that shares the name of the getter above. It fires
   * `P_RBLOCK_HEADEREVERYPAGE` only on a change.
   */
  public void headerOnEveryPage(boolean headerOnEveryPage)
  {
    if (this._headerOnEveryPage != headerOnEveryPage)
    {
      boolean oldValue = this._headerOnEveryPage;
      this._headerOnEveryPage = headerOnEveryPage;
      onPropertyChange("P_RBLOCK_HEADEREVERYPAGE", new Boolean(oldValue), new Boolean(headerOnEveryPage));
    }
  }
  
  public boolean footerOnEveryPage()
  {
    return this._footerOnEveryPage;
  }
  
  /**
   * Same pattern as the header flag, with `P_RBLOCK_FOOTEREVERYPAGE`.
   */
  public void footerOnEveryPage(boolean footerOnEveryPage)
  {
    if (this._footerOnEveryPage != footerOnEveryPage)
    {
      boolean oldValue = this._footerOnEveryPage;
      this._footerOnEveryPage = footerOnEveryPage;
      onPropertyChange("P_RBLOCK_FOOTEREVERYPAGE", new Boolean(oldValue), new Boolean(footerOnEveryPage));
    }
  }
  
  /**
   * Needs a model, because it dereferences `getModel()` without a null check.
   */
  public OMBlockSort getSort(boolean isHorizontal)
  {
    return getModel().getSort(isHorizontal);
  }
  
  /**
   * Looks only at slots 1 and 2 and ignores slot 0's sort. `hasBreaks` below checks all three
   * slots.
   */
  public boolean hasSorts()
  {
    for (int i = 1; i < 3; i++) {
      if (this._axis[i].getSort().getCount() > 0) {
        return true;
      }
    }
    return false;
  }
  
  public boolean hasBreaks()
  {
    for (int i = 0; i < 3; i++) {
      if (this._axis[i].getBreak().getCount() > 0) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * True only for an `OMCellInfo` whose grid position the model accepts for sorting. Any other
   * cell model gives false without consulting the model.
   */
  public boolean canHaveSort(OMCellModel cell)
  {
    return ((cell instanceof OMCellInfo)) && (getModel().canHaveSort(((OMCellInfo)cell).getPosition()));
  }
  
  /**
   * Charts can always turn into charts. For a table, the model must be a `TPPMatrix`, and every
   * cell is scanned for an expression of type 4 with object type 2. There is no early exit, so a
   * 3-by-4 grid checks all 12 cells even when the first one matches.
   */
  public boolean canTurnToChart()
  {
    boolean result = false;
    if (CPIConstants.isGraph(getTypeEx())) {
      result = true;
    } else {
      TPPMatrix m = (TPPMatrix)getModel();
      for (int n = 0; n < m.getRowCount(); n++) {
        for (int i = 0; i < m.getColumnCount(); i++)
        {
          OMReportExpression expr = m.getTPPCell(n, i).getExprEx();
          if ((expr.getTypeEx() == 4) && (expr.getObjectType() == 2)) {
            result = true;
          }
        }
      }
    }
    return result;
  }
  
  /**
   * Returns null, after an error-level log, when `canHaveSort` rejects the cell. Otherwise the
   * model creates the sort at the cell's grid position.
   */
  public OMSortElement addSort(OMCellModel cellModel, int order)
  {
    if (!canHaveSort(cellModel))
    {
      if (DBGMain.isErrorEnabled(this)) {
        DBGMain.log(1, this, "addSort: cannot have sort on " + cellModel, null);
      }
      return null;
    }
    OMCellInfo cellInfo = (OMCellInfo)cellModel;
    return getModel().createSort(cellInfo.getPosition(), order);
  }
  
  /**
   * Silently ignores anything that is not an `OMCellInfo`.
   */
  public void removeSort(OMCellModel cellModel)
  {
    if (!(cellModel instanceof OMCellInfo)) {
      return;
    }
    OMCellInfo cellInfo = (OMCellInfo)cellModel;
    getModel().deleteSort(cellInfo.getPosition());
  }
  
  /**
   * Returns null for a null cell, a non-`OMCellInfo` cell, or a block without a model.
   */
  public OMSortElement findSortFor(OMCellModel cell)
  {
    if (cell == null) {
      return null;
    }
    if ((cell instanceof OMCellInfo))
    {
      OMTableModel model = getModel();
      if (model != null) {
        return model.getAxisSort(((OMCellInfo)cell).getPosition());
      }
    }
    return null;
  }
  
  /**
   * When a model exists, its answer is final and the axes are not consulted. The recursive axis
   * search runs only for a block without a model.
   */
  public boolean contains(OMReportExpression expression)
  {
    if (expression == null) {
      return false;
    }
    if (this._model != null) {
      return this._model.contains(expression);
    }
    for (int i = 0; i < 3; i++) {
      if (this._axis[i].containsRecursive(expression)) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * After the superclass update, the model recomputes its names only if it holds this expression.
   */
  public void updateNameForExpr(OMReportExpression expr)
  {
    super.updateNameForExpr(expr);
    if ((expr != null) && (this._model != null) && (this._model.contains(expr))) {
      this._model.updateNames();
    }
  }
  
  public boolean containsReferenceTo(OMReportExpression reference)
  {
    for (int i = 0; i < 3; i++) {
      if (this._axis[i].containsReferenceTo(reference)) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * An alias is first replaced by the expression it refers to. The method then checks each block
   * axis whose sort axis equals `sortAxis`. If none matches and the block has a ranking, the
   * ranking decides.
   */
  public boolean sortAxisContains(OMReportExpression expr, int sortAxis)
  {
    if ((expr instanceof OMDataReportObject)) {
      expr = ((OMDataReportObject)expr).getReference();
    }
    for (int i = 0; i < 3; i++) {
      if ((getSortAxisForBlockAxis(i) == sortAxis) && (getAxis(i).containsReferenceTo(expr))) {
        return true;
      }
    }
    if (hasRanking()) {
      return getRanking().isRankingSortExpr(expr);
    }
    return false;
  }
  
  /**
   * Returns the answer of the first block axis that maps to `sortAxis`, even when that answer is
   * null; later axes are not tried. For a table with `sortAxis` 2, slot 0 maps to 2 first, so slot
   * 2 is never asked.
   */
  public OMReportExpression getCandidateForSortExpr(OMReportExpression expr, int sortAxis, PropertyChangeEvent e)
  {
    if ((expr instanceof OMDataReportObject)) {
      expr = ((OMDataReportObject)expr).getReference();
    }
    for (int i = 0; i < 3; i++) {
      if (getSortAxisForBlockAxis(i) == sortAxis) {
        return getAxis(i).getCandidateExpr(expr, e);
      }
    }
    return null;
  }
  
  /**
   * Unlike `getCandidateForSortExpr`, this keeps looking through later matching axes until one
   * returns a non-null alias.
   */
  public OMDataReportObject findFirstAliasForSortExpr(OMReportExpression expr, int sortAxis)
  {
    if ((expr instanceof OMDataReportObject)) {
      expr = ((OMDataReportObject)expr).getReference();
    }
    for (int i = 0; i < 3; i++) {
      if (getSortAxisForBlockAxis(i) == sortAxis)
      {
        OMDataReportObject alias = this._axis[i].findFirstAliasFor(expr);
        if (alias != null) {
          return alias;
        }
      }
    }
    return null;
  }
  
  /**
   * Tables map slot 0 onto sort axis 2 and keep slots 1 and 2 as they are, giving 0→2, 1→1, 2→2.
   * Charts ask the model's chart type, so they need a model.
   */
  public int getSortAxisForBlockAxis(int axis)
  {
    if (CPIConstants.isTable(getTypeEx()))
    {

      return axis == 0 ? 2 : axis;
    }
    return getModel().getChartType().getSortAxisForBlockAxis(axis);
  }
  
  public OMBlockBreak getBreak(int axis)
  {
    return this._axis[axis].getBreak();
  }
  
  /**
   * A null cell gives null; any other cell needs a model to resolve the break at its position.
   */
  public OMBreakElement findBreakFor(OMCellInfo cell)
  {
    if (cell == null) {
      return null;
    }
    return getModel().getAxisBreak(cell.getPosition());
  }
  
  /**
   * Builds a default table or chart model for the requested type. If a model already exists, its
   * top-left corner carries over. For example, an old extent at (40,120) places the new model at
   * (40,120).
   */
  public OMTableModel createModel(int type, OMChartType chartType)
  {
    Rectangle extent = null;
    OMTableModel model = null;
    if (this._model != null) {
      extent = this._model.getExtent();
    }
    if (CPIConstants.isTable(type)) {
      model = OMModelCreation.getDefaultModel(this, type);
    } else {
      model = OMModelCreation.getDefaultGraphModel(this, chartType);
    }
    if (extent != null) {
      model.setPosition(extent.x, extent.y);
    }
    return model;
  }
  
  /**
   * The model must be non-null. The block's size is then set to the model's size, so the block
   * follows the model here.
   */
  public void setModel(OMTableModel model)
  {
    this._model = model;
    Dimension d = model.getSize();
    setSize(d.width, d.height);
  }
  
  public OMTableModel getModel()
  {
    return this._model;
  }
  
  /**
   * Without a model this reports type 6, which `internal2TableType` maps to `VTABLE`.
   */
  public int getTypeEx()
  {
    return this._model != null ? this._model.getTypeEx() : 6;
  }
  
  public OMChartType getChartType()
  {
    return this._model != null ? this._model.getChartType() : null;
  }
  
  /**
   * Does nothing without a model. After the chart type changes, `updateAxes` brings the model back
   * in line with the axes.
   */
  public void setChartType(OMChartType type)
  {
    if (this._model != null)
    {
      this._model.setChartType(type);
      this._model.updateAxes(null);
    }
  }
  
  /**
   * `onMove` is passed through to every axis's break list.
   */
  private void removeAllBreaks(boolean onMove)
  {
    for (int i = 0; i < 3; i++) {
      this._axis[i].getBreak().removeAll(onMove);
    }
  }
  
  /**
   * Wraps the three-argument conversion with no cell to add. A `ReportException` is only logged,
   * so the caller does not learn that the conversion failed.
   */
  private void tableToCrossTable(int fromType)
  {
    try
    {
      tableToCrossTable(fromType, null, false);
    }
    catch (ReportException e)
    {
      if (DBGMain.isErrorEnabled(this)) {
        DBGMain.log(1, this, "Cannot add expression; " + e.getMessage(), e);
      }
    }
  }
  
  /**
   * Only types 5, 6 and 8 are accepted; anything else throws a `RuntimeException`. Type-4
   * expressions leave the old axis (slot 1 for type 6, slot 2 for 5 and 8) and go to slot 0. With
   * a cell, one axis absorbs the other. Without one, the expressions are split between slots 1 and
   * 2.
   */
  public void tableToCrossTable(int fromType, OMCellModel info, boolean colHeader)
    throws ReportException
  {
    if ((fromType != 5) && (fromType != 6) && (fromType != 8)) {
      throw new RuntimeException("Illegal old type: " + fromType);
    }
    // Type 6 keeps its content in slot 1; types 5 and 8 keep it in slot 2, matching `hasAxis`.
    int oldAxis = fromType == 6 ? 1 : 2;
    moveMeasure(this._axis[oldAxis], this._axis[0]);
    if (info != null)
    {
      if (colHeader) {
        mergeAxis(this._axis[2], this._axis[1]);
      } else {
        mergeAxis(this._axis[1], this._axis[2]);
      }
    }
    else
    {
      // `first` is true when coming from type 6. For example, five expressions in slot 1 and none
      // in slot 2: the recursive `splitAxis` moves the last two into slot 2 and leaves three in
      // slot 1.
      splitAxis(this._axis[1], this._axis[2], fromType == 6);
      if (oldAxis == 2) {
        exchangeAxis2();
      }
    }
    // `setTableTypeEx` returns the model to keep, so the field is reassigned. Type 7 maps to
    // `XTABLE`.
    if (this._model != null) {
      this._model = this._model.setTableTypeEx(7);
    }
    // The cell is added only after retyping to 7. Before that, `addExpr` would see type 5, 6 or 8
    // and call `tableToCrossTable` again.
    if (info != null) {
      if (colHeader) {
        addExpr(info, 1, 0, null);
      } else {
        addExpr(info, 2, 0, null);
      }
    }
    // The model's new size flows back into the block's extent.
    postModelSizeChange();
  }
  
  /**
   * Alignment break values are cleared before the axes move and set again afterwards. A conversion
   * to type 7 relies on a model being present.
   */
  private void tableToTable(int fromType, int toType)
  {
    if (this._model != null) {
      this._model.resetAlignmentBreakValues();
    }
    if (toType == 7)
    {
      tableToCrossTable(fromType);
      this._model.setAlignmentBreakValues();
      return;
    }
    // Type 6 uses slot 1, while types 5 and 8 use slot 2. Switching between them therefore only
    // swaps those two slots; 5 and 8 share a slot, so switching between them moves nothing.
    if (fromType == 6) {
      switch (toType)
      {
      case 5: 
      case 8: 
        exchangeAxis2();
        break;
      }
    } else if ((fromType == 5) || (fromType == 8)) {
      switch (toType)
      {
      case 6: 
        exchangeAxis2();
        break;
      }
    } else {
      // Coming from a cross table, slots 2 and 0 are merged into slot 1, in that order. A target
      // of 5 or 8 then swaps the result into slot 2.
      mergeAxis(this._axis[1], this._axis[2], this._axis[0]);
      switch (toType)
      {
      case 5: 
      case 8: 
        exchangeAxis2();
        break;
      }
    }
    // Converting to type 8 removes the breaks from both data slots.
    if (toType == 8)
    {
      this._axis[1].getBreak().removeAll(false);
      this._axis[2].getBreak().removeAll(false);
    }
    if (this._model != null)
    {
      this._model = this._model.setTableTypeEx(toType);
      this._model.updateAxes(null);
      this._model.setAlignmentBreakValues();
    }
    postModelSizeChange();
  }
  
  /**
   * Only the axes move here; `turnTo` builds the new table model afterwards. When the chart's Z
   * axis type is 4, slot 0 is merged before slot 2, which changes the order of the merged
   * expressions.
   */
  private void graphToTable(int fromType, int toType)
  {
    switch (toType)
    {
    case 6: 
      if (getChartType().getZAxisType() == 4) {
        mergeAxis(this._axis[1], this._axis[0], this._axis[2]);
      } else {
        mergeAxis(this._axis[1], this._axis[2], this._axis[0]);
      }
      break;
    // For a cross table, axes are rearranged only when Z is of type 4. Slot 2 then joins slot 0,
    // and slots 1 and 2 are swapped when the chart's table dimension axis is 2.
    case 7: 
      OMChartType type = getChartType();
      if (type.getZAxisType() == 4)
      {
        mergeAxis(this._axis[0], this._axis[2]);
        int dim = type.getXTableDimensionAxis();
        if (dim == 2) {
          exchangeAxis2();
        }
      }
      break;
    // The swap runs first, so the merge target `_axis[2]` is the former slot 1.
    case 5: 
    case 8: 
      exchangeAxis2();
      if (getChartType().getZAxisType() == 4) {
        mergeAxis(this._axis[2], this._axis[0], this._axis[1]);
      } else {
        mergeAxis(this._axis[2], this._axis[1], this._axis[0]);
      }
      break;
    }
  }
  
  /**
   * Breaks are dropped from every axis first. The later moves therefore carry no breaks, only
   * sorts between non-zero slots.
   */
  private void tableToGraph(int fromType, int toType, OMChartType chartType)
  {
    removeAllBreaks(false);
    // `axisShift` is 1 when the target chart's Z axis type is 4. The split then sends expressions
    // toward slot 0 instead of between slots 1 and 2.
    int axisShift = chartType.getZAxisType() == 4 ? 1 : 0;
    switch (fromType)
    {
    case 6: 
      moveMeasure(this._axis[1], this._axis[0]);
      if (axisShift != 0) {
        splitAxis(this._axis[2], this._axis[0], false);
      } else {
        splitAxis(this._axis[2], this._axis[1], false);
      }
      break;
    case 5: 
    case 8: 
      moveMeasure(this._axis[2], this._axis[0]);
      if (axisShift != 0)
      {
        exchangeAxis2();
        splitAxis(this._axis[2], this._axis[0], false);
      }
      else
      {
        splitAxis(this._axis[1], this._axis[2], false);
        exchangeAxis2();
      }
      break;
    // A cross table keeps its layout. When Z is of type 4 and a dimension axis is given, every
    // other slot keeps only its type-4 expressions.
    case 7: 
      if (chartType.getZAxisType() == 4)
      {
        int dim = chartType.getXTableDimensionAxis();
        if (dim != -1) {
          for (int i = 0; i < 3; i++) {
            if (i != dim) {
              filterKeepMeasures(this._axis[i]);
            }
          }
        }
      }
      break;
    default: 
      if (DBGMain.isErrorEnabled(this)) {
        DBGMain.log(1, this, "tableToGraph: unknown old block type: " + fromType, null);
      }
      break;
    }
  }
  
  /**
   * Predicts the result of `turnTo` without changing anything: 0 when type and chart type are the
   * same object as before, 2 when switching between table and chart, and 1 otherwise. For a
   * chart-to-chart switch it predicts 1, while `turnTo` returns 2.
   */
  public int willTurnTo(int type, OMChartType chartType)
  {
    int oldBlockType = getTypeEx();
    OMChartType oldChartType = getChartType();
    if ((type == oldBlockType) && (chartType == oldChartType)) {
      return 0;
    }
    int result = 1;
    if (((CPIConstants.isGraph(type)) && (CPIConstants.isTable(oldBlockType))) || ((CPIConstants.isTable(type)) && (CPIConstants.isGraph(oldBlockType)))) {
      result = 2;
    }
    return result;
  }
  
  /**
   * Chart types are compared by reference, so an equal but distinct `OMChartType` still counts as
   * a change. Between table and chart, the axes are rearranged first, then a fresh model is built
   * and takes over. Table to table is handled by `tableToTable`, and chart to chart only swaps the
   * chart type.
   */
  public int turnTo(int type, OMChartType chartType)
  {
    int oldBlockType = getTypeEx();
    OMChartType oldChartType = getChartType();
    if ((type == oldBlockType) && (chartType == oldChartType)) {
      return 0;
    }
    if (((CPIConstants.isGraph(type)) && (CPIConstants.isTable(oldBlockType))) || ((CPIConstants.isTable(type)) && (CPIConstants.isGraph(oldBlockType))))
    {
      if ((CPIConstants.isGraph(type)) && (CPIConstants.isTable(oldBlockType))) {
        tableToGraph(oldBlockType, type, chartType);
      }
      if ((CPIConstants.isGraph(oldBlockType)) && (CPIConstants.isTable(type))) {
        graphToTable(oldBlockType, type);
      }
      OMTableModel model = null;
      if (CPIConstants.isTable(type)) {
        model = createModel(type, null);
      } else {
        model = createModel(type, chartType);
      }
      // Formatting must be copied before `setModel` replaces `_model`, because the old model is
      // the source.
      model.copyFormatting(this._model);
      setModel(model);
      model.updateAxes(null);
      // Once the new type has new sort-axis mappings, any axis whose own sort is no longer
      // reachable is cleared.
      clearHiddenSorts();
      postModelSizeChange();
      return 2;
    }
    if ((CPIConstants.isTable(type)) && (CPIConstants.isTable(oldBlockType))) {
      tableToTable(oldBlockType, type);
    } else if ((CPIConstants.isGraph(type)) && (CPIConstants.isGraph(oldBlockType)))
    {
      setChartType(chartType);
      clearHiddenSorts();
      return 2;
    }
    clearHiddenSorts();
    return 1;
  }
  
  /**
   * Empties all three axes and then lets the model reduce itself to a template.
   */
  public void turnToTemplate()
  {
    this._axis[1].removeAllEx();
    this._axis[2].removeAllEx();
    this._axis[0].removeAllEx();
    if (this._model != null) {
      this._model.turnToTemplate();
    }
  }
  
  /**
   * Keeps the model's position equal to the block extent's top-left corner after every move.
   */
  public void postPositionChange()
  {
    super.postPositionChange();
    if (this._model != null) {
      this._model.setPosition(this._extent.x, this._extent.y);
    }
  }
  
  /**
   * Pushes block size to the model; `postModelSizeChange` pushes the other way. Each writes only
   * when the two sizes differ.
   */
  public void postSizeChange()
  {
    super.postSizeChange();
    if (this._model != null)
    {
      Rectangle r = getExtent();
      Dimension d = this._model.getSize();
      if ((d.height != r.height) || (d.width != r.width)) {
        this._model.setSize(r.width, r.height);
      }
    }
  }
  
  public void postModelSizeChange()
  {
    if (this._model != null)
    {
      Dimension d = this._model.getSize();
      Rectangle e = getExtent();
      if ((d.width != e.width) || (d.height != e.height)) {
        setSize(d.width, d.height);
      }
    }
  }
  
  /**
   * Once the block is added, it gets a block name from the report if it has none, or its existing
   * name is registered.
   */
  public void onAdd()
  {
    super.onAdd();
    checkDisplayName();
  }
  
  /**
   * Releases the block's name in the report before clearing the father. After `setFather(null)`,
   * `findReport` would no longer reach the report.
   */
  public void onRemove()
  {
    removeFromAttachedBy();
    OMReport report = OMReport.findReport(this);
    if (report != null) {
      report.removeBlockName(super.getName());
    }
    setFather(null);
    removeAttachment();
  }
  
  /**
   * Adding to slot 1 of a type 5 or 8 block, or to slot 2 of a type 6 block, turns the block into
   * a cross table, and the cell becomes the new axis content. Otherwise the expression goes on the
   * axis before the model. If the model then refuses it, the `NO_ADDITIONAL_OBJ` exception is
   * thrown while the axis already holds the expression.
   */
  public void addExpr(OMCellModel info, int axis, int pos, CPIMatrixHit hit)
    throws ReportException
  {
    int type = getTypeEx();
    if (((type == 5) || (type == 8)) && (axis == 1))
    {
      tableToCrossTable(type, info.getExprEx(), true);
      return;
    }
    if ((type == 6) && (axis == 2))
    {
      tableToCrossTable(type, info.getExprEx(), false);
      return;
    }
    OMReportExpression expr = info.getAxisExpr();
    if (expr != null)
    {
      this._axis[axis].addExpr(expr, pos, false);
      if (this._model != null) {
        // With a matrix hit the model's result is ignored. Only the position-based add can raise
        // the exception.
        if (hit != null) {
          this._model.add(info, hit, false);
        } else if (!this._model.add(info, getSdkAxisFromInternal(axis), pos)) {
          throw ((RuntimeException)OMExceptionFactory.NO_ADDITIONAL_OBJ.create(getSession().getResources(), null, null).fillInStackTrace());
        }
      }
    }
  }
  
  public void addExpr(OMCellModel info, int axis, int pos)
    throws ReportException
  {
    addExpr(info, axis, pos, null);
  }
  
  /**
   * Appends at the end of the axis, using the axis's current child count as the position.
   */
  public void addExpr(OMCellModel info, int axis)
    throws ReportException
  {
    addExpr(info, axis, this._axis[axis].getChildCountEx(), null);
  }
  
  void addExpr(OMCellModel info, OMBlockAxis axis)
    throws ReportException
  {
    addExpr(info, axis, axis.getChildCountEx());
  }
  
  /**
   * The slot comes from the axis object's stored index. `info` must be an `OMReportExpression`,
   * because `checkAdd` casts it before validating the chart axis type.
   */
  void addExpr(OMCellModel info, OMBlockAxis axis, int pos)
    throws ReportException
  {
    int axisIndex = getAxisIndex(axis);
    checkAdd((OMReportExpression)info, axisIndex);
    addExpr(info, axisIndex, pos, null);
  }
  
  /**
   * `info` is not used; the expression is removed by position only.
   */
  private void removeExpr(OMCellModel info, int axis, int pos)
  {
    this._axis[axis].removeExpr(pos, true);
  }
  
  /**
   * Removes position 0 until the axis is empty, so positions never shift past the loop index.
   */
  public void removeAllExpr(int axis)
  {
    OMBlockAxis blockAxis = this._axis[axis];
    while (blockAxis.getChildCountEx() > 0) {
      removeExpr(null, axis, 0);
    }
  }
  
  /**
   * Differs from `removeExpr(CPIMatrixPosition)` only in the flag passed to the model's `remove`:
   * true here, false there. Both refresh the axes afterwards.
   */
  public void clearExpr(CPIMatrixPosition pos)
  {
    getModel().remove(pos, true);
    getModel().updateAxes(null);
  }
  
  /**
   * The data reference passes through the superclass and then through each axis in slot order.
   * Each step may return a new reference, which feeds the next step.
   */
  public OMReportExpression getAllExpressions(Vector includedExpressions, OMReportExpression dataReference, boolean returnAliases, boolean returnDups, boolean returnCalcs, boolean returnFromDetail)
  {
    dataReference = super.getAllExpressions(includedExpressions, dataReference, returnAliases, returnDups, returnCalcs, returnFromDetail);
    for (int i = 0; i < this._axis.length; i++) {
      dataReference = this._axis[i].getAllExpressions(includedExpressions, dataReference, returnCalcs, returnFromDetail);
    }
    return dataReference;
  }
  
  /**
   * Needs a model to find the expression at the hit.
   */
  public boolean isCompatible(OMReportExpression expr, CPIMatrixHit hit)
  {
    return isCompatible(expr, this._model.getExpression(hit), false);
  }
  
  public void removeExpr(CPIMatrixPosition cellID)
  {
    getModel().remove(cellID, false);
    getModel().updateAxes(null);
  }
  
  public void removeRow(int row)
  {
    getModel().removeRow(row);
    getModel().updateAxes(null);
  }
  
  public void removeColumn(int column)
  {
    getModel().removeColumn(column);
    getModel().updateAxes(null);
  }
  
  /**
   * Both insert methods do nothing when there is no model, and unlike the removals they do not
   * call `updateAxes`.
   */
  public void insertColumn(int c, boolean horizontal)
  {
    if (this._model != null) {
      this._model.insertColumn(c, null, horizontal);
    }
  }
  
  public void insertRow(int r, boolean horizontal)
  {
    if (this._model != null) {
      this._model.insertRow(r, null, horizontal);
    }
  }
  
  public void removeExpr(OMCellModel info, OMBlockAxis axis, int pos)
  {
    removeExpr(info, getAxisIndex(axis), pos);
  }
  
  public void removeAllExpr(OMBlockAxis axis)
  {
    removeAllExpr(getAxisIndex(axis));
  }
  
  /**
   * Swaps the objects in slots 1 and 2, then swaps their stored indices. For example, after the
   * swap slot 1 holds the axis whose index was 2, and that axis is renumbered to 1. The model is
   * not touched here.
   */
  private void exchangeAxis2()
  {
    OMBlockAxis tmpAxis = this._axis[1];
    this._axis[1] = this._axis[2];
    this._axis[2] = tmpAxis;
    int i = this._axis[1].getAxisIndex();
    this._axis[1].setAxisIndex(this._axis[2].getAxisIndex());
    this._axis[2].setAxisIndex(i);
  }
  
  /**
   * The public swap also replaces the model with its exchanged form. For table types 5, 6 and 7,
   * alignment break values are cleared before and reapplied after. `type` is read once, before the
   * swap.
   */
  public void exchangeAxis()
  {
    int type = getTypeEx();
    if (((type == 5) || (type == 6) || (type == 7)) && 
      (this._model != null)) {
      this._model.resetAlignmentBreakValues();
    }
    OMBlockAxis tmpAxis = this._axis[1];
    this._axis[1] = this._axis[2];
    this._axis[2] = tmpAxis;
    if (this._model != null) {
      this._model = this._model.exchangeAxes();
    }
    int i = this._axis[1].getAxisIndex();
    this._axis[1].setAxisIndex(this._axis[2].getAxisIndex());
    this._axis[2].setAxisIndex(i);
    if (((type == 5) || (type == 6) || (type == 7)) && 
      (this._model != null)) {
      this._model.setAlignmentBreakValues();
    }
  }
  
  /**
   * Moves every type-4 expression from `from` to the end of `to`. After a removal, `i--` and `n--`
   * keep the scan on the next element. For example, [A(4), B, C(4)]: A moves, the list becomes [B,
   * C], B is skipped, then C moves. A failed add leaves the expression in place and the loop
   * continues.
   */
  private void moveMeasure(OMBlockAxis from, OMBlockAxis to)
  {
    int n = from.getChildCountEx();
    for (int i = 0; i < n; i++)
    {
      OMReportExpression expr = from.getExprEx(i);
      if (expr.getTypeEx() == 4) {
        try
        {
          to.addExpr(expr, false);
          // Sorts move along only between non-zero slots. Slot 0's sort list is not carried
          // across.
          if ((from.getAxisIndex() != 0) && (to.getAxisIndex() != 0))
          {
            OMSortElement sort = from.getSort().findSortFor(expr);
            if (sort != null) {
              to.getSort().addSort(sort.doCopy());
            }
          }
          from.removeExpr(i--, false);
          n--;
        }
        catch (ReportException e)
        {
          if (DBGMain.isErrorEnabled(this)) {
            DBGMain.log(1, this, "Cannot add " + expr + "; " + e.getMessage(), e);
          }
        }
      }
    }
  }
  
  /**
   * Appends each expression of `axis2` to `axis1`. Breaks and sort copies move along when neither
   * axis is slot 0; the break element itself is reused, while the sort is copied. `axis2` is then
   * emptied completely, including any expression whose add failed and was only logged.
   */
  private void mergeAxis(OMBlockAxis axis1, OMBlockAxis axis2)
  {
    int n = axis2.getChildCountEx();
    for (int i = 0; i < n; i++)
    {
      OMReportExpression expr = axis2.getExprEx(i);
      try
      {
        axis1.addExpr(expr, false);
        if ((axis2.getAxisIndex() != 0) && (axis1.getAxisIndex() != 0))
        {
          OMBreakElement breakElem = axis2.getBreak().findBreakFor(expr);
          if (breakElem != null) {
            axis1.getBreak().addBreak(breakElem, false, false);
          }
          OMSortElement sort = axis2.getSort().findSortFor(expr);
          if (sort != null) {
            axis1.getSort().addSort(sort.doCopy());
          }
        }
      }
      catch (ReportException e)
      {
        if (DBGMain.isErrorEnabled(this)) {
          DBGMain.log(1, this, "Cannot add expression for " + expr + "; " + e.getMessage(), e);
        }
      }
    }
    axis2.removeAllEx(false);
  }
  
  /**
   * `axis1` ends up holding its own expressions, then those of `axis2`, then those of `axis3`.
   */
  private void mergeAxis(OMBlockAxis axis1, OMBlockAxis axis2, OMBlockAxis axis3)
  {
    mergeAxis(axis1, axis2);
    mergeAxis(axis1, axis3);
  }
  
  /**
   * With `first` set and an odd total, the shorter axis takes the larger half. For example, 0 and
   * 5 expressions with `first` true gives `half` = 3: `axis1` receives the last three of `axis2`
   * in their original order, because each is inserted at position 0. With `first` false it
   * receives two.
   */
  private void splitAxis(OMBlockAxis axis1, OMBlockAxis axis2, boolean first)
  {
    // axis1 must be the shorter one; the last expressions of axis2 move to its front
    if (axis1.getCount() > axis2.getCount())
    {
      splitAxis(axis2, axis1, !first);
      return;
    }
    int total = axis1.getCount() + axis2.getCount();
    int half = total / 2;
    if ((first) && (total % 2 == 1)) {
      half++;
    }
    // A failed add ends the loop, leaving the remaining expressions on axis2.
    while (axis1.getCount() < half)
    {
      OMReportExpression expr = axis2.getExprEx(axis2.getCount() - 1);
      try
      {
        axis1.addExpr(expr, 0, false);
        if ((axis1.getAxisIndex() != 0) && (axis2.getAxisIndex() != 0))
        {
          OMBreakElement breakElem = axis2.getBreak().findBreakFor(expr);
          if (breakElem != null) {
            axis1.getBreak().addBreak(breakElem, false, false);
          }
          OMSortElement sort = axis2.getSort().findSortFor(expr);
          if (sort != null) {
            axis1.getSort().addSort(sort.doCopy());
          }
        }
        // The expression is removed by identity only after the add succeeded, so no expression is
        // lost from both axes.
        axis2.removeExpr(expr, false);
      }
      catch (ReportException e)
      {
        if (DBGMain.isErrorEnabled(this)) {
          DBGMain.log(1, this, "Cannot add expression for " + expr + "; " + e.getMessage(), e);
        }
        break;
      }
    }
  }
  
  /**
   * Keeps only type-4 expressions, using the same `i--`/`count--` compensation as `moveMeasure`.
   */
  private void filterKeepMeasures(OMBlockAxis axis)
  {
    int countExpr = axis.getCountExpr();
    for (int i = 0; i < countExpr; i++) {
      if (axis.getExprEx(i).getTypeEx() != 4)
      {
        axis.removeExpr(i--, false);
        countExpr--;
      }
    }
  }
  
  /**
   * Clears each axis's own sort when that axis maps to a different sort axis. For a table, only
   * slot 0 qualifies, since it maps to 2.
   */
  private void clearHiddenSorts()
  {
    for (int i = 0; i < 3; i++) {
      if (getSortAxisForBlockAxis(i) != i) {
        this._axis[i].getOwnSort().removeAll();
      }
    }
  }
  
  private int getAxisIndex(OMBlockAxis blockAxis)
  {
    return blockAxis.getAxisIndex();
  }
  
  public String getDisplayName()
  {
    return getName();
  }
  
  /**
   * Reading the name can change state: with a report found, a null name is replaced by the
   * report's next block name, and an existing name is registered.
   */
  public String getName()
  {
    checkDisplayName();
    return super.getName();
  }
  
  /**
   * The registry is updated only when a report is found and a current name exists. A first name
   * set on an unnamed block is registered later by `checkDisplayName`.
   */
  public void setNameEx(String name)
  {
    OMReport report = OMReport.findReport(this);
    String currName = super.getName();
    if ((report != null) && (currName != null))
    {
      report.removeBlockName(currName);
      if (name != null) {
        report.addBlockName(name);
      }
    }
    super.setNameEx(name);
  }
  
  /**
   * Returns null when the block is not inside a report.
   */
  public String getDuplicatedBlockName()
  {
    OMReport report = OMReport.findReport(this);
    if (report != null) {
      return report.getNextBlockName();
    }
    return null;
  }
  
  private void checkDisplayName()
  {
    OMReport report = OMReport.findReport(this);
    if (report != null)
    {
      String n = super.getName();
      if (n == null) {
        super.setNameEx(report.getNextBlockName());
      } else {
        report.addBlockName(super.getName());
      }
    }
  }
  
  /**
   * Indices 0 to 2 return the axes, and any higher index returns the filter. A negative index
   * throws from the array access.
   */
  public CPITreeNode getChildAtEx(int childIndex)
  {
    if (childIndex < 3) {
      return this._axis[childIndex];
    }
    return this._filter;
  }
  
  public boolean isLeafEx()
  {
    return false;
  }
  
  public int getReportElementCount()
  {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(ReportElement) OMReportBlock.getReportElementCount", null);
    }
    return 0;
  }
  
  /**
   * The tree view shows three axes, plus the filter as a fourth child when filters exist.
   */
  public int getChildCountEx()
  {
    return hasFilters() ? 4 : 3;
  }
  
  public int getIndexEx(CPITreeNode node)
  {
    if (node == null) {
      return -1;
    }
    for (int i = 0; i < 3; i++) {
      if (this._axis[i] == node) {
        return i;
      }
    }
    if (node == this._filter) {
      return 3;
    }
    return -1;
  }
  
  /**
   * Appends pairs of (expression, this block), so three expressions across all axes add six
   * entries.
   */
  public void fillReportExpression(Vector vector)
  {
    int i;
    for (i = 0; i < 3; i++)
    {
      OMBlockAxis axis = this._axis[i];
      for (int j = 0; j < axis.getCountExpr(); j++)
      {
        vector.addElement(axis.getExprEx(j));
        vector.addElement(this);
      }
    }
  }
  
  /**
   * Compares with `OMToolkit.equals` rather than identity, across every expression of every axis.
   */
  public boolean isExist(OMReportExpression srcExpr)
  {
    for (int i = 0; i < 3; i++)
    {
      OMBlockAxis axis = this._axis[i];
      for (int j = 0; j < axis.getCountExpr(); j++) {
        if (OMToolkit.equals(srcExpr, axis.getExprEx(j))) {
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * `changed` comes last in each `||`, so `replaceObject` runs on every axis, the model and the
   * ranking even after an earlier part reported a change.
   */
  public boolean replaceObject(OMDataSourceObject oldObj, OMDataSourceObject newObj, Vector invalid)
  {
    boolean changed = false;
    for (int i = 0; i < 3; i++) {
      changed = this._axis[i].replaceObject(oldObj, newObj, invalid) || changed;
    }
    if (this._model != null) {
      changed = this._model.replaceObject(oldObj, newObj, invalid) || changed;
    }
    if (hasRanking()) {
      changed = this._ranking.replaceObject(oldObj, newObj, invalid) || changed;
    }
    return changed;
  }
  
  /**
   * Needs a model, because its styles are added unconditionally.
   */
  protected void addStyles(com.torvevia.wp.xml.XMLStyles styles)
  {
    super.addStyles(styles);
    this._model.addStyles(styles);
  }
  
  /**
   * Writes nothing unless alternating rows are set. Otherwise both body graphics are registered in
   * the writer's style dictionary, and their IDs plus the frequency go into one `ALTSTYLE`
   * element.
   */
  private void writeAlternateStyle(com.torvevia.wp.xml.XMLWriter dest)
    throws IOException
  {
    if (this._model.getAltRows() > 0)
    {
      com.torvevia.wp.xml.XMLStyles styles = ((OMXMLData)dest.getData()).getDictionary().getStyles();
      int altStyle = styles.addStyle(this._model.getAltBodyGraphic());
      int defStyle = styles.addStyle(this._model.getBodyGraphic());
      
      dest.startElement("ALTSTYLES");
      dest.startElement("ALTSTYLE");
      dest.addAttribute("SRCSID", altStyle);
      dest.addAttribute("DSTSID", defStyle);
      dest.addAttribute("FREQUENCY", this._model.getAltRows());
      dest.endElement();
      dest.endElement();
    }
  }
  
  /**
   * The model decides the XML tag, so a block without a model cannot be written.
   */
  protected String getXMLElementName()
  {
    return this._model.getXmlTag();
  }
  
  protected void writeXMLAttributes(com.torvevia.wp.xml.XMLWriter dest)
    throws IOException
  {
    super.writeXMLAttributes(dest);
    this._model.writeXMLAttributes(dest);
  }
  
  /**
   * Tables are written with zero width and height. The extent is cloned first, so the block's own
   * rectangle keeps its size.
   */
  protected Rectangle getXMLExtent()
  {
    Rectangle r = super.getXMLExtent();
    if (CPIConstants.isTable(getTypeEx()))
    {
      r = (Rectangle)r.clone();
      r.width = 0;
      r.height = 0;
    }
    return r;
  }
  
  protected void writeXMLStyle(com.torvevia.wp.xml.XMLWriter dest)
    throws IOException
  {}
  
  /**
   * Writes, in order: the `DATA_BLOCK` settings with aliases, filter, ranking and hide rule; then
   * the axes that suit the block type; then the model; then the superclass content.
   */
  protected void writeXMLContents(com.torvevia.wp.xml.XMLWriter dest)
    throws IOException
  {
    dest.startElement("DATA_BLOCK");
    String duplicateRows;
    // For example, with aggregation off, three expressions in slot 1 and none in slot 2, this
    // writes "keep". Once both slots hold expressions, "aggregate" is written whatever the flag
    // says.
    if (((getAxis(1).getCountExpr() != 0) && (getAxis(2).getCountExpr() != 0)) || (this._aggrDuplRows)) {
      duplicateRows = "aggregate";
    } else {
      duplicateRows = "keep";
    }
    dest.addAttribute("DUPLICATE_ROWS", duplicateRows);
    dest.addAttribute("EMPTY_JOIN", this._emptyJoin ? "yes" : "no");
    Vector exprAlias = new Vector();
    // One alias vector is shared across all three slots, so later axes see the aliases the earlier
    // ones collected.
    for (int i = 0; i < 3; i++) {
      this._axis[i].writeXMLAliases(dest, exprAlias);
    }
    if (hasFilters())
    {
      dest.startElement("DATA_FILTER");
      this._filter.writeXML(dest);
      dest.endElement();
    }
    if (hasRanking())
    {
      dest.startElement("RANKING");
      getRanking().writeXML(dest);
      dest.endElement();
    }
    // A `HIDE` element is written either way: "never" when the block shows while empty, "ifempty"
    // otherwise.
    if (doShowWhenEmpty())
    {
      dest.startElement("HIDE");
      dest.addAttribute("WHEN", "never");
      dest.endElement();
    }
    else
    {
      dest.startElement("HIDE");
      dest.addAttribute("WHEN", "ifempty");
      dest.endElement();
    }
    dest.endElement();
    switch (this._model.getTypeEx())
    {
    // In a cross table, slot 1 is written as the column axis and slot 2 as the row axis. The
    // alternating style goes only on the row axis, and each axis's emptiness is written against
    // slot 0.
    case 7: 
      dest.startElement("AXIS");
      dest.addAttribute("ROLE", "column");
      

      dest.startElement("DATA_AXIS");
      this._axis[1].writeXMLExpressions(dest);
      this._axis[1].getOwnSort().writeXML(dest);
      
      this._axis[1].writeXMLEmptyness(dest, this._axis[0]);
      dest.endElement();
      

      this._axis[1].writeFoldInfos(dest);
      
      this._axis[1].getBreak().writeXML(dest);
      dest.endElement();
      
      dest.startElement("AXIS");
      dest.addAttribute("ROLE", "row");
      
      writeAlternateStyle(dest);
      dest.startElement("DATA_AXIS");
      this._axis[2].writeXMLExpressions(dest);
      this._axis[2].getOwnSort().writeXML(dest);
      
      this._axis[2].writeXMLEmptyness(dest, this._axis[0]);
      dest.endElement();
      
      this._axis[2].writeFoldInfos(dest);
      
      this._axis[2].getBreak().writeXML(dest);
      dest.endElement();
      break;
    // A type 6 table writes slot 1 alone, with no role attribute.
    case 6: 
      dest.startElement("AXIS");
      writeAlternateStyle(dest);
      dest.startElement("DATA_AXIS");
      this._axis[1].writeXMLExpressions(dest);
      this._axis[1].getOwnSort().writeXML(dest);
      
      this._axis[1].writeXMLEmptyness(dest);
      dest.endElement();
      

      this._axis[1].writeFoldInfos(dest);
      
      this._axis[1].getBreak().writeXML(dest);
      dest.endElement();
      break;
    // Types 5 and 8 write slot 2 alone, without fold information.
    case 5: 
    case 8: 
      dest.startElement("AXIS");
      writeAlternateStyle(dest);
      dest.startElement("DATA_AXIS");
      this._axis[2].writeXMLExpressions(dest);
      this._axis[2].getOwnSort().writeXML(dest);
      
      this._axis[2].writeXMLEmptyness(dest);
      dest.endElement();
      
      this._axis[2].getBreak().writeXML(dest);
      dest.endElement();
      break;
    // Charts write slot 1 first. When slot 1 has expressions, its emptiness is written against
    // slot 0 if that has expressions, else against slot 2, else against nothing.
    default: 
      dest.startElement("AXIS");
      writeAlternateStyle(dest);
      dest.startElement("DATA_AXIS");
      this._axis[1].writeXMLExpressions(dest);
      this._axis[1].getOwnSort().writeXML(dest);
      if (getAxis(1).getCountExpr() != 0) {
        if (this._axis[0].getCountExpr() != 0)
        {
          this._axis[1].writeXMLEmptyness(dest, this._axis[0], doShowWhenEmpty());
          // Emptiness conditions from slot 2 are added only when empty blocks are hidden and slot
          // 2 has no cube-axis expressions.
          if ((!doShowWhenEmpty()) && (this._axis[2].getCubeAxisExpressionCount() == 0)) {
            this._axis[2].addEmptynessConditions(dest);
          }
        }
        else if (this._axis[2].getCountExpr() != 0)
        {
          this._axis[1].writeXMLEmptyness(dest, this._axis[2], doShowWhenEmpty());
        }
        else
        {
          this._axis[1].writeXMLEmptyness(dest, null, doShowWhenEmpty());
        }
      }
      dest.endElement();
      dest.endElement();
      // A second axis, built from slot 2 together with slot 0, is written only when slot 2 has
      // cube-axis expressions or the chart is 3D.
      if ((getAxis(2).getCubeAxisExpressionCount() != 0) || (getChartType().is3D()))
      {
        dest.startElement("AXIS");
        
        dest.startElement("DATA_AXIS");
        this._axis[2].writeXMLExpressions(dest, this._axis[0]);
        this._axis[2].getOwnSort().writeXML(dest);
        this._axis[2].writeXMLEmptyness(dest, this._axis[0], doShowWhenEmpty());
        dest.endElement();
        
        dest.endElement();
      }
      break;
    }
    if (DBGMain.isDebugEnabled(this)) {
      DBGMain.log(6, this, "model=" + this._model, null);
    }
    // The model's content goes after the axes and before the superclass content, so the order of
    // these two calls fixes the element order in the output.
    this._model.writeXMLContents(dest);
    
    super.writeXMLContents(dest);
  }
  
  /**
   * A null axis type throws `NullPointerException`. Otherwise the type is mapped through
   * `axisType2internal` and an identity mapping to a slot.
   */
  public BlockAxis getAxis(AxisType axisType)
  {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(ReportBlock) OMReportBlock.getAxis type=" + axisType, null);
    }
    if (axisType == null) {
      throw new NullPointerException();
    }
    int axis = getInternalAxisFomSdkAxis(axisType2internal(axisType));
    if (DBGMain.isDebugEnabled(this)) {
      DBGMain.log(6, this, "getting axis " + axis + "; " + getAxis(axis) + ", count=" + getAxis(axis).getCount(), null);
    }
    return getAxis(axis);
  }
  
  /**
   * Internal and SDK axis numbers are the same here, so this and `getSdkAxisFromInternal` return
   * their argument.
   */
  public int getInternalAxisFomSdkAxis(int axis)
  {
    return axis;
  }
  
  private int getSdkAxisFromInternal(int axis)
  {
    return axis;
  }
  
  /**
   * Same as `exchangeAxis`, with debug logging added.
   */
  public void changeAxes()
  {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(ReportBlock) OMReportBlock.changeAxes", null);
    }
    exchangeAxis();
  }
  
  /**
   * Needs a model.
   */
  public Representation getRepresentation()
  {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(ReportBlock) OMReportBlock.getRepresentation", null);
    }
    return this._model.getRepresentation();
  }
  
  public boolean repeatOnEveryPage()
  {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(ReportBlock) OMReportBlock.repeatOnEveryPage", null);
    }
    return onEveryPage();
  }
  
  public void repeatOnEveryPage(boolean repeat)
  {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(ReportBlock) OMReportBlock.repeatOnEveryPage b=" + repeat, null);
    }
    onEveryPage(repeat);
  }
  
  /**
   * Goes through `getSort`, so it also needs a model.
   */
  public BlockSort getBlockSort(boolean horizontal)
  {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(ReportBlock) OMReportBlock.getBlockSort horizontal=" + horizontal, null);
    }
    return getSort(horizontal);
  }
  
  /**
   * Tables map their type code directly. Charts are described by the model's chart form and
   * horizontal flag.
   */
  public BlockType getType()
  {
    int type = getTypeEx();
    if (CPIConstants.isTable(type)) {
      return internal2TableType(type);
    }
    OMChartType chartType = this._model.getChartType();
    return internal2GraphType(chartType.getForm(), chartType.isHorizontal());
  }
  
  /**
   * Tables are converted with a null chart type, and charts with the type built by
   * `blockType2ChartType`. After the conversion, every axis resets its calculations before the new
   * representation is returned.
   */
  public Representation setType(BlockType blockType)
  {
    if (blockType == null) {
      throw new NullPointerException();
    }
    if (DBGMain.isDebugEnabled(this)) {
      DBGMain.log(6, this, "Turning from " + getType() + " into " + blockType, null);
    }
    int iBlockType = blockType2internal(blockType);
    if (CPIConstants.isTable(iBlockType)) {
      turnTo(iBlockType, null);
    } else {
      turnTo(iBlockType, blockType2ChartType(blockType));
    }
    for (int i = 0; i < 3; i++) {
      this._axis[i].resetCalcs();
    }
    return getRepresentation();
  }
  
  /**
   * This method and the page-layout methods below only log and forward to the inherited page
   * flags.
   */
  public boolean startOnNewPage()
  {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(PageLayout) OMReportBlock.startOnNewPage", null);
    }
    return onNewPage();
  }
  
  public void startOnNewPage(boolean newPage)
  {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(PageLayout) OMReportBlock.startOnNewPage b=" + newPage, null);
    }
    onNewPage(newPage);
  }
  
  public boolean avoidPageBreak()
  {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(PageLayout) OMReportBlock.avoidPageBreak", null);
    }
    return onOnePage();
  }
  
  public void avoidPageBreak(boolean onePage)
  {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(PageLayout) OMReportBlock.avoidPageBreak b=" + onePage, null);
    }
    onOnePage(onePage);
  }
  
  public boolean isShowWhenEmpty()
  {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(ReportBlock) OMReportBlock.isShowWhenEmpty", null);
    }
    return doShowWhenEmpty();
  }
  
  public void setShowWhenEmpty(boolean show)
  {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(ReportBlock) OMReportBlock.setShowWhenEmpty show=" + show, null);
    }
    doShowWhenEmpty(show);
  }
  
  /**
   * The SDK tree view treats a block as a leaf with no children. The internal view (`isLeafEx`,
   * `getChildCountEx`) exposes the axes.
   */
  public boolean isLeaf()
  {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(TreeNode) OMReportBlock.isLeaf", null);
    }
    return true;
  }
  
  public int getChildCount()
  {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(TreeNode) OMReportBlock.getChildCount", null);
    }
    return 0;
  }
  
  /**
   * Throws for every index, so `getReportElement(int)` throws as well.
   */
  public TreeNode getChildAt(int index)
  {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(TreeNode) OMReportBlock.getChildAt index=" + index, null);
    }
    throw new ArrayIndexOutOfBoundsException(Integer.toString(index));
  }
  
  /**
   * Fails for every input: `NullPointerException` for null, `IllegalArgumentException` otherwise.
   */
  public ReportElement copyReportElement(ReportElement source)
  {
    if (source == null) {
      throw new NullPointerException();
    }
    throw new IllegalArgumentException();
  }
  
  public void removeReportElement(ReportElement delete) {}
  
  public void removeReportElementAt(int index)
  {
    throw new ArrayIndexOutOfBoundsException(Integer.toString(index));
  }
  
  public void removeAllChildren() {}
  
  /**
   * Any non-null ID gives null, since a block has no child report elements.
   */
  public ReportElement getReportElement(String elemID)
  {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(ReportElement) OMReportBlock.getReportElement elemID=" + elemID, null);
    }
    if (elemID == null) {
      throw new NullPointerException();
    }
    return null;
  }
  
  public ReportElement getReportElement(int index)
  {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(ReportElement) OMReportBlock.getReportElement index=" + index, null);
    }
    return (ReportElement)getChildAt(index);
  }
  
  /**
   * Axis type values 0 and 3 map to slot 1, values 1 and 5 to slot 2, and values 2 and 4 to slot
   * 0. Any other value throws.
   */
  public static int axisType2internal(AxisType axisType)
  {
    switch (axisType.value())
    {
    case 0: 
      return 1;
    case 3: 
      return 1;
    case 1: 
      return 2;
    case 5: 
      return 2;
    case 2: 
      return 0;
    case 4: 
      return 0;
    }
    throw new RuntimeException("Unrecognized AxisType: " + axisType);
  }
  
  /**
   * Rejects null and table types, then asks the factory for the chart type at the index computed
   * below.
   */
  public static OMChartType blockType2ChartType(BlockType blockType)
  {
    if ((blockType == null) || ((blockType instanceof TableType))) {
      throw new IllegalArgumentException("blockType is not a valid chart type: " + blockType);
    }
    return OMFactory.getOMFactory().getChartType(blockType2ChartTypeIndex(blockType));
  }
  
  /**
   * Values 0 to 7 map to 9 to 16, values 8 to 13 map to 0 to 5, 14→7, 15→8, 16→6, and values 17 to
   * 32 keep their number. For example, value 14 gives index 7. A type that is not a `GraphType`
   * throws before the switch.
   */
  private static int blockType2ChartTypeIndex(BlockType blockType)
  {
    if (!((Object)blockType instanceof GraphType)) {
      throw new RuntimeException("Not a GraphType: " + blockType);
    }
    switch (blockType.value())
    {
    case 0: 
      return 9;
    case 1: 
      return 10;
    case 2: 
      return 11;
    case 3: 
      return 12;
    case 4: 
      return 13;
    case 5: 
      return 14;
    case 6: 
      return 15;
    case 7: 
      return 16;
    case 8: 
      return 0;
    case 9: 
      return 1;
    case 10: 
      return 2;
    case 11: 
      return 3;
    case 12: 
      return 4;
    case 13: 
      return 5;
    case 14: 
      return 7;
    case 15: 
      return 8;
    case 16: 
      return 6;
    case 17: 
      return 17;
    case 18: 
      return 18;
    case 19: 
      return 19;
    case 20: 
      return 20;
    case 21: 
      return 21;
    case 22: 
      return 22;
    case 23: 
      return 23;
    case 24: 
      return 24;
    case 25: 
      return 25;
    case 26: 
      return 26;
    case 27: 
      return 27;
    case 28: 
      return 28;
    case 29: 
      return 29;
    case 30: 
      return 30;
    case 31: 
      return 31;
    case 32: 
      return 32;
    }
    throw new RuntimeException("Unrecognized GraphType: " + blockType + " (" + blockType.value() + ')');
  }
  
  /**
   * A null type gives 6, the same code `getTypeEx` reports without a model. Bar values 14 and 15
   * give 1 and every other bar gives 0; line gives 1, area 2, pie 3 and radar 4.
   */
  public static int blockType2internal(BlockType blockType)
  {
    if (blockType == null) {
      return 6;
    }
    if ((blockType instanceof TableType)) {
      return tableType2internal((TableType)blockType);
    }
    if ((blockType instanceof BarType)) {
      switch (blockType.value())
      {
      case 14: 
      case 15: 
        return 1;
      }
      return 0;
    }
    if ((blockType instanceof LineType)) {
      return 1;
    }
    if ((blockType instanceof AreaType)) {
      return 2;
    }
    if ((blockType instanceof PieType)) {
      return 3;
    }
    if ((blockType instanceof RadarType)) {
      return 4;
    }
    throw new RuntimeException("Unrecognized BlockType: " + blockType + " (" + blockType.value() + ')');
  }
  
  /**
   * Maps 5, 6, 7 and 8 to horizontal, vertical, cross and form tables; `tableType2internal` is its
   * inverse.
   */
  public static TableType internal2TableType(int type)
  {
    switch (type)
    {
    case 5: 
      return TableType.HTABLE;
    case 6: 
      return TableType.VTABLE;
    case 7: 
      return TableType.XTABLE;
    case 8: 
      return TableType.FORM;
    }
    throw new RuntimeException("Not a table type: " + type);
  }
  
  /**
   * Values 34, 33, 35 and 36 map back to 5, 6, 7 and 8, so the two methods round-trip.
   */
  public static int tableType2internal(TableType type)
  {
    switch (type.value())
    {
    case 34: 
      return 5;
    case 33: 
      return 6;
    case 35: 
      return 7;
    case 36: 
      return 8;
    }
    throw new RuntimeException("Unrecognized table type: " + type + " (" + type.value() + ')');
  }
  
  /**
   * The horizontal flag picks between the H and V variants only for the 2D area, line and bar
   * forms. 3D, pie and radar forms ignore it.
   */
  public static BlockType internal2GraphType(int graphType, boolean isHorizontal)
  {
    switch (graphType)
    {
    case 0: 
      return isHorizontal ? AreaType.HABSOLUTE : AreaType.VABSOLUTE;
    case 1: 
      return isHorizontal ? AreaType.HSTACKED : AreaType.VSTACKED;
    case 2: 
      return isHorizontal ? AreaType.HPERCENT : AreaType.VPERCENT;
    case 3: 
      return AreaType.AREA_3D;
    case 4: 
      return AreaType.AREA_3D_SURFACE;
    case 5: 
      return isHorizontal ? LineType.HMIXED : LineType.VMIXED;
    case 6: 
      return isHorizontal ? LineType.HSTACKED : LineType.VSTACKED;
    case 7: 
      return isHorizontal ? LineType.HPERCENT : LineType.VPERCENT;
    case 8: 
      return LineType.LINE_3D;
    case 9: 
      return LineType.LINE_3D_VOLUME;
    case 10: 
      return isHorizontal ? BarType.HGROUPED : BarType.VGROUPED;
    case 11: 
      return isHorizontal ? BarType.HSTACKED : BarType.VSTACKED;
    case 12: 
      return isHorizontal ? BarType.HLINE_AND_BAR : BarType.VLINE_AND_BAR;
    case 13: 
      return isHorizontal ? BarType.HPERCENT : BarType.VPERCENT;
    case 14: 
      return BarType.BAR_3D;
    case 15: 
      return PieType.PIE_2D;
    case 16: 
      return PieType.PIE_2D_RING;
    case 17: 
      return PieType.PIE_3D;
    case 18: 
      return PieType.PIE_3D_RING;
    case 19: 
      return RadarType.LINE;
    case 20: 
      return RadarType.STACKED_AREA;
    case 21: 
      return RadarType.POLAR;
    case 22: 
      return RadarType.XY_SCATTER;
    }
    throw new RuntimeException("Not a graph type: " + graphType);
  }
  
  /**
   * Neighbouring values often fold into one form. For example, values 2 and 3 both give 6, and
   * values 0 and 1 both give 5.
   */
  public static int graphType2internal(BlockType type)
  {
    switch (type.value())
    {
    case 2: 
    case 3: 
      return 6;
    case 4: 
    case 5: 
      return 7;
    case 6: 
      return 8;
    case 7: 
      return 4;
    case 8: 
    case 9: 
      return 10;
    case 10: 
    case 11: 
      return 11;
    case 12: 
    case 13: 
      return 13;
    case 14: 
    case 15: 
      return 12;
    case 16: 
      return 14;
    case 17: 
    case 18: 
      return 0;
    case 19: 
    case 20: 
      return 1;
    case 21: 
    case 22: 
      return 2;
    case 23: 
      return 3;
    case 24: 
      return 9;
    case 25: 
      return 15;
    case 26: 
      return 16;
    case 27: 
      return 17;
    case 28: 
      return 18;
    case 29: 
      return 19;
    case 30: 
      return 20;
    case 31: 
      return 21;
    case 32: 
      return 22;
    case 0: 
    case 1: 
      return 5;
    }
    throw new RuntimeException("Unrecognized graph type: " + type + " (" + type.value() + ')');
  }
  



  /**
   * Tables accept every expression. Charts compare the expression's type with the chart's axis
   * type for the slot, and treat types 3 and 13 as 2. For example, type 13 on an axis of type 2
   * passes. Type 2 on an axis of type 4 throws the `ONLY_MEASURE_OBJ` error, and any other
   * mismatch throws `ONLY_DIMENSION_OBJ`, both as runtime exceptions.
   */
  public void checkAdd(OMReportExpression expr, int axis)
    throws ReportException
  {
    if (CPIConstants.isTable(getTypeEx())) {
      return;
    }
    axis = getSdkAxisFromInternal(axis);
    
    int axisType = 0;
    OMChartType chartType = this._model.getChartType();
    switch (axis)
    {
    case 1: 
      axisType = chartType.getXAxisType();
      break;
    case 0: 
      axisType = chartType.getYAxisType();
      break;
    case 2: 
      axisType = chartType.getZAxisType();
      break;
    default: 
      throw new RuntimeException("Invalid axis: " + axis);
    }
    int exprType = expr.getTypeEx();
    if ((exprType == 3) || (exprType == 13)) {
      exprType = 2;
    }
    if (exprType != axisType)
    {
      if (axisType == 4) {
        throw ((RuntimeException)OMExceptionFactory.ONLY_MEASURE_OBJ.create(getSession().getResources(), null, null).fillInStackTrace());
      }
      throw ((RuntimeException)OMExceptionFactory.ONLY_DIMENSION_OBJ.create(getSession().getResources(), null, null).fillInStackTrace());
    }
  }
  
  /**
   * Type 6 tables use axis 1 only, types 5 and 8 use axis 2 only, and cross tables use all three.
   * Chart family 3 has no axis 2.
   */
  public boolean hasAxis(int axis)
  {
    int type = getTypeEx();
    if (CPIConstants.isTable(type)) {
      switch (type)
      {
      case 6: 
        return axis == 1;
      case 5: 
        return axis == 2;
      case 8: 
        return axis == 2;
      case 7: 
        return true;
      }
      throw new RuntimeException("Illegal table type: " + type);
    }
    // For charts, the model must be present to supply the family. A family outside 0 to 4 throws.
    int family = this._model.getChartType().getFamily();
    switch (family)
    {
    case 3: 
      return axis != 2;
    case 0: 
    case 1: 
    case 2: 
    case 4: 
      return true;
    }
    throw new RuntimeException("Illegal graph family: " + family);
  }
  
  /**
   * Compares the superclass state, both flags, each axis slot by slot, the page flags and the
   * model, using null-aware `CPIUtils.equals` for the objects.
   */
  public boolean equals(Object obj)
  {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof OMReportBlock)) {
      return false;
    }
    OMReportBlock reportBlock = (OMReportBlock)obj;
    return (super.equals(obj)) && (this._aggrDuplRows == reportBlock._aggrDuplRows) && (this._emptyJoin == reportBlock._emptyJoin) && (CPIUtils.equals(this._axis[0], reportBlock._axis[0])) && (CPIUtils.equals(this._axis[1], reportBlock._axis[1])) && (CPIUtils.equals(this._axis[2], reportBlock._axis[2])) && (this._footerOnEveryPage == reportBlock._footerOnEveryPage) && (this._headerOnEveryPage == reportBlock._headerOnEveryPage) && (CPIUtils.equals(this._model, reportBlock._model));
  }
  




  /**
   * Needs a model.
   */
  public void removeAlerterReference(int alerterIndex)
  {
    getModel().removeAlerterReference(alerterIndex);
  }
  




  /**
   * The listener is forwarded to the model and the three axes only when the superclass left
   * `_listeners` non-null after registering it.
   */
  public void addPropertyChangeListener(PropertyChangeListener l)
  {
    super.addPropertyChangeListener(l);
    if (this._listeners != null)
    {
      if (this._model != null) {
        this._model.addPropertyChangeListener(l);
      }
      OMBlockAxis axisX = getAxis(1);
      if (axisX != null) {
        axisX.addPropertyChangeListener(l);
      }
      OMBlockAxis axisZ = getAxis(2);
      if (axisZ != null) {
        axisZ.addPropertyChangeListener(l);
      }
      OMBlockAxis axisY = getAxis(0);
      if (axisY != null) {
        axisY.addPropertyChangeListener(l);
      }
    }
  }
  




  /**
   * Mirrors `addPropertyChangeListener`, detaching `l` from the superclass and then, when
   * `_listeners` is non-null, from the model and each axis.
   */
  public void removeropertyChangeListener(PropertyChangeListener l)
  {
    super.removePropertyChangeListener(l);
    if (this._listeners != null)
    {
      if (this._model != null) {
        this._model.removePropertyChangeListener(l);
      }
      OMBlockAxis axisX = getAxis(1);
      if (axisX != null) {
        axisX.removePropertyChangeListener(l);
      }
      OMBlockAxis axisZ = getAxis(2);
      if (axisZ != null) {
        axisZ.removePropertyChangeListener(l);
      }
      OMBlockAxis axisY = getAxis(0);
      if (axisY != null) {
        axisY.removePropertyChangeListener(l);
      }
    }
  }
  
  /**
   * Types 5 and 7 rank with slot 2's sort. Every other type, type 8 and charts included, uses slot
   * 1's.
   */
  protected OMBlockSort getSortForRanking()
  {
    int typeEx = getTypeEx();
    if (typeEx == 5) {
      return getAxis(2).getSort();
    }
    if (typeEx == 7) {
      return getAxis(2).getSort();
    }
    return getAxis(1).getSort();
  }
  





  /**
   * The bean property is the inverse of the internal flag: setting it to true turns duplicate-row
   * aggregation off, so the block writes "keep" unless both slots 1 and 2 hold expressions.
   */
  public void setBeanDuplicateRowAggregation(boolean val)
  {
    setDuplicateRowAggregation(!val);
  }
  





  /**
   * Returns the inverse of `getDuplicateRowAggregation`, matching the inverted setter above.
   */
  public boolean getBeanDuplicateRowAggregation()
  {
    return !getDuplicateRowAggregation();
  }
}
