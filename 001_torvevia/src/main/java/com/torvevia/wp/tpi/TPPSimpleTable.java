/*
 * Adapts a table that has header, body and footer zones along one axis to the matrix-table base
 * and to the SimpleTable interface. Subclasses supply the orientation through isHorizontal and the
 * block axis through getMyAxis, and the axis queries here answer with that one axis and the body
 * zone getZone(1, 1, 0, 0). Adding or removing a break shifts each level's ShowBreakHeader flag by
 * one level, and the header zone visibility follows it. A drop outside the body turns the block
 * into a crosstab instead of editing this table.
 */
package com.torvevia.wp.tpi;

import com.torvevia.rebean.wi.BlockType;
import com.torvevia.rebean.wi.BreakElement;
import com.torvevia.rebean.wi.CellMatrix;
import com.torvevia.rebean.wi.ReportException;
import com.torvevia.rebean.wi.SimpleTable;
import com.torvevia.rebean.wi.TableType;
import com.torvevia.wp.cpi.CPIMatrixHit;
import com.torvevia.wp.cpi.CPIMatrixPosition;
import com.torvevia.wp.cpi.CPIMatrixSize;
import com.torvevia.wp.cpi.CPIMatrixZone;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMBlockAxis;
import com.torvevia.wp.om.OMBlockBreak;
import com.torvevia.wp.om.OMBlockSort;
import com.torvevia.wp.om.OMBreakElement;
import com.torvevia.wp.om.OMCellInfo;
import com.torvevia.wp.om.OMCellModel;
import com.torvevia.wp.om.OMDataReportObject;
import com.torvevia.wp.om.OMNameOfExpression;
import com.torvevia.wp.om.OMReportBlock;
import com.torvevia.wp.om.OMReportExpression;
import com.torvevia.wp.om.OMTableModel;

import java.util.Hashtable;

public abstract class TPPSimpleTable extends TPPMatrixTab implements SimpleTable, DBGTraceable
{

  public TPPSimpleTable(OMReportBlock block)
  {
    super(block);
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(SimpleTable) TPPSimpleTable() block=" + block, null);
  }

  protected TPPSimpleTable(TPPMatrixTab copy, boolean inverseBreakZones)
  {
    super(copy, inverseBreakZones);
  }

  protected TPPSimpleTable(OMReportBlock block, TPPSimpleTable copy, Hashtable table)
  {
    super(block, copy, table);
  }

  protected TPPSimpleTable(TPPForm form)
  {
    super(form);
  }

  public int getDebugClassID()
  {
    return DBG_CLASS_ID;
  }

  private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(TPPSimpleTable.class);

  protected abstract boolean isHorizontal();

  protected abstract int getMyAxis();

  /**
   * After the base adds the break, each level from the new index down to 1 takes the
   * ShowBreakHeader flag of the level above it, and header zone i + 1 follows it. Level 0 then
   * takes the table's current header visibility, and the table header is hidden. Example: a break
   * at index 2 copies level 1's flag to 2, then level 0's to 1, so the flags move one level
   * deeper.
   */
  protected void addBreak(OMBreakElement breakel, CPIMatrixPosition swapPos)
  {
    super.addBreak(breakel, swapPos);

    int axis = breakel.getIndex();
    OMBlockBreak breakDef = breakel.getBlockBreak();
    boolean hor = isHorizontal();

    // The loop runs downward so that each upper level is read before a later pass overwrites it.
    for (int i = axis; i > 0; i--)
    {
      OMBreakElement curLevBe = breakDef.getBreakElementEx(i);
      OMBreakElement upperLev = breakDef.getBreakElementEx(i - 1);
      boolean show = upperLev.isProperty("ShowBreakHeader");
      curLevBe.setProperty("ShowBreakHeader", show, false);
      setZoneVisible(hor, 0, i + 1, show);
    }

    OMBreakElement axBe = breakDef.getBreakElementEx(0);
    boolean visible = isHeaderVisible(hor);
    axBe.setProperty("ShowBreakHeader", visible, false);
    setZoneVisible(hor, 0, 1, visible);

    setHeaderVisible(hor, false);
  }

  /**
   * Reverses addBreak. It delegates at once when there is no break definition, when it has fewer
   * than oldLevel elements, or when zone oldLevel is hidden. Otherwise it restores the table
   * header from level 0's flag, shifts each flag up one level and only then lets the base remove
   * the break. Example: oldLevel 3 gives level 0 from level 1 and level 1 from level 2, with zones
   * 1 and 2 updated.
   */
  protected void removeBreak(boolean horizontal, int oldLevel)
  {
    int newLevel = oldLevel - 1;
    OMBlockBreak breakDef = getBreak(horizontal);

    if ((breakDef == null) || (breakDef.getCount() < oldLevel) || (!isZoneVisible(horizontal, 0, oldLevel)))
    {
      super.removeBreak(horizontal, oldLevel);
      return;
    }
    setHeaderVisible(horizontal, breakDef.getBreakElementEx(0).isProperty("ShowBreakHeader"));

    for (int l = 0; l < newLevel; l++)
    {
      OMBreakElement curLevBe = breakDef.getBreakElementEx(l);
      OMBreakElement upperLev = breakDef.getBreakElementEx(l + 1);
      boolean show = upperLev.isProperty("ShowBreakHeader");
      curLevBe.setProperty("ShowBreakHeader", show, false);
      setZoneVisible(horizontal, 0, l + 1, show);
    }
    super.removeBreak(horizontal, oldLevel);
  }

  public boolean hasAxis(int axis)
  {
    return axis == getMyAxis();
  }

  /**
   * Objects lie across the table's own orientation. Any axis other than the table's own throws.
   */
  protected boolean objectsHorizontal(int axis)
  {
    if (axis != getMyAxis())
      throw new IllegalArgumentException("Illegal axis: " + axis);
    return !isHorizontal();
  }

  /**
   * Beyond the base check, a break may only sit on a body cell or on a break-value cell.
   */
  public boolean canHaveBreak(CPIMatrixPosition onPos)
  {
    if (!super.canHaveBreak(onPos))
      return false;
    return (getZonePosition(onPos._row, onPos._column).isBody()) || (isBreakValue(onPos._row, onPos._column));
  }

  protected int getBreakAxis(boolean horizontal)
  {
    if (horizontal == isHorizontal())
      return getMyAxis();
    return -1;
  }

  /**
   * Maps horizontal to block axis 2 and vertical to axis 1, whatever getMyAxis returns.
   */
  public OMBlockSort getSort(boolean horizontal)
  {
    int myaxis = horizontal ? 2 : 1;
    return _block.getAxis(myaxis).getOwnSort();
  }

  protected CPIMatrixZone getAxisZone(int axis, int level)
  {
    if (axis != getMyAxis())
      return null;
    return getZone(1, 1, 0, 0);
  }

  protected int getAxis(int row, int column)
  {
    return getMyAxis();
  }

  /**
   * For a header cell, scans the body zone: rows for a VTABLE, keeping the header's column, and
   * columns for an HTABLE, keeping its row. It returns the first body position whose axis
   * expression matches the header. Non-header cells and other table types give null.
   */
  protected CPIMatrixPosition findValueForHeader(int row, int column)
  {
    DetailedZonePosition pos = getDetailedZonePosition(row, column);
    if (!pos.isHeader())
      return null;
    CPIMatrixPosition nPos = pos.getPosition();
    CPIMatrixZone zone = getZone(1, 1, 0, 0);
    BlockType type = getType();
    CPIMatrixPosition retPos;
    if (type == TableType.VTABLE)
    {
      for (int r = 0; r < zone._height; r++)
      {
        nPos._row = (zone._row + r);
        retPos = findValueForHeader(row, column, nPos);
        if (retPos != null)
          return retPos;
      }
    } else if (type == TableType.HTABLE)
    {
      for (int c = 0; c < zone._width; c++)
      {
        nPos._column = (zone._column + c);
        retPos = findValueForHeader(row, column, nPos);
        if (retPos != null)
          return retPos;
      }
    }
    return null;
  }

  /**
   * A match is direct equality, or equality after replacing an OMDataReportObject on either side
   * with its reference. A null expression on either side never matches.
   */
  private CPIMatrixPosition findValueForHeader(int row, int column, CPIMatrixPosition nRUP) {
    OMReportExpression posExp;
    OMReportExpression expr = getAxisExpr(row, column);
    OMReportExpression nExp = getAxisExpr(nRUP);
    if ((expr == null) || (nExp == null))
      return null;
    if (expr.equals(nExp))
      return nRUP;
    if ((expr instanceof OMDataReportObject))
      posExp = ((OMDataReportObject)expr).getReference();
    else
      posExp = expr;
    if ((nExp instanceof OMDataReportObject))
      nExp = ((OMDataReportObject)nExp).getReference();
    return (posExp.equals(nExp)) ? nRUP : null;
  }

  /**
   * Only a name-of expression can be non-custom, and only when it finds a matching body value.
   */
  protected boolean isCustomHeader(int row, int column)
  {
    boolean isCustom = true;
    OMReportExpression expr = getTPPCell(row, column).getExprEx();
    if ((expr instanceof OMNameOfExpression))
      isCustom = findValueForHeader(row, column) == null;
    return isCustom;
  }

  /**
   * For the table's own orientation, zones 0 and 1 default to 1x1 and zone 2 to the no-argument
   * size. The other orientation gives null, and any other zone number throws.
   */
  protected CPIMatrixSize getDefaultSize(boolean horizontal, int zone)
  {
    if (horizontal != isHorizontal())
      return null;
    switch (zone) {
    case 0:
    case 1:
      return new CPIMatrixSize(1, 1);

    case 2:
      return new CPIMatrixSize();
    }
    throw new IllegalArgumentException("zone == " + zone);
  }

  protected boolean headerAsValue()
  {
    return false;
  }

  protected OMTableModel checkModelType()
  {
    return null;
  }

  public OMCellInfo getCellInfo(CPIMatrixPosition pos)
  {
    // Negative coordinates lie outside the table, so they get a cell info with no cell instead of
    // the base lookup.
    if ((pos._row < 0) || (pos._column < 0))
    {
      return new OMCellInfo(this, null, pos, null, false);
    }

    return super.getCellInfo(pos);
  }

  /**
   * A drop with both coordinates non-negative is handled by the base. Otherwise the block becomes
   * a crosstab, with the dropped expression placed in rows when the column is negative. For a move
   * of an OMCellInfo that has a source table and hit, the cell is first removed from the source,
   * its axes are updated, and the removed model is what gets added. A ReportException from the
   * conversion is only logged.
   */
  public void handleDrop(OMCellModel nRUP, CPIMatrixHit hit, boolean sameTable, boolean wantCopy)
  {
    if ((hit._row >= 0) && (hit._column >= 0))
    {
      super.handleDrop(nRUP, hit, sameTable, wantCopy);

      return;
    }

    // Dropping outside the table body turns it into a crosstab
    DBGMain.log(6, this, "handleAdd ...turning to Crosstab", null);
    boolean inRows = hit._column < 0;

    OMCellModel nRU = nRUP.getAxisExpr();
    if ((!wantCopy) && ((nRUP instanceof OMCellInfo))) {
      OMCellInfo ci = (OMCellInfo)nRUP;
      OMTableModel sourceTable = ci.getTableModel();
      CPIMatrixHit sourceHit = ci.getHit();
      if ((sourceTable != null) && (sourceHit != null)) {
        if ((sourceTable instanceof TPPMatrixTab))
          nRU = ((TPPMatrixTab)sourceTable).remove(sourceHit, false, true, null);
        else if ((sourceTable instanceof TPPForm))
          nRU = ((TPPForm)sourceTable).remove(sourceHit, false, null);
        else
          sourceTable.remove(sourceHit, false);
        sourceTable.updateAxes(null);
      }
    }
    try
    {
      _block.tableToCrossTable(getTypeEx(), nRU, inRows);
    } catch (ReportException ex) {
      if (DBGMain.isWarnEnabled(this))
        DBGMain.log(2, this, "Cannot add expression; " + ex.getMessage(), ex);
    }
  }

  protected boolean wantExactCopy(TPPCellInfo ci, CPIMatrixPosition hit)
  {
    return (super.wantExactCopy(ci, hit)) && ((ci.getTableModel() instanceof TPPSimpleTable));
  }

  protected CPIMatrixZone findBreakValuesZone(OMBreakElement breakEl)
  {
    return getZone(1, 1, 0, 0);
  }

  protected boolean wantExactCopyFromSameZone(TPPMatrixTab sourceTable)
  {
    return sourceTable instanceof TPPSimpleTable;
  }

  public CellMatrix getHeader(BreakElement be)
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(SimpleTable) TPPSimpleTable.getHeader be=" + be, null);
    return getCellMatrix(0, be);
  }

  public CellMatrix getBody()
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(SimpleTable) TPPSimpleTable.getBody", null);
    return new TPPMatrixTab.MatrixTabCellMatrix(1, 1, 0, 0);
  }

  public CellMatrix getFooter(BreakElement be)
  {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(SimpleTable) TPPSimpleTable.getFooter be=" + be, null);
    }

    return getCellMatrix(2, be);
  }

  /**
   * Row 0 selects the header and 2 the footer. The level is 0 for the whole table, or the break
   * element's index + 1. Vertical tables swap the argument order. Example: the footer of break
   * index 1 in a vertical table gives (1, 2, 0, 2).
   */
  private CellMatrix getCellMatrix(int row, BreakElement breakEl)
  {
    int column = breakEl == null ? 0 : ((OMBreakElement)breakEl).getIndex() + 1;

    if (isHorizontal())
      return new TPPMatrixTab.MatrixTabCellMatrix(row, 1, column, 0);
    return new TPPMatrixTab.MatrixTabCellMatrix(1, row, 0, column);
  }

  public String toString()
  {
    return CPIUtils.stdToString(this, SimpleTable.class) + ": " + 
      getType();
  }

  /**
   * The axis is written only when the value actually changes.
   */
  public void setShowEmptyRows(boolean show)
  {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "SimpleTable.setShowEmptyRows", null);
    }
    OMBlockAxis axis = _block.getAxis(getMyAxis());
    if (axis.doShowWhenEmpty() != show)
      axis.doShowWhenEmpty(show);
  }

  public boolean isShowEmptyRows()
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "SimpleTable.isShowEmptyRows", null);
    return _block.getAxis(getMyAxis()).doShowWhenEmpty();
  }

  /**
   * Empty dimension rows map to the block's empty-join flag.
   */
  public boolean isShowEmptyDimensionRows() {
    return getReportBlock().getEmptyJoin();
  }

  public void setShowEmptyDimensionRows(boolean show) {
    getReportBlock().setEmptyJoin(show);
  }
}
