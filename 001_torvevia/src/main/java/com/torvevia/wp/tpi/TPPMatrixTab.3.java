package com.torvevia.wp.tpi;
import com.torvevia.rebean.wi.Table;
import com.torvevia.rebean.wi.TableType;
import com.torvevia.wp.cpi.CPIConstants;
import com.torvevia.wp.cpi.CPIMatrixPosition;
import com.torvevia.wp.cpi.CPIMatrixZone;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMBasicExpression;
import com.torvevia.wp.om.OMBlockCalculation;
import com.torvevia.wp.om.OMBreakElement;
import com.torvevia.wp.om.OMCellModel;
import com.torvevia.wp.om.OMDataReportObject;
import com.torvevia.wp.om.OMFormatNumber;
import com.torvevia.wp.om.OMFormulaExpression;
import com.torvevia.wp.om.OMFunction;
import com.torvevia.wp.om.OMNameOfExpression;
import com.torvevia.wp.om.OMPercentageExpression;
import com.torvevia.wp.om.OMReportExpression;
import com.torvevia.wp.om.OMTableModel;
import com.torvevia.wp.om.OMValueExpression;
import com.torvevia.wp.xml.XMLTable;
import java.util.Hashtable;
import java.util.Vector;

public
abstract class TPPMatrixTab extends TPPMatrix implements OMTableModel, Table, XMLTable, DBGTraceable
{
   //*************************************************************************************
   //* VARIABLES
   //*************************************************************************************

   /**
    * Break header zones along i (vertical breaks, one entry per level).
    */
   protected int [] _iHeaders;

   /**
    * Break footer zones along i (vertical breaks, one entry per level).
    */
   protected int [] _iFooters;

   /**
    * Break header zones along j (horizontal breaks, one entry per level).
    */
   protected int [] _jHeaders;

   /**
    * Break footer zones along j (horizontal breaks, one entry per level).
    */
   protected int [] _jFooters;

   //*************************************************************************************
   //* BREAK MANIPULATION METHODS
   //*************************************************************************************

   /**
    * Test if the table has horizontal or vertical breaks.
    *
    * @return true if the table has horizontal or vertical breaks
    */
   protected
   boolean hasBreaks ()
   {
      return hasBreaks(true) || hasBreaks(false);
   }

   /**
    * Create horizontal or vertical break footer zone.
    *
    * @param   horizontal  true to create a horizontal break footer, false to create a vertical one
    * @param   breakLevel  the level of the break
    * @param   undoList    the deleted cells are put here, can be null
    */
   protected
   void createBreakFooter (boolean horizontal, int breakLevel, Vector undoList)
   {
      int [] footers = horizontal ? _jFooters : _iFooters;

      // Level 0 is accepted by this check, but levels past the array length throw, so callers must
      // only pass levels the footer array covers.
      if (footers != null && footers.length > breakLevel)
      {
         int start = getStart(horizontal, 2, breakLevel);

         // A footer that already has lines is left untouched, so calling this twice for one level
         // adds nothing.
         if (start == getEnd(horizontal, 2, breakLevel)) // then the zone is empty
         {
            createZoneRowCol(2, breakLevel, horizontal, undoList);

            // Only the first footer level gets a transparent spacer line inserted at the zone
            // start, so later levels sit directly against it.
            if (breakLevel == 1) // then it is the first break footer : create a transparent line above the footer
            {
               // The spacer goes in at the old start, so the footer content created above moves to
               // start + 1; for a horizontal break that shifted column gets the fixed width set
               // below.
               insertRowCol(start, getTransparentGraphic(), false, horizontal, undoList);
               if (horizontal)
                  setColumnWidth(start + 1, CPIConstants.fromMetric(700));

               // With only levels 0 and 1 there is no level 2 zone; the next zone's trailing
               // transparent line is dropped only if that zone is non-empty and its last line
               // really is transparent.
               if (footers.length > 2)
               {
                  // remove the trailing transparent line of the next footer zone

                  int start2 = getStart(horizontal, 2, breakLevel + 1);
                  int end2   = getEnd(horizontal, 2, breakLevel + 1);

                  if (start2 != end2 && isRowColTransparent(end2 - 1, horizontal))
                     removeRowCol(end2 - 1, horizontal, undoList); // delete the line
               }
            }
         }
      }
      else
         throw new IllegalArgumentException("no zone for " + 
                                            (horizontal ? "horizontal" : "vertical") +
                                            " break footer at level " + breakLevel);
   }

   /**
    * Insert a new break value row/column in a horizontal/vertical break zone.
    *
    * @param   horizontal   true to insert a new column, false to insert a new row
    * @param   breakLevel   the level of the break
    * @param   expr         the expression to put in the cell
    * @param   index        the index of the row or column of the cell
    * @param   allModel     the models to apply to the new cells (can be null)
    * @param   resetAlign   the read-content-as setting of the break value cell
    * @param   undoList     the deleted cells are put here, can be null
    */
   protected
   void createBreakValue (boolean horizontal,
                               int breakLevel,
                               OMReportExpression expr,
                               int index,
                               TPPCell allModel,
                               String resetAlign,
                               Vector undoList)
   {
      int end = getEnd(horizontal, 2, breakLevel);
      int start = getStart(horizontal, 2, breakLevel);

      // An empty zone is first given a footer line; start is not read again, so after a level 1
      // footer gets its spacer, start points at the spacer line.
      if (start == end) // then the zone is empty
         createBreakFooter(horizontal, breakLevel, undoList);

      int i0 = horizontal ? index : start; // first insertion index
      int j0 = horizontal ? start : index;

      int drow = horizontal ? j0 : i0;

      // The target line is the first line of the footer zone, taken along the break direction.
      boolean footerEmpty = isRowColEmpty(drow, horizontal, null);

      // if the row/column is not empty or is special, create a new line
      if (! footerEmpty || isRowColSpecial(drow, horizontal))
         insertZoneRowCol(2, breakLevel, 0, true, horizontal, undoList);

      OMCellModel cellModel;

      // formulas are used as they are, other expressions are wrapped in a value expression
      OMReportExpression exprEx = OMFormulaExpression.isFormula(expr) ? 
                  (expr instanceof OMDataReportObject ? expr : expr)
                  : new OMValueExpression(expr);

      cellModel = exprEx;

      // The model cell is copied before the expression is set, so the shared model is never
      // changed.
      if (allModel != null)
      {
         TPPCell newCell = (TPPCell) allModel.doCopy(null);
         newCell.setExpr(exprEx, false);
         cellModel = newCell;
      }

      setExpr(cellModel, i0, j0, false);

      // Read-content-as is applied after setExpr, because setExpr may replace the cell at (i0,
      // j0).
      getTPPCell(i0, j0).setReadContentAs(resetAlign);
   }

   /**
    * Remove the break value cell of a horizontal/vertical break zone.
    *
    * @param   pos          a cell position in the break value row/column to remove
    * @param   horizontal   true to remove the cell, false to only look it up
    * @param   undoList     the deleted cells are put here, can be null
    *
    * @return  the break value cell (can be null)
    */
   protected
   TPPCell removeBreakValue (CPIMatrixPosition pos,
                                   boolean horizontal,
                                   Vector undoList)
   {
      TPPCell res;

      // Here the boolean is passed as emptyAllowed, so lookups are also allowed to find an empty
      // break value zone.
      CPIMatrixPosition posBreakValue = findBreakValue(pos, horizontal);

      if (posBreakValue != null)
      {
         res = getTPPCell(posBreakValue._row, posBreakValue._column);

         // When the flag is false the cell is only returned and not removed.
         if (horizontal)
            removeCell(posBreakValue._row, posBreakValue._column, undoList);
      }
      else
         res = null;

      return res;
   }

   /**
    * Get the zone of the cells storing the break values.
    *
    * @param   horizontal  true to get  a horizontal break value, false to get a vertical one
    * @param   breakLevel  the level of the break (minimum value is 1)
    *
    * @return  the zone of the cells storing the break values (can be null)
    */
   protected
   CPIMatrixZone getBreakValueZone (boolean horizontal, int breakLevel)
   {
      CPIMatrixZone res = null;
      int [] headers      = horizontal ? _jHeaders : _iHeaders;

      // The check is breakLevel < length, so the last index of the header array is never a valid
      // level here.
      if (headers != null && breakLevel < headers.length)
      {
         int start            = getStart(horizontal, 2, breakLevel);
         int end              = getEnd(horizontal, 2, breakLevel);

         int breakValueStart, breakValueEnd;

         // A crosstab takes the break value span from zone 0 of the other axis; other tables take
         // it from zone 1, the body.
         if (getType() == TableType.XTABLE)
         {
            breakValueStart  = getStart(! horizontal, 0, 0);
            breakValueEnd    = getEnd(! horizontal, 0, 0);
         }
         else
         {
            breakValueStart  = getStart(! horizontal, 1, 0);
            breakValueEnd    = getEnd(! horizontal, 1, 0);
         }

         // The zone spans the footer lines of this level along the break axis and the break value
         // span across it; a width or height of 0 makes it empty.
         if (horizontal)
            res = new CPIMatrixZone(breakValueStart, start, breakValueEnd - breakValueStart, end - start);
         else
            res = new CPIMatrixZone(start, breakValueStart, end - start, breakValueEnd - breakValueStart);
      }
      else
      {
         if (DBGMain.isWarnEnabled(this))
            DBGMain.log(2, this, "getBreakValueZone: no " + (horizontal ? "horizontal" : "vertical") + " breakLevel " + breakLevel, null);
      }

      return res;
   }

   /**
    * Test if a break value is at a certain position of the table.
    *
    * @param   i   the row index of the position to check
    * @param   j   the column index of the position to check
    *
    * @return  true if the position corresponds to a cell storing a break value
    */
   public
   boolean isBreakValue(int i, int j)
   {
      boolean res = false;

      DetailedZonePosition zone = getDetailedZonePosition(i, j);

      // Only a footer cell broken on exactly one axis qualifies; a cell in both footers, or in
      // neither, is never a break value.
      if (zone.isFooter() && !(zone._vBreakLevel > 0 && zone._hBreakLevel > 0) && !(zone._vBreakLevel == 0 && zone._hBreakLevel == 0))
      {
         // Zone levels start at 1, while break elements are indexed from 0, hence the breakLevel -
         // 1 below.
         int breakLevel = zone._vBreakLevel > 0 ? zone._vBreakLevel : zone._hBreakLevel;
         boolean horizontal = zone._hBreakLevel > 0;

         TPPCell cell = getTPPCell(i, j);

         // The cell must hold the expression of the break.
         OMBreakElement breakElementEx = getBreak(horizontal).getBreakElementEx(breakLevel - 1);
         if (breakElementEx == null)
            return false;

         OMReportExpression expr = breakElementEx.getExpressionEx();
         boolean found = isBreakValue(cell, expr);
         if (!found)
            return false;

         // The cell must also share its axis expression with a body line of the same row or
         // column; a matching expression alone is not enough.
         int start        = getStart(horizontal, 1, 0);
         int end          = getEnd(horizontal, 1, 0);
         OMReportExpression model    = cell.getAxisExpr();

         // Then test that the axis expression of the cell is also the axis expression of a body cell.
         for (int index = start; index < end; index++)
         {
            cell = getTPPCell(horizontal ? i : index, horizontal ? index : j);
            OMReportExpression copy =  model;
            // The stored axis expression must not be null here, or equals throws; a null in the
            // body cell just fails to match.
            if (copy.equals(cell.getAxisExpr()))
            {
               res = true;
               break;
            }
         }
      }

      return res;
   }

   /**
    * Get the break expression of a position of the table.
    *
    * @param   i   the row index of the position to check
    * @param   j   the column index of the position to check
    *
    * @return  the break expression of the position (can be null)
    */
   protected
   OMReportExpression getBreakExpr (int i, int j)
   {
      OMReportExpression res = null;
      DetailedZonePosition zone = getDetailedZonePosition(i, j);
      // This test is the same as in isBreakValue; unlike there, a missing break element is not
      // checked for null.
      if (zone.isFooter() && !(zone._vBreakLevel > 0 && zone._hBreakLevel > 0) && !(zone._vBreakLevel == 0 && zone._hBreakLevel == 0))
      {
         int breakLevel = zone._vBreakLevel > 0 ? zone._vBreakLevel : zone._hBreakLevel;
         boolean horizontal = zone._hBreakLevel > 0;

         OMBreakElement breakElementEx = getBreak(horizontal).getBreakElementEx(breakLevel - 1);
         res = breakElementEx.getExpressionEx();
      }
      return res;
   }


   /**
    * Find a cell that allows to add aggregated values for cell body,
    * it is the one that is in the break value row and the same column
    * as the given position for a horizontal break
    * and in the column and the same row as the given position for a vertical break.
    *
    * @param   pos          the position of a cell
    * @param   emptyAllowed if true, the break value zone may be empty
    *
    * @return  the position of the cell that allow to add aggregated values for cell body
    *          or null if no break could be found (this means that there is no break value for this break)
    */
   protected
   CPIMatrixPosition findBreakValue (CPIMatrixPosition pos, boolean emptyAllowed)
   {
      CPIMatrixPosition res = null;

      // Try to get the break associated to the value.
      OMBreakElement breakElemEx = getAxisBreak(pos);
      if (breakElemEx == null)
         return null;

      boolean horizontal = isHorizontal(breakElemEx);
      // Break element indexes start at 0 and zone levels at 1, so index 0 maps to level 1.
      CPIMatrixZone zone = getBreakValueZone(horizontal, breakElemEx.getIndex() + 1);
      if (zone == null || (!emptyAllowed && zone.isEmpty()))
         return null;

      OMReportExpression expr = breakElemEx.getExpressionEx();

      // Find the value of the specified break in the Break Values Section.
      int iStart, iEnd, j;

      // For a horizontal break the search walks the columns of the value zone in the row of pos;
      // for a vertical break it walks the rows in the column of pos.
      if (horizontal)
      {
         iStart = zone._column;
         iEnd   = zone._column + zone._width;
         j      = pos._row;
      }
      else
      {
         iStart = zone._row;
         iEnd   = zone._row + zone._height;
         j      = pos._column;
      }

      // The loop does not stop at a match, so if several cells hold the break value the last one
      // found in the zone wins, including a later null.
      for (int i = iStart; i < iEnd; i++)
      {
         int row    = horizontal ? j : i;
         int column = horizontal ? i : j;

         // Check if there is something in the Break Values Section.
         TPPCell cell = getTPPCell(row, column);
         boolean isBreakValue = isBreakValue(cell, expr);

         if (isBreakValue)
         {
            res = new CPIMatrixPosition(row, column);

            // If "pos" is in a footer, the break expression must also be the axis expression of a body cell in the same row/column.
            if (getZonePosition(pos._row, pos._column).isFooter(horizontal))
            {
               int sIndex = getStart(horizontal, 1, 0);
               int eIndex = getEnd(horizontal, 1, 0);

               boolean bFound = false;
               for (int index = sIndex; index < eIndex; index++)
               {
                  row = horizontal ? j : index;
                  column = horizontal ? index : j;

                  TPPCell bodyCell = getTPPCell(row, column);

                  if (bodyCell != null)
                  {
                     OMReportExpression exprEx = OMDataReportObject.deReference(bodyCell.getAxisExpr());
                     if (exprEx != null && exprEx.equals(expr))
                     {
                        bFound = true;
                        break;
                     }
                  }
               }
               // If there is no cell having as the axis object this break expression,
               // then this is not a break value
               if (!bFound)
                  res = null;
            }
         }
      }

      return res;
   }

   /**
    * Find a cell that allows to add aggregated values for cell body,
    * it is the one that is in the break value row and the same column
    * as the given position for a horizontal break
    * and in the column and the same row as the given position for a vertical break.
    *
    * @param   pos          the position of a cell
    *
    * @return  the position of the cell that allow to add aggregated values for cell body
    *          or null if no break could be found (this means that there is no break value for this break)
    */
   protected
   CPIMatrixPosition findBreakValue (CPIMatrixPosition pos)
   {
      return findBreakValue(pos, false);
   }

   /**
    * Find a cell that allows to add aggregated values for cell body.
    * It is the one that is in the break row/column and in the break value row/column
    * related to the given break element.
    *
    * @param   breakElemEx   the break element used to find the break value
    *
    * @return  the position of the cell that allow to add aggregated values for cell body
    *          or null if no break could be found (this means that there is no break value for this break)
    *
    */
   protected
   CPIMatrixPosition findBreakValue (OMBreakElement breakElemEx)
   {
      CPIMatrixPosition res = null;

      int breakLevel = breakElemEx.getIndex() + 1;
      int axis = breakElemEx.getBlockBreak().getAxis().getAxisIndex();

      // The break is horizontal when its axis index equals the horizontal break axis.
      CPIMatrixZone zone = getBreakValueZone(getBreakAxis(true) == axis, breakLevel);
      if (zone != null && ! zone.isEmpty())
      {
         OMReportExpression expr = breakElemEx.getExpressionEx();

         // Row-major scan that stops at the first matching cell.
         for (int i = zone._row; i < zone._row + zone._height && res == null; i++)
         {
            for (int j = zone._column; j < zone._column + zone._width && res == null; j++)
            {
               TPPCell cell = getTPPCell(i, j);
               if (isBreakValue(cell, expr))
                  res = new CPIMatrixPosition(i, j);
            }
         }
      }
      else
         DBGMain.log(2, this, "findBreakValue: no breakLevel for " + breakElemEx, null);

      return res;
   }

   /**
    * Test whether the given cell holds the given break expression, directly,
    * in a value expression or through a data report object reference.
    * Name-of expressions are not break values.
    *
    * @param   cell          The cell holding the expression to be tested
    * @param   expr          The break value (expression or reference to a cube dimension)
    *
    * @return  true if the cell holds the break expression, false otherwise
    */
   protected
   boolean isBreakValue (TPPCell cell, OMReportExpression expr)
   {
      boolean isBreakValue = false;
      OMReportExpression axisExpressionEx = cell.getExprEx();

      // Name-of expressions are formulas too but show the object name rather than its value, so
      // they are excluded.
      if (  axisExpressionEx instanceof OMFormulaExpression &&
            ! (axisExpressionEx instanceof OMNameOfExpression))
      {
         // One value wrapper and then one data object reference are unwrapped before comparing, so
         // a value, a reference and a wrapped reference all match.
         OMReportExpression cellExprEx = axisExpressionEx instanceof OMValueExpression ?
               ((OMValueExpression) axisExpressionEx).getExpression() : axisExpressionEx;

         if (cellExprEx instanceof OMDataReportObject)
            cellExprEx = ((OMDataReportObject) cellExprEx).getReference();

         if (expr.equals(cellExprEx))
            isBreakValue = true;
      }

      return isBreakValue;
   }


   /**
    * Compute the default calculation direction for the specified axis:
    *
    *    <li>0 -&gt; no grand totals since there are no breaks on the opposite axis
    *
    *    <li>1 -&gt; there are horizontal breaks, so add a grand total row
    *
    *    <li>2 -&gt; there are vertical breaks, so add a grand total column
    *
    *    <li>3 -&gt; there are horizontal and vertical breaks, so add both grand total row and column
    *
    *
    * @param   axis       the axis to check
    *
    * @return  1, 2 or 3 if it has a default calculation direction, 0 otherwise.
    */
   protected
   int getDefaultCalcDirection (int axis)
   {
      int res;
      CPIMatrixZone axisZone = getAxisZone(axis, 0);
      // An empty axis zone has no cell to classify, so it yields 0.
      if (axisZone.isEmpty())
         res = 0;
      else
         res = getDefaultCalcDirection(new CPIMatrixPosition(axisZone._row, axisZone._column));

      return res;
   }

   /**
    * Compute the default calculation direction for the specified cell:
    *
    *    <li>0 -&gt; no grand totals since there are no breaks on the opposite axis
    *
    *    <li>1 -&gt; there are horizontal breaks, so add a grand total row
    *
    *    <li>2 -&gt; there are vertical breaks, so add a grand total column
    *
    *    <li>3 -&gt; there are horizontal and vertical breaks, so add both grand total row and column
    *
    *
    * @param   pos       the position of the cell to check
    *
    * @return  1, 2 or 3 if it has a default calculation direction, 0 otherwise.
    */
   protected
   int getDefaultCalcDirection (CPIMatrixPosition pos)
   {
      int res = 0;

      ZonePosition zone = getZonePosition(pos._row, pos._column);

      // In a break value header zone, the opposite axis's breaks come first; breaks on the same
      // axis are only the fallback.
      if (zone.isHeader(true /* horizontal break value */))
      {
         if (_iHeaders != null)
            res = 2;
         else if (_jHeaders != null)
            res = 1;
      }
      else if (zone.isHeader(false /* vertical break value */))
      {
         if (_jHeaders != null)
            res = 1;
         else if (_iHeaders != null)
            res = 2;
      }
      else if (zone.isBody()) // take into account all breaks
      {
         res = 0;
         if (_iHeaders != null) // there is at least one vertical break
            res = res | 2;
         if (_jHeaders != null) // there is at least one horizontal break
            res = res | 1;
      }

      return res;
   }

   /**
    * Add a calculation (sum, count, min, max...) of an expression in a break footer.
    *
    * @param   function        the aggregation function to apply (Sub, Cnt, Min, Max...)
    * @param   breakLevel      the level of the break to add the calculation (index 0 is the highest level)
    * @param   orthogDecal     the row or the column depending on the break Axis and the value axis.
    * @param   expr            the object to aggregate.
    * @param   horizontal      true to calculate along direction i (in row), false to calculate along direction j (in column)
    * @param   allModel        the models to apply to the new cells (can be null)
    * @param   percentFormat   the number format to keep on the calculation cell (can be null)
    * @param   undoList        the deleted cells are put here, can be null
    *
    * @return true if we can add effectively the calc, false otherwise
    */
   protected
   boolean addCalculation (OMFunction function,
                           int breakLevel,
                           int orthogDecal,
                           OMReportExpression expr,
                           boolean horizontal,
                           TPPCalcCellInfo allModel,
                           OMFormatNumber percentFormat,
                           Vector undoList)
   {
      boolean called = false;

      // A calculation the function cannot apply to is rejected before any cell or zone is changed.
      if (! OMBlockCalculation.canHaveCalc(expr, function))
      {
         if (DBGMain.isErrorEnabled(this))
            DBGMain.log(1, this, "addCalculation: Cannot add " + function.getCaption() + " on " + expr.getName(), null);
         called = false;
      }
      else
      {
         int insCalcIndex = findCalcRowCol(function,
                                           breakLevel,
                                           horizontal,
                                           orthogDecal,
                                           null);

         // When no existing calculation line fits, a new footer line is created and its last line
         // is used.
         if (insCalcIndex < 0)
         {
            createZoneRowCol(2, breakLevel, horizontal, undoList);

            insCalcIndex = getEnd(horizontal, 2, breakLevel) - 1;

            // On the first footer level the last line may be the transparent spacer; the line
            // before it is used instead.
            if (breakLevel == 1 && isRowColTransparent(insCalcIndex, horizontal)) // skip the transparent line of the first break footer
               insCalcIndex--;
         }

         int i = horizontal ? orthogDecal : insCalcIndex;
         int j = horizontal ? insCalcIndex : orthogDecal;

         OMReportExpression exprCellEx = createCalculationExpr(function, expr, horizontal);

         if (DBGMain.isDebugEnabled(this))
            DBGMain.log(6, this, "Adding calc=" + exprCellEx + " at (" + i + ", " + j + ')', null);

         OMCellModel cellModel = exprCellEx;

         if (allModel != null)
         {
            TPPCell newCell = allModel.getCell();
            if (newCell != null)
            {
               newCell = (TPPCell) newCell.doCopy(null);
               newCell.setExpr(exprCellEx, false);
               cellModel = newCell;
            }
         }

         setExpr(cellModel, i, j, false);

         // The number format is copied only for functions that keep the object format.
         if (percentFormat != null && keepObjectFormatInCalc(function))
            getTPPCell(i, j).setFormatNumberEx(percentFormat);

         ZonePosition zone = getZonePosition(i, j);

         // A position that lands in zone 1 on either axis also gets matching grand totals.
         if (zone._hZone == 1 || zone._vZone == 1)
            addGrandTotals(function,
                           insCalcIndex,
                           expr,
                           horizontal,
                           allModel,
                           percentFormat);

         // Add the label of the calculation.
         addCalcLabel(function, expr, i, j, horizontal, allModel);

         called = true;
      }

      return called;
   }

   /**
    * The boolean is the percentage direction; it is used only when the table's own direction is
    * unset.
    */
   private OMReportExpression createCalculationExpr(OMFunction function, OMReportExpression expr, Boolean percentageOfBottom)
   {
       OMFormulaExpression res;

       // ID 269 builds a percentage, -1 a plain value, and any other ID an aggregation of the
       // given function.
       if (function.getID() == 269)
       {
          // the given direction is used only when the table's percentage direction is undetermined
          Boolean pHorizontal = isPercentageHorizontal() == null ? percentageOfBottom : null;
          res = new OMPercentageExpression(expr, pHorizontal, false);
       }
       else if (function.getID() == -1)
       {
          res = new OMValueExpression(expr);
       }
       else
       {
          res = new OMBasicExpression(getI18n(), function, expr);
       }

       return res;
   }

   /**
    * Add all calculations for a position on the body of the axes.
    *
    * @param   pos            the position of the object on the axis
    * @param   cellInfo       information on the axis object
    * @param   undoList       the deleted cells are put here, can be null
    */
   protected
   void addAllCalculations (CPIMatrixPosition  pos,
                            TPPCellInfo        cellInfo,
                            Vector              undoList)
   {
      updateCalcDirections(cellInfo, pos);

      TPPCalcInfo [] calcs = cellInfo.getCalcs();

      TPPCell cell = (TPPCell) getTPPCell(pos._row, pos._column);
      OMReportExpression orthogExpr = cell.getCalcBaseExpr();

      // Without a base expression there is nothing to aggregate, so the method returns before
      // touching the undo list.
      if (orthogExpr == null)
         return;

      if (undoList == null)
         undoList = new Vector();

      // The position is pushed on the undo list for the duration of the calls and popped at the
      // end, so the caller's list comes back without it; an early exception would leave it there.
      CPIMatrixPosition copy = pos;
      undoList.addElement(copy);

      // Create calculations corresponding to CPICalcInfo
      OMFunction percentageFunc = getSession().getFunctionDict().getKnowFunction(5);

      // Copy the grand totals between the calculations first.
      copyGrandTotals(calcs);

      for (int ci = 0; ci < calcs.length; ci++)
      {
         TPPCalcInfo calc = calcs[ci];
         OMFunction function = calc.getFunction();
         int [] headers = calc.isHorizontal() ? _jHeaders : _iHeaders;

         if (function == percentageFunc)
            addPercentage(pos, calc.isHorizontal(), calc, undoList);
         else
         {
            // Add calculation by levels.
            for (int index = 0; index < headers.length; index++)
            {
               int orthogDecal = calc.isHorizontal() ? pos._row : pos._column;
               if (addCalculation(calc.getFunction(),
                                  index,
                                  orthogDecal,
                                  orthogExpr,
                                  calc.isHorizontal(),
                                  calc.getCalcCell(index),
                                  null,
                                  undoList))
                  setFooterVisible(calc.isHorizontal(), true);
            }
         }
      }

      // Remove the position added above.
      undoList.removeElementAt(undoList.size() - 1);
   }

   /**
    * Add the calculation grand totals to all axis object cellinfo passed in parameter.
    * For each kind of axes horizontal/vertical and each axis functions (sum, count...) set the grand totals
    * if an axis object (same function, other axis) has it.
    *
    * @param   calcs       calculations for an axis object
    *
    * Do nothing if no cellinfo has grand totals
    */
   protected
   void copyGrandTotals(TPPCalcInfo[] calcs)
   {
      // For each Axis and for each Function, Stores all the cell infos that have grand total
      Hashtable hlFunVector = new Hashtable();
      Hashtable vlFunVector = new Hashtable();

      boolean hasGrandTotal = false;

      // calc infos without grand totals
      Vector allGrdInfos = new Vector(calcs.length);

      // Calculations with grand totals are grouped per axis and function, keeping their order; the
      // rest wait to receive a copy.
      for (int i = 0; i < calcs.length; i++)
      {
         final TPPCalcInfo calc = calcs[i];
         if (calc.hasGrandTotals())
         {
            final OMFunction function = calc.getFunction();
            final Hashtable funVector = calc.isHorizontal() ? hlFunVector : vlFunVector;
            Vector cinfos = (Vector)funVector.get(function);
            if (cinfos == null)
            {
               cinfos = new Vector();
               funVector.put(function, cinfos);
            }
            // for each Axis and for each Function, all the cell infos that have grand total
            cinfos.addElement(calc);
            hasGrandTotal = true;
         }
         else
         {
            allGrdInfos.addElement(calc);
         }
      }

      // With no grand totals anywhere there is nothing to copy.
      if(!hasGrandTotal)
         return;

      Hashtable hlFunIndices = new Hashtable();
      Hashtable vlFunIndices = new Hashtable();

      for (int i = 0, size = allGrdInfos.size(); i < size; i++)
      {
         // Copy grand totals to a calc info without grand totals.
         final TPPCalcInfo calc = (TPPCalcInfo) allGrdInfos.elementAt(i);
         final OMFunction function = calc.getFunction();

         // Index of this calc among the calcs of the same function and axis
         final Hashtable haxFunIndices = calc.isHorizontal() ? hlFunIndices : vlFunIndices;
         // The n-th calculation without grand totals for a function and axis copies from the n-th
         // one with grand totals for the same function on the other axis.
         int pos = 0;
         final Integer funIdx = (Integer) haxFunIndices.get(function);
         if (funIdx != null)
            pos = funIdx.intValue();

         // other axis
         final Vector otherVec = (Vector)(calc.isHorizontal() ? vlFunVector : hlFunVector).get(function);
         // When the other axis has fewer matching entries, the extra calculations get nothing.
         if (otherVec != null && otherVec.size() > pos)
         {
            // an axis object of the axis intersected with the current axis has grand total
            // set the same grand total as the one setted to this object
            TPPCalcInfo orign = (TPPCalcInfo)otherVec.elementAt(pos);
            if(orign != null)
            {
               TPPCalcCellInfo[] allCalcs = calc.getCalcCells();
               // Cells are paired by index, so the source must have at least as many calc cells as
               // the target.
               for (int l = 0; l < allCalcs.length; l++)
                  allCalcs[l].setAllGrandTotals(orign.getCalcCell(l).getGrandTotals());
            }
         }
         // The counter moves on even when nothing was copied, so each position is used only once.
         haxFunIndices.put(calc.getFunction(), new Integer(pos+1));
      }
   }

}
