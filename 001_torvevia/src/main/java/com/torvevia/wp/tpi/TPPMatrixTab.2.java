package com.torvevia.wp.tpi;
import com.torvevia.rebean.wi.Table;
import com.torvevia.wp.cpi.CPICell;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.cpi.CPIMatrixPosition;
import com.torvevia.wp.cpi.CPIMatrixSize;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMBlockBreak;
import com.torvevia.wp.om.OMBlockCalculation;
import com.torvevia.wp.om.OMBreakElement;
import com.torvevia.wp.om.OMChartType;
import com.torvevia.wp.om.OMDataReportObject;
import com.torvevia.wp.om.OMFormatNumber;
import com.torvevia.wp.om.OMFunction;
import com.torvevia.wp.om.OMFunctionsDictionnary;
import com.torvevia.wp.om.OMReportExpression;
import com.torvevia.wp.om.OMTableModel;
import com.torvevia.wp.om.OMValueExpression;
import com.torvevia.wp.xml.XMLTable;
import java.util.Vector;

/**
 * Base class for crosstab models (inherits TPPMatrix)
 */
public abstract class TPPMatrixTab
    extends TPPMatrix
    implements OMTableModel, Table, XMLTable, DBGTraceable {

  /** Break levels of the vertical direction */
  protected int[] _iHeaders;

  /** Break levels of the horizontal direction */
  protected int[] _jHeaders;

  /** Listener registered on the break elements of this table */
  protected MyListener _propertyChanges = new MyListener();

  // ******************************************************
  // **                 Breaks interface                 **
  // ******************************************************

  /**
   * Finds one cell where a break element can be displayed
   */
  public CPIMatrixPosition findCell(OMBreakElement break2) {
    // A break element's index is 0-based inside its block break, while zone level 0 is the main
    // level, so a break lives at zone level index + 1; the first break element (index 0) sits in
    // zone level 1.
    int axis = break2.getBlockBreak().getAxis().getAxisIndex();
    int level = break2.getIndex() + 1;
    return findCell(break2.getExpressionEx(),
                    getAxisZone(axis, level),
                    true, null);
  }

  /**
   * Gets the OMBreakElement at this position in the matrix
   */
  public OMBreakElement getAxisBreak(CPIMatrixPosition pos) {
    int axis = getAxis(pos._row, pos._column);
    if (axis == -1) {
      DBGMain.log(6, this, "getBreak: Could not find axis for " + pos, null);
      return null;
    }
    OMReportExpression exp = getAxisExpr(pos);
    if (exp == null) {
      DBGMain.log(6, this, "getAxisBreak: Could not find object for " + pos, null);
      return null;
    }
    return _block.getAxis(axis).getBreak().findBreakFor(exp);
  }

  /**
   * Determines if there can be a break at this cell
   * true if cell at position contains an expression on the axis
   */
  public boolean canHaveBreak(CPIMatrixPosition pos) {
    return pos != null
        && getAxisExpr(pos) != null
        && getAxis(pos._row, pos._column) != -1;
  }

  /**
   * Adds the break headers for the break element found at this position.
   * If there is no break element for this position, the method logs and does nothing.
   */
  public void addBreak(CPIMatrixPosition pos) {
    if (!canHaveBreak(pos)) {
      if (DBGMain.isErrorEnabled(this)) {
        DBGMain.log(1, this, "Cannot put break on " + pos, null);
      }
      return;
    }

    // if the break element already exists, we'll add
    // an additionnal instance of it into the model
    OMBreakElement brk = getAxisBreak(pos);
    if (brk != null) {
      addBreak(brk, pos);
    } else if (DBGMain.isErrorEnabled(this)) {
      DBGMain.log(1, this, "addBreak: no breakElem for " + pos, null);
    }
  }

  /**
   * Adds a break into the model at this position.
   * If an error occurs, the method logs and returns null.
   * If a break is already there, the method logs, does nothing and returns null.
   */
  public OMBreakElement createBreak(CPIMatrixPosition pos) {
    if (!canHaveBreak(pos)) {
      DBGMain.log(1, this, "Illegal position for break: " + pos, null);
      return null;
    }
    int axis = getAxis(pos._row, pos._column);
    if (axis == -1) {
      if (DBGMain.isErrorEnabled(this)) {
        DBGMain.log(1, this, "createBreak: no axis for " + pos, null);
      }
      return null;
    }
    OMReportExpression exp = getAxisExpr(pos);
    if (exp == null) {
      if (DBGMain.isWarnEnabled(this)) {
        DBGMain.log(2, this, "createBreak: no axis expr for " + pos, null);
      }
      return null;
    }
    OMBlockBreak blockBreak = _block.getBreak(axis);
    if (blockBreak.findBreakFor(exp) != null) {
      if (DBGMain.isErrorEnabled(this)) {
        DBGMain.log(1, this, "createBreak: already break for " + exp, null);
      }
      return null;
    }

    // Create the element, add it to the axis break and build its headers
    OMBreakElement brk = new OMBreakElement(blockBreak, exp);
    blockBreak.addBreak(brk, false, false);
    addBreak(brk, pos);
    return brk;
  }

  /**
   * Deletes a break at this position
   * If there was a break, it will be removed
   * If there was no break, nothing happens
   */
  public void deleteBreak(CPIMatrixPosition pos) {
    int axis = getAxis(pos._row, pos._column);
    if (axis == -1) {
      return;
    }
    OMReportExpression exp = getAxisExpr(pos);
    if (exp == null) {
      return;
    }
    OMBlockBreak blockBreak = _block.getAxis(axis).getBreak();
    OMBreakElement brk = blockBreak.findBreakFor(exp);
    if (brk != null) {
      removeBreak(brk);
      blockBreak.removeBreak(brk, false);
    }
  }

  /**
   * Creates the break headers at a position corresponding to the break element.
   * If no position is found for the break expression, the method logs and does nothing.
   */
  public void addBreak( OMBreakElement breakElem) {
    CPIMatrixPosition pos = null;
    // the expression for which we add the break
    OMReportExpression exp = breakElem.getExpressionEx();
    // The axis on which we add the break
    int axis = breakElem.getBlockBreak().getAxis().getAxisIndex();
    // The level of the axis on which we want to add the break
    int level = breakElem.getIndex();
    // First look for the expression on this level and the levels above it
    for (int i = level; i >= 0; i--) {
      pos = findCell(exp, getAxisZone(axis, i), true, null);
      if (pos != null) {
        break;
      }
    }
    // If we did not find out this expression like a header, we try to find the
    // value for this expression like a value
    if (pos == null) {
      // number of level in the header to find a value for this expression
      int limit = (getBreakAxis(true) == axis) ? _jHeaders.length : _iHeaders.length;
      for (int i = level + 1; i < limit; i++) {
        pos = findCell(exp, getAxisZone(axis, i), true, null);
        if (pos != null) {
          break;
        }
      }
    }
    // If we found out a position for the expression of the breakElement
    // we can add this break at this position.
    if (pos != null) {
      addBreak(breakElem, pos);
    } else {
      DBGMain.log(1, this, "addBreak: pos not found for " + breakElem, null);
    }
  }

  /**
   * Removes a break at this position
   * If there was a break, it will be removed
   * If there was no break, nothing happens
   */
  public void removeBreak(CPIMatrixPosition pos) {
    OMBreakElement brk = getAxisBreak(pos);
    if (brk != null) {
      removeBreak(brk);
    }
  }

  /**
   * Removes the break headers from the model.
   * If there was no corresponding break level, nothing happens
   */
  public void removeBreak(OMBreakElement breakElem) {
    // Retrieve the break level and remove the column
    int level = breakElem.getIndex() + 1;
    // An index of -1 gives level 0, which is the main level; returning here keeps the main zones
    // from ever being removed.
    if (level == 0) {
      return;
    }
    removeBreak(breakElem.getBlockBreak().getAxis().getAxisIndex(), level);
  }

  /**
   * Removes every break level of the given axis from the model.
   */
  public void removeAllBreaks(int iAxisIndex) {
    // Retrieve all level as long as there are any
    boolean isHorizontal = (getBreakAxis(true) == iAxisIndex);
    int[] headers = isHorizontal ? _jHeaders : _iHeaders;
    if (headers != null) {
      // The header array is re-read on every pass because removing a level replaces it. The loop
      // stops at length 1 so the main level survives; for example, a length of 3 removes level 2
      // and then level 1.
      for (; headers.length > 1;
          headers = isHorizontal ? _jHeaders : _iHeaders) {
        removeBreak(isHorizontal, headers.length - 1);
      }
    }
  }

  /**
   * Swaps the zones of two break levels of the given block break.
   */
  public void swapBreaks(OMBlockBreak blockBreak, int iIndex1, int iIndex2) {
    if (blockBreak == null) {
      throw new NullPointerException();
    }
    // Translate from BlockBreak level to zone level with "+1"
    boolean isHorizontal = (getBreak(true) == blockBreak);
    // Header zones (zone 0) and footer zones (zone 2) are swapped together, so a break's header
    // and footer stay on the same level.
    swapZones(isHorizontal, 0, iIndex1 + 1, iIndex2 + 1);
    swapZones(isHorizontal, 2, iIndex1 + 1, iIndex2 + 1);
  }

  // ******************************************************
  // **             Calculations interface               **
  // ******************************************************

  /**
   * Adds the given calculation inside the crosstab.
   * Calculation will be horizontal or vertical, according to default direction.
   * @see TPPMatrixTab#getDefaultCalcDirection
   * @param calc function identifier
   * @return true if at least one calculation was successfully created
   */

  public boolean addCalculation(CPIMatrixPosition pos, int calc) {
    int direction = getDefaultCalcDirection(pos);
    OMFunction function = getSession().getFunctionDict().getKnowFunction(calc);
    if (function == null) {
      DBGMain.log(1, this, "Could not find calculation " + calc, null);
      return false;
    }
    boolean bSuccess = false;

    // direction is a bit mask: bit 1 asks for a horizontal calculation and bit 2 for a vertical
    // one, so a value of 3 adds both.
    if ((direction & 1) != 0) {
      bSuccess = addCalculation(pos, function, true);
    }

    if ((direction & 2) != 0) {
      // The vertical call is placed before "|| bSuccess" so it still runs when the horizontal add
      // already succeeded; with the operands swapped it would be short-circuited and skipped.
      bSuccess = addCalculation(pos, function, false) || bSuccess; // fetch the result of add of vertical first
    }
    return bSuccess;
  }

  /**
   * Adds the given calculation inside the crosstab.
   * The position is used to identify the header values.
   * @param posSource position of the value to calculate
   * @param function calculation to add
   * @param bHorizontal if true, calculation is displayed horizontally
   * @return <code>true</code> if the calculation was inserted in crosstab. <code>false</code>
   * otherwise. It is possible since each calculation depend on the value's source datatype
   */
  public boolean addCalculation(CPIMatrixPosition posSource,
      OMFunction function,
      boolean bHorizontal) {
    // A missing zone array on the requested axis throws instead of returning false.
    if (bHorizontal && _jHeaders == null) {
      throw new IllegalArgumentException("No horizontal zones");
    } else if (!bHorizontal && _iHeaders == null) {
      throw new IllegalArgumentException("No vertical zones");
    }

    // Traversal will be done in the opposite axis
    CPIMatrixPosition posSourceExtreme = getCalcPosition(posSource, bHorizontal);
    if (posSourceExtreme == null) {
      return false;
    }
    // Get the expression for that position
    TPPCell tppCell = getTPPCell(posSourceExtreme._row, posSourceExtreme._column);
    OMReportExpression exp = tppCell.getCalcBaseExpr();
    if (exp == null) {
      if (DBGMain.isWarnEnabled(this)) {
        DBGMain.log(2, this, "addCalculation: Cannot get expression to add calculation for" +
               "cell at " + posSourceExtreme, null);
      }
      return false;
    }
    if (!OMBlockCalculation.canHaveCalc(exp, function)) {
      if (DBGMain.isErrorEnabled(this)) {
        DBGMain.log(1, this, "addCalculation: Cannot add " + function.getCaption() +
               " on " + exp.getName(), null);
      }
      return false;
    }

    // Determine what will be the add direction
    int[] headers = bHorizontal ? _jHeaders : _iHeaders;
    boolean bSuccess = false;

    // Percentage is special
    OMFunction perc = getSession().getFunctionDict().getKnowFunction(5);
    // Functions are compared by identity, which relies on both coming from the same session
    // dictionary.
    if (function == perc) {
      bSuccess = addPercentage(posSourceExtreme, bHorizontal, null, null);
    } else {
      Vector vCalcCells = new Vector(); // used by AddCalculation()
      OMFormatNumber format = tppCell.getFormatNumberEx();
      // The source position is put in the vector before the loop, and the same vector is passed to
      // every level so each call sees cells added by the earlier ones.
      vCalcCells.addElement(posSourceExtreme);

      // One insertion is tried per zone level, the main level 0 included; the overall result is
      // true if any level succeeded.
      for (int i = 0; i < headers.length; i++) {
        boolean bGridSuccess = addCalculation(function, i,
                                              bHorizontal ? posSourceExtreme._row : posSourceExtreme._column,
                                              exp, bHorizontal, null, format, vCalcCells);
        bSuccess = bGridSuccess || bSuccess;
      }
    }

    // Make the footer visible
    if (bSuccess) {
      // The footer is only switched on after something was inserted; this method never hides it.
      setFooterVisible(bHorizontal, true);
    }
    return bSuccess;
  }

  /**
   * Removes calculations inside the crosstab.
   * Calculation will be horizontal or vertical, according to its calculation direction.
   * @see TPPMatrixTab#getDefaultCalcDirection
   * @param pos position
   * @param calc calculation function id
   */
  public void removeCalculation(CPIMatrixPosition pos, int calc) {
    int direction = getDefaultCalcDirection(pos);
    OMFunction function = getSession().getFunctionDict().getKnowFunction(calc);
    if (function == null) {
      DBGMain.log(1, this, "Could not find calculation " + calc, null);
      return;
    }

    if ( (direction & 1) != 0) {
      removeCalculation(pos, function, true);
    }
    if ( (direction & 2) != 0) {
      removeCalculation(pos, function, false);
    }
  }

  /**
   * Removes the calculation inside the crosstab.
   * The position is used to identify the header values.
   * @param function calculation to remove
   */
  public void removeCalculation(CPIMatrixPosition pos, OMFunction function, boolean bHorizontal) {
    removeCalculationEx(pos, function, bHorizontal, true, null);
  }

  /**
   * Removes the calculation inside the crosstab.
   * @param posSource position of the source (i.e. calculation's parent).
   * @param function calculation to remove
   * @param bHorizontal if true, calculation is displayed horizontally
   * @return an array of removed calculations
   */
  protected TPPCalcInfo[] removeCalculationEx(CPIMatrixPosition posSource,
      OMFunction function,
      boolean bHorizontal,
      boolean bSubClient,
      Vector vChangeTracking) {
    if (DBGMain.isDebugEnabled(this)) {
      DBGMain.log(6, this, "removeCalculationEx(" + posSource + ", " + function + ", " + bHorizontal + ", " + bSubClient + ", " + vChangeTracking, null);
    }

    // Traversal will be done in the opposite axis
    CPIMatrixPosition pos = getCalcPosition(posSource, bHorizontal);
    if (pos == null) {
      if (DBGMain.isWarnEnabled(this)) {
        DBGMain.log(2, this, "removeCalculationEx: no calc pos found for " + pos + (bHorizontal ? " (hor)" : " (vert)"), null);
      }
      return null;
    }

    // Percentage is special
    OMFunctionsDictionnary functionsDict = getSession().getFunctionDict();
    OMFunction perc = functionsDict.getKnowFunction(5);
    // Percentages are removed by their own routine before the base expression is looked up, so
    // they do not need a calculation base expression.
    if (function == perc) {
      return removePercentage(pos, bHorizontal, bSubClient, vChangeTracking, null);
    }

    // Get the expression for that position
    TPPCell cell = getTPPCell(pos._row, pos._column);
    OMReportExpression exp = cell.getCalcBaseExpr();
    if (exp == null) {
      if (DBGMain.isWarnEnabled(this)) {
        DBGMain.log(2, this, "removeCalculation: Cannot get expression to remove calculation for " +
               "cell at " + pos, null);
      }
      return null;
    }

    return removeCalculation(function, bHorizontal ? pos._row : pos._column,
                             exp, bHorizontal, true, bSubClient, vChangeTracking);
  }

  /**
   * Remove all calculations in the crosstab.
   * The position is used to identify the header values.
   */
  public void removeAllCalculations(CPIMatrixPosition pos, boolean bHorizontal) {
    removeAllCalculationsEx(pos, bHorizontal, true, null);
  }

  /**
   * Remove all calculations in the crosstab.
   * The position is used to identify the header values.
   */
  protected Vector removeAllCalculationsEx(CPIMatrixPosition pos, boolean bHorizontal, boolean bSubclient, Vector vChangeTracking) {
    Vector vCalcInfos = new Vector();

    // If we are on a calculation cell, we don't remove the calculations
    if (isCalculation(pos)) {
      return vCalcInfos;
    }

    // Traversal will be done in the opposite axis
    pos = getCalcPosition(pos, bHorizontal);
    if (pos == null) {
      return vCalcInfos;
    }

    // Remove every function used in a calculation on this position
    Vector<OMFunction> refFunctions = getCalculations(pos, bHorizontal);

    // Each function is removed in a separate pass, starting from the calculation position already
    // resolved above.
    for (int i = 0, size = refFunctions.size(); i < size; i++) {
      TPPCalcInfo[] cellInfos = removeCalculationEx(pos,
                                                    refFunctions.elementAt(i),
                                                    bHorizontal, bSubclient, vChangeTracking);
      for (int j = 0; j < cellInfos.length; j++) {
        vCalcInfos.addElement(cellInfos[j]);
      }
    }

    return vCalcInfos;

  }

  /**
   * Finds all functions used in any calculation on posSource
   */
  public Vector getCalculations(CPIMatrixPosition posSource, boolean bHorizontal) {
    TPPCell cellSource = getTPPCell(posSource._row, posSource._column);
    OMReportExpression expSource = cellSource.getCalcBaseExpr();
    Vector vFunctions = new Vector();

    if (expSource == null) {
      return vFunctions;
    }
    int[] headers = bHorizontal ? _jHeaders : _iHeaders;
    if (headers == null) {
      return vFunctions;
    }
    CPIMatrixPosition posSourceExtreme = getCalcPosition(posSource, bHorizontal);
    if (posSourceExtreme == null) {
      return vFunctions;
    }

    OMFunctionsDictionnary functionsDict = getSession().getFunctionDict();

    // Treat percentages
    OMFunction percFct = functionsDict.getKnowFunction(5);
    // A percentage is detected separately and listed first; the scan below skips percFct, so the
    // percentage is never listed twice.
    if (hasPercentage(posSourceExtreme, bHorizontal)) {
      vFunctions.addElement(percFct);
    }

    // Scan each break level
    for (int iCurrHeaderValueLevel = 0; iCurrHeaderValueLevel < headers.length;
        iCurrHeaderValueLevel++) {
      // Scan all the zone that contains calculations
      int iStart = getStart(bHorizontal, 2, iCurrHeaderValueLevel);
      int iEnd = getEnd(bHorizontal, 2, iCurrHeaderValueLevel);

      for (int i = iStart; i < iEnd; i++) {
        // Scan all calculations
        int iRow = bHorizontal ? posSourceExtreme._row : i;
        // Only the line through the source's extreme position is scanned, across the opposite
        // axis.
        int iColumn = bHorizontal ? i : posSourceExtreme._column;

        TPPCell cell = getTPPCell(iRow, iColumn);
        OMFunction calcFct = cell.getCalcFunction();

        // a cell without a calculation function falls back on known function 7
        if (calcFct == null &&
            //cell is not a header but a value
            ( (cellSource.getExprEx() instanceof OMValueExpression)
             &&
             //not found a break for this cell
             ! (isBreakValue(iRow, iColumn)))) {
          calcFct = functionsDict.getKnowFunction(7);
        }

        if ( (calcFct != null) && (calcFct != percFct)) {
          OMReportExpression exp = cell.getExprFromCalc();

          // exp is null if we are on a break value because breaks have no calc. base expr
          if (exp == null && calcFct.getID() == -1) {
            exp = cell.getAxisExpr();
          }

          if (expSource.equals(exp)) {
            // The same function can appear at several levels, but it is listed only once.
            if (!vFunctions.contains(calcFct)) {
              vFunctions.addElement(calcFct);
            }
          }
        }
      }
    }
    return vFunctions;
  }

  /**
   * Default visibility is depending on the axis presence in the model
   */
  public boolean canHaveCalculations(int iAxisIndex, boolean bHorizontal) {
    // An axis missing from the model never allows calculations, whatever zones exist.
    if (hasAxis(iAxisIndex)) {
      return (bHorizontal ? (_jHeaders != null) : (_iHeaders != null));
    } else {
      return false;
    }
  }

  protected abstract CPIMatrixSize getDefaultSize(boolean bHorizontal, int iLevel);

  // ******************************************************
  // **                    Banner                        **
  // ******************************************************

  /**
   * Indicates if at least one of the zones is visible
   */
  public boolean isHeaderVisible() {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(Table) TPPMatrixTab.isHeaderVisible", null);
    }
    return isHeaderVisible(true) || isHeaderVisible(false);
  }

  /**
   * Indicates if the headers for the given axis are visible
   */
  public boolean isHeaderVisible(boolean bHorizontal) {
    // Visibility is read from zone level 0 only (zone 0 is the header); the break levels have
    // their own flags.
    return isZoneVisible(bHorizontal, 0, 0);
  }

  /**
   * Makes all headers visible or invisible in the matrix
   */
  public void setHeaderVisible(boolean show) {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(Table) TPPMatrixTab.setHeaderVisible show="
                  + show, null);
    }
    setHeaderVisible(true, show);
    setHeaderVisible(false, show);
  }

  /**
   * Makes the headers visible or invisible for the given axis
   */
  public void setHeaderVisible(boolean bHorizontal, boolean show) {
    setZoneVisible(bHorizontal, 0, 0, show);
    // The property change fires after the zone is updated, even if the value did not change.
    onPropertyChange("P_RBLOCK_HEADERVISIBLE", null, new Boolean(show));
  }

  /**
   * Indicates if at least one of the zones is visible
   */
  public boolean isFooterVisible() {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(Table) TPPMatrixTab.isFooterVisible", null);
    }
    return isFooterVisible(true) || isFooterVisible(false);
  }

  /**
   * Indicates if the footers for the given axis are visible
   */
  public boolean isFooterVisible(boolean bHorizontal) {
    return isZoneVisible(bHorizontal, 2, 0);
  }

  /**
   * Makes all footers visible or invisible in the matrix
   */
  public void setFooterVisible(boolean show) {
    if (DBGMain.isEnabled(8, this)) {
      DBGMain.log(8, this, "(Table) TPPMatrixTab.setFooterVisible show="
                  + show, null);
    }
    setFooterVisible(true, show);
    setFooterVisible(false, show);
  }

  /**
   * Makes the footers visible or invisible for the given axis
   */
  public void setFooterVisible(boolean bHorizontal, boolean show) {
    setZoneVisible(bHorizontal, 2, 0, show);
    onPropertyChange("P_RBLOCK_FOOTERVISIBLE", null, new Boolean(show));
  }

  /**
   * Syncs the visibility of the break header zone with the break element
   */
  public void updateShowHeader(OMBreakElement element) {
    // An element whose index is -1 maps to level 0 and is ignored, so the main header visibility
    // is untouched.
    int iBreak = element.getIndex() + 1;
    if (iBreak > 0) {
      OMBlockBreak blockBreak = element.getBlockBreak();
      setZoneVisible(getBreak(true) == blockBreak, 0, iBreak, element.isProperty("ShowBreakHeader"));
    }
  }

  /**
   * Syncs the visibility of the break footer zone with the break element
   */
  public void updateShowFooter(OMBreakElement element) {
    // This follows the same rule as updateShowHeader: level 0, the main footer, is never driven by
    // a break element.
    int iBreak = element.getIndex() + 1;
    if (iBreak > 0) {
      OMBlockBreak blockBreak = element.getBlockBreak();
      setZoneVisible(getBreak(true) == blockBreak, 2, iBreak, element.isProperty("ShowBreakFooter"));
    }
  }

  // ******************************************************
  // **                    Charts                        **
  // ******************************************************

  public OMChartType getChartType() {
    return null; // matrix has no chart
  }

  public void setChartType(OMChartType chartType) {
  }

  // ******************************************************
  // **                First interfaces                  **
  // ******************************************************
  /**
   *
   * @param expression the expression for which the cell must be created
   * @param graphs the graphics object on which the cell can be created
   */

  public CPICell createCell(OMReportExpression expression, CPIGraphics graphs) {
    return new TPPCell(this, expression, graphs);
  }

  // ******************************************************
  // **                  table breaks                    **
  // ******************************************************
  protected abstract int getBreakAxis(boolean bHorizontal);

  protected abstract boolean objectsHorizontal(int iAxisIndex);

  protected abstract boolean headerAsValue();

  protected abstract OMTableModel checkModelType();

  protected abstract Boolean isPercentageHorizontal();

  public abstract String getXmlTag();

  /**
   * Finds which breaklevel in a zone corresponds to a given axis and breakindex
   */
  protected OMBreakElement getBreakElement(boolean bHorizontal, int breakLevel) {
    // Zone level 0 is the main level and has no break element; level n maps to break element n -
    // 1.
    if (breakLevel == 0) {
      return null; // main breaklevel
    } else {
      int breakAxis = getBreakAxis(bHorizontal);
      if (breakAxis == -1) {
        return null;
      }else{

        return _block.getAxis(breakAxis).getBreak().getBreakElementEx(breakLevel - 1);
      }
    }
  }

  /**
   * Indicates if a break element is horizontal or vertical
   */
  protected boolean isHorizontal(OMBreakElement element) {
    return element.getBlockBreak().getAxis().getAxisIndex() == getBreakAxis(true);
  }

  /**
   * Gets the block break of the given direction
   * @return the block break, or null if there is no break axis
   */
  protected OMBlockBreak getBreak(boolean bHorizontal) {
    int breakAxis = getBreakAxis(bHorizontal);
    if (breakAxis == -1) {
      return null;
    } else {
      return _block.getAxis(breakAxis).getBreak();
    }
  }

  /**
   * Adds a break element at a certain location (previously found)
   */
  protected void addBreak(OMBreakElement element, CPIMatrixPosition pos) {
    int iBreak = element.getIndex() + 1;
    int axis = element.getBlockBreak().getAxis().getAxisIndex();

    // Initializes a vector containing the position to be poked
    Vector vPos = new Vector();
    vPos.addElement(pos);

    // Translate from BlockBreak level to zone level with "+1"
    boolean bHorizontal = (getBreakAxis(true) == axis);

    // Insert zones and headers
    createZone(bHorizontal, iBreak);
    setDefaultHeader(bHorizontal, iBreak, vPos);

    // The break has to go through the cell at the given position
    TPPCell originalCell = getTPPCell(pos._row, pos._column);
    OMReportExpression expr = originalCell.getAxisExpr();
    if (expr instanceof OMDataReportObject) {
      // A data report object cell matches when it references the break expression; any other cell
      // must hold the expression itself. A mismatch throws, but only after the zone and header
      // have already been created.
      if ( ( (OMDataReportObject) expr).getReference() != element.getExpressionEx()) {
        throw new IllegalArgumentException("Expression at " + pos + " is not the break expression");
      }
      // else we're okay, continue
    } else { // not DataReportObject
      // The expression to log should be the same
      if (expr != element.getExpressionEx()) {
        throw new IllegalArgumentException("Expression at " + pos + " is not the break expression");
      }
    }

    // Insert break values
    createBreakValue(bHorizontal, iBreak, expr, bHorizontal ? pos._row : pos._column,
                     null, originalCell.getReadContentAs(), vPos);

    // Sync header markers
    updateShowHeader(element);
    updateShowFooter(element);

    // Register the breakElement for updates
    element.addPropertyChangeListener(_propertyChanges);

    // Mark the break in the functions of the body zone
    setBreakInFunctions(getZone(1, 1, 0, 0),
                        true, bHorizontal);

    // Special case for percentages
    arrangePercFooterCells(bHorizontal);
  }

  /**
   * Removes a breaklevel from the crosstab
   */
  protected void removeBreak(int iAxisIndex, int iBreak) {
    boolean bHorizontal = (getBreakAxis(true) == iAxisIndex);
    int[] headers = bHorizontal ? _jHeaders : _iHeaders;

    // iBreak must be a valid zone level below headers.length; callers pass the element index + 1.
    if ( (headers != null) && (iBreak < headers.length)) {
      removeBreak(bHorizontal, iBreak);
    } else {
      DBGMain.log(1, this, "removeBreak: no breakLevel for axis " + iAxisIndex +
             " at " + iBreak, null);
    }
  }

  /**
   * Removes the zones of a break level
   */
  protected void removeBreak(boolean bHorizontal, int iLevel) {
    // getBreakElement returns null for level 0, so this must only be called with break levels of 1
    // or more.
    OMBreakElement breakElem = getBreakElement(bHorizontal, iLevel);

    // the contents of the cells revert to the centered format
    setBreakValueCellCentered(breakElem, true);

    // Unregister the breakElement for updates
    breakElem.removePropertyChangeListener(_propertyChanges);

    // Empty both the break value and header zones
    removeZone(bHorizontal, iLevel, null);

    // check to see if no more breaks
    setBreakInFunctions(getZone(1, 1, 0, 0),
                        hasBreaks(), bHorizontal);

    // Special case for percentages
    arrangePercFooterCells(bHorizontal);
  }

  /**
   * Determines if this crosstab has horizontal or vertical breaks
   */
  protected boolean hasBreaks(boolean bHorizontal) {
    int[] headers = bHorizontal ? _jHeaders : _iHeaders;
    // A length of 1 means only the main level exists, so there are no breaks.
    return headers != null && headers.length > 1;
  }
}
