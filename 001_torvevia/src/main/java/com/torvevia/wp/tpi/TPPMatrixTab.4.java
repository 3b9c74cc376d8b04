package com.torvevia.wp.tpi;
import com.torvevia.rebean.wi.Table;
import com.torvevia.wp.cpi.CPIMatrixPosition;
import com.torvevia.wp.cpi.CPIMatrixZone;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMCellModel;
import com.torvevia.wp.om.OMFormatNumber;
import com.torvevia.wp.om.OMFunction;
import com.torvevia.wp.om.OMFunctionsDictionnary;
import com.torvevia.wp.om.OMPercentageExpression;
import com.torvevia.wp.om.OMReportExpression;
import com.torvevia.wp.om.OMTableModel;
import com.torvevia.wp.om.OMValueExpression;
import com.torvevia.wp.xml.XMLTable;
import java.util.Vector;

/*
 * Handling of calculations, calculation labels, grand totals and percentages
 * in a matrix tab.
 */
public abstract class TPPMatrixTab extends TPPMatrix
    implements OMTableModel, Table,
               XMLTable, DBGTraceable {

  /** @serial row/column information. */
  protected int[]             _iHeaders;
  /** @serial row/column information. */
  protected int[]             _jHeaders;

  /**
   * Removes calculations on specified axis.
   * @param fct     Calculation function.
   * @param index   index of the line or column.
   * @param expr    calculation argument.
   * @param bHoriz   specifies that it is calculation on a line.
   * @param bRemoveTotal   specifies that calculation must remove grand total (if needed or not)
   * @param bRemove true means remove calculation, false means only read calculation information
   * @param vUndo   undo information vector (if removing), void for not.
   * @return information about the calculations.
   */
  protected TPPCalcInfo[] removeCalculation(OMFunction fct,
                                            int index,
                                            OMReportExpression expr,
                                            boolean bHoriz,
                                            boolean bRemoveTotal,
                                            boolean bRemove,
                                            java.util.Vector vUndo) {
  if (DBGMain.isDebugEnabled(this))
    DBGMain.log(6, this, "removeCalculation(" +
                                            fct + ", " + index + ", " + expr + ", " +
                                            bHoriz + ", " + bRemoveTotal + ", " + bRemove + ", " + vUndo + ')', null);
  // A calculation on a line walks across columns, so it uses the column headers; null means no
  // zones here, and an empty array, never null, is returned.
  int  ar[] = bHoriz ? _jHeaders : _iHeaders;
  if (ar == null) {
    if (DBGMain.isDebugEnabled(this))
      DBGMain.log(6, this, "removeCalculation: no zones in given direction", null);
    return new TPPCalcInfo[0];
  }

  // Size of the crossing axis before any removal, used after each removal to detect that the
  // matrix shape changed.
  int  iSize = getEnd(!bHoriz, 2, 0);

  Vector vInfo = new Vector();
  CPIMatrixPosition  pos = new CPIMatrixPosition();
  // bStop is only set just before an inner break, so that the outer loop ends with the inner one.
  for (int iHeader=0, bStop=0; iHeader<ar.length && bStop==0; iHeader ++) {
    int  s = getStart(bHoriz, 2, iHeader);
    int  e = getEnd(bHoriz, 2, iHeader);
    // look at all the index for this calculation
    for (int iInfoIndex=0, c=s; c<e; c++) {
      pos._row    = bHoriz ? index : c;
      pos._column = bHoriz ? c : index;
      TPPCell  cell = getTPPCell(pos);
      OMFunction  fctCell = cell.getCalcFunction();
      // if no calc function, it could be a value / dimension (key figure)
      if (   fctCell == null
          && cell.getExpr() instanceof OMValueExpression
          && !isBreakValue(pos._row, pos._column)) {
        // A cell with no calc function that holds a value expression outside a break is treated as
        // carrying this dictionary function, so it can match fct.
        fctCell = fct.getI18n().getSession().getFunctionDict().getKnowFunction(7);
      }
      if (fctCell == fct) {
        // find if it's the good expression
        OMReportExpression exprCell = cell.getExprFromCalc();
        // For a function with ID -1 the argument expression is taken from the axis when the cell
        // gives none.
        if (exprCell == null && fctCell.getID() == -1)
          exprCell = cell.getAxisExpr();
        if (expr.equals(exprCell)) {
          TPPCalcInfo       calcInfo;
          // vInfo is indexed by match order within each header, so the n-th match of every header
          // shares the n-th TPPCalcInfo. With two matches under header 0 and one under header 1,
          // slots 0 and 1 are made, and header 1 stores its cell into slot 0. setSize pads with
          // nulls, which is why a slot can still be null below.
          if (iInfoIndex >= vInfo.size()) {
            vInfo.setSize(iInfoIndex + 1);
            calcInfo = new TPPCalcInfo(fct, bHoriz);
            vInfo.setElementAt(calcInfo, iInfoIndex);
          } else {
            calcInfo = (TPPCalcInfo)vInfo.elementAt(iInfoIndex);
            if (calcInfo == null) {
              calcInfo = new TPPCalcInfo(fct, bHoriz);
              vInfo.setElementAt(calcInfo, iInfoIndex);
            }
          }
          iInfoIndex ++;

          // We found the calc.
          TPPCalcCellInfo  calcCellInfo = new TPPCalcCellInfo();
          calcCellInfo.setCell(cell); // don't get a copy
          calcInfo.setCalcCell(calcCellInfo, iHeader);

          if (bRemove) {
            // First, we remove the calculation. That means the text or expression of the cell
            removeCell(pos._row, pos._column, vUndo);
            // the other axis has grown: stop everything
            if (getEnd(!bHoriz, 2, 0) > iSize) {
              bStop = 1;
              break;
            }
            int  newend = getEnd(bHoriz, 2, iHeader);
            // a change in the range of calculations for this header occured,
            // the following cells have slided, so read this index again
            if (newend < e) {
              int iDiff = e - newend;
              e   -= iDiff;
              // The removal made the following cells slide back, so shrink e by the lost count and
              // step c back; the loop's c++ then re-reads the same index, which now holds the next
              // cell.
              c--;
              continue;
            }

            // Then, remove the calc label
            calcCellInfo.setLabel(removeCalcLabel(fct, expr,
                                  pos._row, pos._column, bHoriz, vUndo));

            // still there ?
            if (getEnd(!bHoriz, 2, 0) < iSize) {
              bStop = 1; // end all
              break;
            }
            newend = getEnd(bHoriz, 2, iHeader);
            if (newend < e) {
              int iDiff = e - newend;
              e   -= iDiff;
              c--;
              continue;
            }
          } else {
            // we don't remove the calculation, so we found the label somewhere
            CPIMatrixPosition posLabel = findCalcLabel(fct, expr, pos._row,
                                                       pos._column, bHoriz);
            // In read mode the label is only looked up; a missing label leaves it unset.
            if (posLabel != null)
              calcCellInfo.setLabel(getTPPCell(posLabel));
          }

          // grand total
          if (bRemoveTotal) {
            // Grand totals run on the crossing axis at this cell's position, and use the same
            // remove or read mode.
            calcCellInfo.setAllGrandTotals(
                removeGrandTotals(fct,
                                  bHoriz? pos._column : pos._row, expr, bHoriz,
                                  bRemove, vUndo));

            // The grand total removal can also change both axes, so the same shape checks are
            // repeated after it and after the label removal.
            if (bRemove) {
              // still there ?
              if (getEnd(!bHoriz, 2, 0) < iSize) {
                bStop = 1; // end all
                break;
              }
              // still there ?
              int newend = getEnd(bHoriz, 2, iHeader);
              if (newend < e) {
                int iDiff = e - newend;
                e -= iDiff;
                c--;
                continue;
              }

              // remove the calculation label for grand total
              calcCellInfo.setLabel(removeCalcLabel(fct, expr,
                                    pos._row, pos._column, bHoriz, vUndo));
              // still there ?
              if (getEnd(!bHoriz, 2, 0) < iSize) {
                bStop = 1; // end all
                break;
              }
              // still there ?
              newend = getEnd(bHoriz, 2, iHeader);
              if (newend < e) {
                int iDiff = e - newend;
                e -= iDiff;
                c--;
                continue;
              }
            }
          }
        }
      }
    }
  }

  TPPCalcInfo  res[] = new TPPCalcInfo[vInfo.size()];
  vInfo.copyInto(res);
  return res;
}

  /**
   * Adds a label for a function.
   */
  protected void addCalcLabel(OMFunction fct, OMReportExpression expr,
                              int row, int column,
                              boolean labelForRow, TPPCalcCellInfo calcCellInfo) {
  CPIMatrixPosition pos = findCalcLabel(fct, expr, row, column, labelForRow);
  TPPCell           label = calcCellInfo != null ? calcCellInfo.getLabel() : null;
  if (pos != null) {
    if (DBGMain.isDebugEnabled(this))
      DBGMain.log(6, this, "addCalcLabel(" + row + ", " + column +
                                              "): previous label found at " + pos, null);
    // previous label found
    // keep it
    if (labelForRow) {
      // A label already placed before the cell is kept where it is and nothing is added. Otherwise
      // its graphics are copied and the cell erased, so it is placed again before the calculation.
      if (pos._row < row)
        return;
      label = (TPPCell)getCell(pos._row, pos._column).doCopy(null);
    } else {
      if (pos._column < column)
        return;
      label = (TPPCell)getCell(pos._row, pos._column).doCopy(null);
    }

    eraseCell(pos._row, pos._column);
  }
  // go back to the first visible, non special row or column before the cell
  if (labelForRow && row > 0) {
    // Walks back to the nearest visible, non special line; if index 0 is reached without one, no
    // label is added. A calculation already at index 0 gets no label either.
    do {
        --row;
        if (isRowVisible(row) && !isRowColSpecial(row, false))
          break;
        if (row == 0)
          return;
    } while (true);
  } else if (!labelForRow && column > 0) {
    do {
        --column;
        if (isColumnVisible(column) && !isRowColSpecial(row, false))
          break;
        if (column == 0)
          return;
    } while (true);
  } else
    return;

  TPPCell  cell = getTPPCell(row, column);
  // The label is only written into an empty cell, never over existing content. Copied graphics
  // take precedence over the default alignment.
  if (cell.isEmpty()) {
    // 3/ set the text
    if (fct.getID() != -1)
      setText(getCalcLabel(fct), row, column);

    // 4/ Check the special cell method.
    if (label != null)
      setGraphics(label, row, column);
    else if (fct.getID() != -1)
      cell.getEditGraphics().setHAlignment(2);
  }
}


  /**
   * Removes label of calculation.
   * @param row     row of a calculation cell.
   * @param column  column of a calculation cell.
   * @return CPICell label removed, or null if none.
   */
  protected TPPCell removeCalcLabel(OMFunction fct, OMReportExpression expr,
                                    int row, int column,
                                    boolean labelForRow,
                                    java.util.Vector vUndo)  {
  CPIMatrixPosition pos = findCalcLabel(fct, expr, row, column, labelForRow);
  if (pos != null) {
    // check for remaining calculations
    int  iStart = labelForRow ? pos._row + 1 : pos._column + 1;
    int  iEnd   = labelForRow ? _rows : _columns;
    // The label is kept while any later cell along the same axis still uses this function; null
    // then tells the caller nothing was removed.
    for (int i=iStart; i<iEnd; i++) {
      int  x = labelForRow ? i : row;
      int  y = labelForRow ? column : i;
      TPPCell  cell = getTPPCell(x, y);
      OMFunction  fct2 = cell.getCalcFunction();
      if (fct2 == fct) {
        if (DBGMain.isDebugEnabled(this))
          DBGMain.log(6, this, "removeCalcLabel(" + row + ", " + column +
                                            "): other function at (" + x + ", " + y + ')', null);
        return null;
      }
    }
    TPPCell  cell = getTPPCell(pos._row, pos._column);
    removeCell(pos._row, pos._column, vUndo);
    return cell;
  } else {
    return null;
  }
}

  /**
   * Finds position of a calculation label.
   * @param fct     calculation function.
   * @param expr    input expression.
   * @param row     row of a cell.
   * @param column  column of a cell.
   * @param bHorizontal direction of the search.
   * @return CPIMatrixPosition of the label, null if none found.
   * @see #getCalcLabel
   */
  protected CPIMatrixPosition findCalcLabel(OMFunction fct,
                                            OMReportExpression expr,
                                            int row, int column,
                                            boolean bHorizontal) {
  String strLabel = getCalcLabel(fct);
  // first search backward the label, because of the function/expression cell
  // could be hidden
  for (int r=row, c=column; ;) {
    TPPCell  cell = getTPPCell(r, c);
    if (cell.isTemplate()) {
      String name = cell.getName();
      if (strLabel.equals(name)) {
        return new CPIMatrixPosition(r, c);
      }
    }
    if (bHorizontal && r > 0) {
      --r;
    } else if (!bHorizontal && c > 0) {
      --c;
    } else
      break;
  }

  // second, search the label when it's after the cell
  for (int r=row, c=column; ;) {
    TPPCell  cell = getTPPCell(r, c);
    if (cell.isTemplate()) {
      String name = cell.getName();
      if (strLabel.equals(name)) {
        return new CPIMatrixPosition(r, c);
      }
    }
    if (bHorizontal && r < _rows - 1) {
      ++r;
    } else if (!bHorizontal && c < _columns - 1) {
      ++c;
    } else
      break;
  }
  return null;
}

  protected String getCalcCaption(OMFunction fct) {
    String strKey = "om_" + OMFunctionsDictionnary.getCalcI18nLabel(fct) + "_CAPTION";
    return getI18n().getResources().getOMString(strKey);
  }

  protected String getCalcLabel(OMFunction fct) {
  String  strLabel = OMFunctionsDictionnary.getCalcI18nLabel(fct);
  // A function with no label key yields an empty label rather than null.
  if (strLabel == null)
    return "";
  String  strKey = "tpi_" + strLabel + "_LABEL";
  TPPRes  res = (TPPRes)getI18n().getResources();
  String  strRes = res.getTPPString(strKey);
  return strRes;
}

  protected boolean keepObjectFormatInCalc(OMFunction fct) {
    return (getSession().getFunctionDict()
                        .keepObjectFormatInCalc(fct));
  }

  /**
   * Creates a total calculation on the specified axis.
   * @param fct     calculation function.
   * @param index   index of the line or column.
   * @param expr    calculation argument.
   * @param labelForRow direction of the calculation.
   * @param cellInfo TPPCalcCellInfo holding previous grand totals if any, else null
   * @param fmt     if keepObjectFormatInCalc format to set into grandTotal cell.
   */
  protected void addGrandTotals(OMFunction fct, int index,
                                OMReportExpression expr,
                                boolean labelForRow,
                                TPPCalcCellInfo cellInfo,
                                OMFormatNumber fmt) {
  // Functions the dictionary does not allow a grand total for are left without one.
  if (!getSession().getFunctionDict().canHaveGrandTotal(fct))
      return;

  int[]      ar = labelForRow ? _iHeaders : _jHeaders;
  if (ar == null)
    return;

  boolean bCellHasFormat = keepObjectFormatInCalc(fct);
  for (int i=0; i<ar.length; i ++) {
    // -1 means this header has no total line or column for the function.
    int  iPosTot = findCalcRowCol(fct, i, !labelForRow, index, expr);
    if (iPosTot != -1) {
      OMReportExpression exprCalc = createCalculationExpr(fct, expr, null);
      int  r = labelForRow ? iPosTot : index;
      int  c = labelForRow ? index : iPosTot;
      TPPCell  cell = getTPPCell(r, c);
      // Only empty cells receive a grand total; filled cells are left as they are.
      if (cell.isEmpty()) {
        OMCellModel  newValue = exprCalc;
        // When earlier totals are given, their graphics are reused with the new expression; a
        // header that had no total is skipped, not filled.
        if (cellInfo != null) {
          cell = cellInfo.getGrandTotal(i);
          if (cell == null) // no grand total header
            continue;
          // here we just copy except expression and keep the cell graphics
          TPPCell  cpycell = (TPPCell)cell.doCopy(null);
          cpycell.setExprEx(exprCalc);
          newValue        = cpycell;
        }
        setExpr(newValue, r, c, false);
        // The format is applied only when one is given and the dictionary keeps object formats for
        // this function.
        if (fmt != null) {
          if (bCellHasFormat)
            getTPPCell(r, c).setFormatNumberEx(fmt);
        }
      }
    }
  }
}

  /**
   * Removes calculations on specified axis.
   * @param fct     calculation function.
   * @param iIndex  index of the line or column.
   * @param expr    calculation argument.
   * @param bHoriz  specifies that it is calculation on a line
   * @param bRemove if true, removes grand total calculation.
   * @param vUndo   undo information vector (if removing), void for not.
   * @return Vector of TPPCell
   */
  protected java.util.Vector removeGrandTotals(OMFunction fct, int iIndex, OMReportExpression expr,
                                                       boolean bHoriz,
                                                       boolean bRemove,
                                                       java.util.Vector vUndo)
{
  Vector  vRes = new Vector();
  if (!getSession().getFunctionDict().canHaveGrandTotal(fct))
      return vRes;
  // Runs on the crossing axis with bRemoveTotal false, so it does not call back into grand totals.
  // Only the first TPPCalcInfo is used; null cell slots are skipped.
  TPPCalcInfo[] res = removeCalculation(fct, iIndex, expr, !bHoriz, false, bRemove, vUndo);
  TPPCalcInfo   calcInfo = res.length > 0 ? res[0] : null;
  if (calcInfo != null) {
    TPPCalcCellInfo[] infos = calcInfo.getCalcCells();
    for (int i=0; i<infos.length; i++)
      if (infos[i] != null) {
        vRes.addElement(infos[i].getCell());
      }
  }
  return vRes;
}

  /**
   * Creates a display percentage on the specified axis.
   * @param  pos location of a cell.
   * @param bHorizontal true means on horizontal zone, false means on vertical.
   * @param perc percentage information to use or null
   * @param vUndo undo information vector, may be null.
   * @return false if no percentage can be added at that position.
   */
  protected boolean addPercentage(CPIMatrixPosition pos, boolean bHorizontal, TPPCalcInfo perc, Vector vUndo) {
  TPPPercentageInfo percentageInfo = (perc instanceof TPPPercentageInfo) ? (TPPPercentageInfo)perc : null;

  // get expression at that position and verify that it can be linked to
  // a percentage function
  TPPCell  bodyCell = getTPPCell(pos._row, pos._column);
  OMReportExpression exprBase = bodyCell.getCalcBaseExpr();
  if (exprBase == null) {
    // A missing base expression throws, while an unsuitable one only returns false.
    throw new IllegalArgumentException("No expr on " + pos);
  }
  if (exprBase.getObjectType() != 2) {
    if (DBGMain.isErrorEnabled(this))
      DBGMain.log(1, this, "addPercentage: Cannot add percentage on " + exprBase.getName(), null);
    return false;
  }

  // look for the axis of the cell
  int  iIndex = getAxis(pos._row, pos._column);
  if (iIndex == -1) {
    if (DBGMain.isErrorEnabled(this))
      DBGMain.log(1, this, "addPercentage: Cannot find axis for " + pos, null);
    return false;
  }

  ZonePosition zone    = getZonePosition(pos._row, pos._column);
  // in the body the insertion goes across the percentage direction,
  // elsewhere it follows the objects of the axis
  boolean bInsertHoriz = zone.isBody() ? !bHorizontal : objectsHorizontal(iIndex);

  // get insertion index:
  // search the position where to insert a percentage cell depending
  // whether we are adding on a column or a line ...
  CPIMatrixZone  span = getSpan(pos._row, pos._column);
  // The insertion index is the last line of the cell's span, so the new line goes after a merged
  // cell: row 4 with height 3 gives 6.
  int iInsertIndex    = bInsertHoriz ? (span._column + span._width  - 1) :
                                       (span._row    + span._height - 1);

  TPPCellInfo       extraInfo = percentageInfo != null ?
                                percentageInfo.getExtraRowCol() : null;

  int[]  ar = bHorizontal ? _jHeaders : _iHeaders;

  // When the table sets no percentage direction the expression carries this call's direction;
  // otherwise it carries null.
  Boolean perCalcAxis = isPercentageHorizontal() == null ? new Boolean(bHorizontal) : null;

  // If we define an axis for the model percentage and
  // if the given base expression is already a percentage
  if ((exprBase instanceof OMPercentageExpression)) {
    OMPercentageExpression percent = (OMPercentageExpression)exprBase;
    // if the same axis is already computed
    if (    percent.getHorizontal() == perCalcAxis ||
            (perCalcAxis != null && perCalcAxis.equals(percent.getHorizontal()))) {
      // get the expression inside
      exprBase = percent.getExpression();
    }
  }

  boolean bBreaks = hasBreaks(bHorizontal);
  OMPercentageExpression expr = new OMPercentageExpression(exprBase, perCalcAxis, false);

  // A) Insertion position for the percentage cell.
  if ((percentageInfo == null) || (extraInfo != null)){
    // 1/ Insert new zone, skip the first index inserted.
    insertRowCol(iInsertIndex, null, false, bInsertHoriz, vUndo);
    // After inserting at the span end, the new line is addressed one index further.
    iInsertIndex ++;

    // 2/ Insert header cells
    if (zone.isBody()) {
      for (int iHeader=0; iHeader<ar.length; iHeader ++) {
        int  start = getStart(bHorizontal, 0, iHeader);
        int  end   = getEnd(bHorizontal, 0, iHeader);
        // Headers with an empty range get no caption.
        if (start != end) {
          int rowHeader      = bHorizontal ? iInsertIndex : start;
          int columnHeader   = bHorizontal ? start : iInsertIndex;
          setText(getPercentageCaption(), rowHeader, columnHeader);
          if (extraInfo != null) {
            TPPCell  headerCell = extraInfo.getHeaderCell(iHeader);
            if (headerCell != null)
              setGraphics(headerCell, rowHeader, columnHeader);
          }
        }
      }
    }

    // 3/ Put the expression at insertion point.
    int r = bInsertHoriz ? pos._row : iInsertIndex;
    int c = bInsertHoriz ? iInsertIndex : pos._column;
    OMCellModel  newValue = expr;
    if (extraInfo != null) {
      TPPCell  bodyCell2 = extraInfo.getBodyCell();
      if (bodyCell2 != null) {
        TPPCell  cpycell = (TPPCell)bodyCell2.doCopy(null);
        cpycell.setExprEx(expr);
        newValue        = cpycell;
      }
    }
    setExpr(newValue, r, c, false);
  }

  // B) Insert breaks & grand totals.

  // need an undo
  if (vUndo == null)
    vUndo = new java.util.Vector();
  // keep cell for undo
  vUndo.addElement(pos);

  for (int header = 0; header < ar.length; header++) {
    TPPCalcCellInfo calcInfo = percentageInfo != null ?
                               percentageInfo.getCalcCell(header) : null;
    // Add calculation
    if (bBreaks) {
      // With breaks, each calculation goes at the cell's own index rather than at the inserted
      // line.
      iInsertIndex = bHorizontal ? pos._row : pos._column;
    }
    addCalculation(expr.getFunction(), header, iInsertIndex, exprBase, bHorizontal,
                   calcInfo, null, vUndo);
  }
  vUndo.removeElementAt(vUndo.size() - 1);

  return true;
}

  protected TPPPercentageInfo[] removePercentage(CPIMatrixPosition pos, boolean bHorizontal,
                                                 boolean bRemove, Vector vUndo,
                                                 CPIMatrixPosition percCellPos) {
  DBGMain.log(6, this, "removePercentage at " + pos, null);

  CPIMatrixPosition bodyCellPos = findPercBodyCell(pos._row, pos._column, bHorizontal, null);
  if (bodyCellPos == null) {
    DBGMain.log(6, this, "No body cell found", null);
    return null;
  }

  Vector vBodyCellPos = new Vector();
  Vector vInfo = new Vector();
  OMReportExpression exprBase = getTPPCell(pos).getCalcBaseExpr();
  OMFunction diffInitCalc = getSession().getFunctionDict().getKnowFunction(5);

  // if we're focusing on a percentage cell then remove it only
  if (percCellPos != null) {
    // Copied so that the caller's object is not the one pushed into vUndo.
    percCellPos = new CPIMatrixPosition(percCellPos);
  }

  if (vUndo == null)
    vUndo = new Vector();
  if (percCellPos != null) {
    vUndo.add(percCellPos);
  }

  while (bodyCellPos != null) {
    // skip the body cells other than percCellPos
    if (percCellPos != null && !percCellPos.equals(bodyCellPos)) {
      vBodyCellPos.addElement(bodyCellPos);
      bodyCellPos = findPercBodyCell(pos._row, pos._column, bHorizontal, vBodyCellPos);
      continue;
    }

    // keep that cell to undo
    vUndo.add(bodyCellPos);

    int               index = bHorizontal ? bodyCellPos._row     : bodyCellPos._column;
    TPPPercentageInfo calcInfo = new TPPPercentageInfo(diffInitCalc, bHorizontal);
    TPPCellInfo       extraInfo = new TPPCellInfo();
    calcInfo.setExtraRowCol(extraInfo);
    vInfo.addElement(calcInfo);

    int[]      ar = bHorizontal ? _jHeaders : _iHeaders;

    // we are searching for the % label and remove it.
    // we need to first remove the labels otherwise our computing areas
    // on the current axis will be messed up.
    ZonePosition zone = getZonePosition(pos._row, pos._column);
    if (zone.isBody()) {
      for (int h=0; h<ar.length; h ++) {
        int start = getStart(bHorizontal, 0, h);
        int end   = getEnd(bHorizontal, 0, h);
        for (int i=start; i<end; i++) {
          int r        = bHorizontal ? index : i;
          int c        = bHorizontal ? i     : index;
          TPPCell cell = getTPPCell(r, c);
          String  str  = getPercentageCaption();
          if (str.equals(cell.getName())) {
            extraInfo.setHeaderCell(cell, h);
            if (bRemove) {
              removeCell(r, c, vUndo);
              // recompute index because the removed label
              // may have changed the position of the calculation cell
              index = bHorizontal ? bodyCellPos._row : bodyCellPos._column;
            }
          }
        }
      }
    }

    // Remove calculations
    TPPCalcInfo[] res = removeCalculation(diffInitCalc, index, exprBase, bHorizontal, true, bRemove, vUndo);
    TPPCalcInfo calcCol = res.length > 0 ? res[0] : null;
    // if it did not work, try on the index of the given position
    if (calcCol == null || !calcCol.hasCells()) {
      res = removeCalculation(diffInitCalc, bHorizontal ? pos._row : pos._column, exprBase, bHorizontal, true, bRemove, vUndo);
      calcCol = res.length > 0 ? res[0] : null;
    }
    calcInfo.setAllCalcCells(calcCol);
    extraInfo.setBodyCell(getTPPCell(bodyCellPos));
    vBodyCellPos.addElement(bodyCellPos);

    // get rid of keep position in undo
    vUndo.remove(vUndo.size() - 1);

    // end ?
    if (percCellPos != null)
      break;

    // check for more
    bodyCellPos = findPercBodyCell(pos._row, pos._column, bHorizontal, vBodyCellPos);
  }

  if (bRemove) {
    if (percCellPos != null) {
      removeCell(percCellPos._row, percCellPos._column, vUndo);
    } else {
      // the positions still to remove are kept in the undo vector
      // while each body cell is removed
      int iUndoSize = vUndo.size();
      int  nSizeCalc = vBodyCellPos.size();
      for (int i=0; i<nSizeCalc; i++)
        vUndo.addElement(vBodyCellPos.elementAt(i));
      for (int i=0; i<nSizeCalc; i++) {
        CPIMatrixPosition elem = (CPIMatrixPosition)vBodyCellPos.elementAt(i);
        vUndo.removeElementAt(iUndoSize);
        removeCell(elem._row, elem._column, vUndo);
      }
    }
  }

  TPPPercentageInfo result[] = new TPPPercentageInfo[vInfo.size()];
  vInfo.copyInto(result);
  return result;
}


  protected boolean hasPercentage(CPIMatrixPosition pos, boolean bHorizontal) {
    return ((findPercBodyCell(pos._row, pos._column, bHorizontal, null) != null));
  }

  /** Returns whether the given position holds a percentage cell
    * shown for the current breaks.
    */
  protected boolean isPercentageBody(int row, int column) {
  OMReportExpression expr = getTPPCell(row, column).getExprEx();
  if (expr instanceof OMPercentageExpression) {
    OMPercentageExpression percentage = (OMPercentageExpression)expr;
    // if not a model percentage, this one is not for free totals
    if (   percentage.getHorizontal() == null
        && isPercentageHorizontal()   == null)
      return false;

    ZonePosition zone = getZonePosition(row, column);
    if (zone.isBody()) {
      // body of % cell
      if (isPercentageHorizontal() == null) {
        // cross tab, this one is choosen
        if (hasBreaks(percentage.getHorizontal().booleanValue()))
          return true;
        // cross tabs show only free %
        return !percentage.isInBreak();
      } else {
        if (hasBreaks())
          return true;
        return !percentage.isInBreak();
      }
    } else if (zone.isHeader()) {
      // here direction does not matter
      return (hasBreaks() || !percentage.isInBreak());
    }
  }
  return false;
}

  /** Returns whether the given cell is a percentage/free.
    * Next to the expression, the position is checked for body/header
    * and direction (body/header%)
    * The position corresponds to the value cell we look at
    * @see #isPercentageBody(int, int)
    */
  protected boolean isPercentageBody(int row, int column,
                                     OMReportExpression expr) {
  OMReportExpression cellExpr = getTPPCell(row, column).getExprFromCalc();
  if (cellExpr == null)
      return false;

  // Both the expression and the percentage body test must hold; a cell without expression is never
  // one.
  return cellExpr.equals(expr) && isPercentageBody(row, column);
}

} /* TPPMatrixTab class end */
