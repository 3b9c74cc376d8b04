package com.torvevia.wp.tpi;
import com.torvevia.rebean.wi.Table;
import com.torvevia.wp.cpi.CPIMatrixPosition;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMBasicExpression;
import com.torvevia.wp.om.OMConstantFormula;
import com.torvevia.wp.om.OMDataReportObject;
import com.torvevia.wp.om.OMDataTemplate;
import com.torvevia.wp.om.OMFormulaExpression;
import com.torvevia.wp.om.OMFunction;
import com.torvevia.wp.om.OMPercentageExpression;
import com.torvevia.wp.om.OMReportExpression;
import com.torvevia.wp.om.OMTableModel;
import com.torvevia.wp.xml.XMLTable;
import java.util.Vector;

/**
 * Class that contains code common to matrix and tabular tables.
 */
public abstract class TPPMatrixTab extends TPPMatrix implements OMTableModel, Table, XMLTable, DBGTraceable
{

    /**
     * Number of lines between each matrix or table. This is used by break and
     * calc so that they know where the header, body and footer are.
     */
    protected int[]            _iHeaders;
    protected int[]            _jHeaders;

    
    protected String getPercentageCaption()
    {
        OMFunction function = getSession().getFunctionDict().getKnowFunction(5);
        return getCalcCaption(function);
    }


    /**
     * Finds an appropriate row or column for storing a calc. The returned
     * position is suitable for adding the calc, assuming the caller also puts
     * the calc label. It is not necessarily empty, it could have a calc label
     * or another formula using the calc.
     */
    protected int findCalcRowCol(OMFunction function, int headers, boolean horizontal, int i, OMReportExpression omExpr)
    {
        int start = getStart(horizontal, 2, headers);
        int end = getEnd(horizontal, 2, headers);
        // max bounds the perpendicular scan over every row (horizontal) or column, while min marks
        // where the body/header area ends along that axis.
        int max = (horizontal ? _rows : _columns);   // max number to check
        int min = getEnd(!horizontal, 1, 0);  // min number to check
        // One slot per candidate row/column in the calc area; its size is end - start, so an empty
        // calc area allocates a zero-length array.
        int[] posVector = new int[end - start];
        int labelPos = -1;
        String label = getCalcLabel(function);

        for (int pos = start; pos < end; pos++)
        {
            // posVector codes: -1 means no verdict yet, -2 means unusable, -3 means unused but
            // already carrying the calc label, and any value >= 0 is a matching position.
            posVector[pos - start] = -1;
            
            // If the cell is not empty, abort. Need to put in a new col/row.
            TPPCell tppCell = horizontal ? getTPPCell(i, pos) : getTPPCell(pos, i);
            // A cell that already holds this calc's own label does not disqualify the position, so
            // a label written earlier by the caller can be reused.
            if (!tppCell.isEmpty() && !label.equals(tppCell.getName()))
            {
                posVector[pos - start] = -2;
                continue;
            }

            // Check all the other cells of the row/column
            for (int j = 0; j < max; j++)
            {
                // The cell at index i is the label cell checked above, so it is skipped here.
                if (j == i)
                    continue;

                tppCell = getTPPCell(horizontal ? j : pos, horizontal ? pos : j);

                // If the cell is in the body area, then we can assume this is
                // a tpi calc.
                if (j < min)
                {
                    // If it already contains a calc, make sure it is the one
                    // we are looking for. That is either the same function or
                    // formula.
                    OMFunction calcFunction = tppCell.getCalcFunction();
                    if (calcFunction == function)
                    {
                        if (omExpr != null)
                        {
                            // If expression specified check it
                            OMReportExpression omCalcExpr = tppCell.getCalcBaseExpr();
                            if (omCalcExpr instanceof OMBasicExpression)
                                omCalcExpr = ((OMBasicExpression) omCalcExpr).getExpression();
                            // Same function but a different base expression, so this cell does not
                            // match; the next cell is checked without changing the verdict.
                            if (!omExpr.equals(omCalcExpr))
                                continue;
                        }
                        
                        // This is the row/column we are looking for
                        posVector[pos - start] = pos;
                    }
                    else if (calcFunction != null)
                    {
                        // Not the same function or formula --> abort.
                        posVector[pos - start] = -2;
                        // A different calc occupies this row/column, so scanning stops and the
                        // position stays at -2.
                        break;
                    }
                    else if (posVector[pos - start] == -1
                             && label.equals(tppCell.getText()))
                    {
                        // This row/column is not used but has the label.
                        posVector[pos - start] = -3;
                    }
                }
                else
                {
                    // The cell is not in the body area. If it contains a
                    // tpi calc, this must be because we have a report
                    // calc. We can't use this position.
                    OMFunction calcFunction = tppCell.getCalcFunction();
                    // Outside the body, only a calc of another function disqualifies the position;
                    // the same function is tolerated here.
                    if (calcFunction != null && calcFunction != function)
                    {
                        posVector[pos - start] = -2;
                        break;
                    }
                }
            }

            // If this column/row is valid, then we returns it.
            int posValue = posVector[pos - start];
            // The first position whose cells show a matching calc is returned at once, ahead of
            // any labelled-only position.
            if (posValue >= 0)
                return posValue;
            else if (posValue == -3)
            {
                // Remember the first column/row with the label.
                if (labelPos < 0)
                    labelPos = pos;
            }
        }
        
        // If we have a column/row with the label then return the first one.
        // This assumes the caller put the calculation in that column/row.
        if (labelPos >= 0)
            return labelPos;

        // If no calc specified then we can simply take last free cell
        if (omExpr == null && start < end)
        {
            for (int pos = end - 1; pos >= start; pos--)
                if (!isRowColSpecial(pos, horizontal) && posVector[pos - start] != -2)
                    return pos;
        }

        // No row/column found, return -1.
        return -1;
    }


    /**
     * Find the position of the object involved in the current calculation.
     */
    protected CPIMatrixPosition findPosForCalc(CPIMatrixPosition position, boolean tmpDeletions)
    {
        // Retrieve the concerned TPPCell and the equivalent OM expression
        TPPCell tppCell = getTPPCell(position._row, position._column);
        OMReportExpression omFExpr = tppCell.getFormulaEx();
        // Only basic expressions (percentages included) can be traced back to a base position;
        // anything else yields null.
        if (!(omFExpr instanceof OMBasicExpression))
            return null;
        OMReportExpression omCExpr = tppCell.getExprFromCalc();
        if (omCExpr == null)
            return null;
        if (tmpDeletions)
            omCExpr = OMDataReportObject.deReference(omCExpr);

        // Find the cell that is contained in the calculation
        ZonePosition zpos = getZonePosition(position._row, position._column);
        boolean isPercentage = false;
        if (omFExpr instanceof OMPercentageExpression)
        {
            DBGMain.log(6, this, "looking for percentage", null);
            // A percentage in the body or header is resolved through its %vs% partner, not through
            // the header/footer search below.
            if (zpos.isBody() || zpos.isHeader())
                return findBasePosForPercBody(position._row, position._column, tmpDeletions);
            else 
                isPercentage = isPercCalc(position._row, position._column, tmpDeletions);
        }
        else if (!zpos.isFooter())
            return null;
         
        // We have a percentage calculated from a percentage. We are probably in the
        // case where we have %vs% and %sum%. In this case we should be sure we found
        // base from the %vs%.
        // To know for sure we fetch the expression used in the %sum% calculation and
        // look for the same in the first column or row then in the base position.
        if (zpos._vZone == 2 && zpos._hZone == 2)
        {
            OMReportExpression omBaseExpr = tppCell.getCalcBaseExpr();
            CPIMatrixPosition newPosition = null;
            
            if (tmpDeletions)
                omBaseExpr = OMDataReportObject.deReference(omBaseExpr);
                
            // Try first in the first column.
            int hStart = getStart(false, 1, 0);
            int hEnd = getEnd(false, 1, 0);
            for (int i = hStart; i < hEnd; i++)
            {
                OMReportExpression omExpr = getTPPCell(i, position._column).getExprEx();
                if (tmpDeletions)
                    omExpr = OMDataReportObject.deReference(omExpr);
                
                // omBaseExpr is the receiver here, so a null base expression would fail on this
                // call rather than simply not match.
                if (omBaseExpr.equals(omExpr))
                {
                    newPosition = new CPIMatrixPosition(i, position._column);
                    break;
                }
            }
            
            // Try then in the first row.
            if (newPosition == null)
            {
                hStart = getStart(true, 1, 0);
                hEnd = getEnd(true, 1, 0);
                for (int i = hStart; i < hEnd; i++)
                {
                    OMReportExpression omExpr = getTPPCell(position._row, i).getExprEx();
                    if (tmpDeletions)
                        omExpr = OMDataReportObject.deReference(omExpr);
                
                    if (omBaseExpr.equals(omExpr))
                    {
                        newPosition = new CPIMatrixPosition(position._row, i);
                        break;
                    }
                }
                
                // Base not found.
                if (newPosition == null)
                    return null;
            }
            
            // The search continues from the base just found, so zpos has to be recomputed for the
            // new position.
            position = newPosition;
            zpos = getZonePosition(position._row, position._column);
        }

        // Search for the base position. It can be of 2 types:
        // - an expression
        // - a %vs% of the expression (in case of percentage)
        boolean isBetween = zpos.isFooter(true);
        int hStart = getStart(isBetween, 1, 0);
        int hEnd = getEnd(isBetween, 1, 0);

        for (int i = hStart; i < hEnd; i++)
        {
            // Check each cell
            int row = (isBetween ? position._row : i);
            int col = (isBetween ? i : position._column);
            TPPCell tppHCell = getTPPCell(row, col);

            // Try with the %vs% in case of percentage
            if (isPercentage)
            {
                if (tppHCell.getExprEx() instanceof OMPercentageExpression)
                {
                    OMReportExpression omHCExpr = tppHCell.getExprFromCalc();
                    if (tmpDeletions)
                        omHCExpr = OMDataReportObject.deReference(omHCExpr);
                    
                    // For percentages, a header cell holding a %vs% of the same expression is
                    // preferred, and its own base is then followed into the body.
                    if (omCExpr.equals(omHCExpr))
                        return findBasePosForPercBody(row, col, tmpDeletions);
                }
            }
            
            // Then try with the base expression of the calculation
            OMReportExpression omHExpr = tppHCell.getCalcBaseExpr();
            if (tmpDeletions)
                omHExpr = OMDataReportObject.deReference(omHExpr);
            
            if (omCExpr.equals(omHExpr))
                return new CPIMatrixPosition(row, col);
        }
        
        // Base not found
        return null;
    } // findPosForCalc()
    

    /**
     * Find the % of % body cell used by the given percentage in the body.
     */
    protected CPIMatrixPosition findPercBodyCell(int row, int column, boolean horizontal, Vector position)
    {
        // Check that the position is in the body
        DetailedZonePosition zpos = getDetailedZonePosition(row, column);
        if (!zpos.isBody() && !zpos.isHeader()) {
            if (DBGMain.isDebugEnabled(this)) DBGMain.log(6, this,
                "findPercBodyCell(" + row + ", " + column + "): not in correct zone", null);
            return null;
        }
            
        // Fetch the axis information
        boolean rightZone;
        int zone;
        int breakLevel = 0;
        if (zpos.isHeader()) {
            // A header cell qualifies only when it lies in the header that runs across the
            // requested direction.
            if (!zpos.isHeader(!horizontal))
                return null;
        	int axis = getAxis(row, column);
		    if (axis == -1) {
                if (DBGMain.isDebugEnabled(this)) DBGMain.log(6, this,
                    "findPercBodyCell(" + row + ", " + column + "): no axis found", null);
				return null;
            }
		    rightZone = objectsHorizontal(axis);
            zone = 0;
            // Header searches are limited to the break level of the header the cell sits in.
            breakLevel = zpos.isHeader(true)
                ? zpos._hBreakLevel
                : zpos._vBreakLevel;
        }
        else {
            rightZone = !horizontal;
            zone = 1;
        }
        
        // Retrieve the expression
		OMReportExpression percExpression = getTPPCell(row, column).getCalcBaseExpr();
        if (percExpression == null) {
            if (DBGMain.isDebugEnabled(this)) DBGMain.log(6, this,
                "findPercBodyCell(" + row + ", " + column + "): no calc base expr", null);
			return null;
        }
		
        // Determine the search parameters
        int start = getStart(rightZone, zone, breakLevel);
        int end = getEnd(rightZone, zone, breakLevel);
        int report = rightZone ? column : row;
        // max is the largest distance to either end of the zone, so the alternating outward search
        // reaches every cell. Example: start 2, end 10, report 4 gives 10 - 4 - 1 = 5, which
        // covers up to index 9.
        int max = (report - start) < (end - report)
            ? (end - report - 1)
            : (report - start);
        // A single tmpPos is reused across every step; a returned position is this same object,
        // updated just before the return.
        CPIMatrixPosition tmpPos = new CPIMatrixPosition();
        
        // Search for the wanted percentage
        for (int step = 1; step <= max; step++) {
            // The search looks after the report cell first and then before it, so at equal
            // distance the later cell wins.
            if (report + step < end) {
                tmpPos._row = rightZone ? row : report + step;
                tmpPos._column = rightZone ? report + step : column;
                // Positions already listed in the vector are skipped so that callers can ask for
                // the next candidate on later calls.
                if (isPercentageBody(tmpPos._row, tmpPos._column, percExpression)
                    && (position == null || !position.contains(tmpPos)))
                    return tmpPos;
            }
          
            if (report - step >= start) {
                tmpPos._row = rightZone ? row : report - step;
                tmpPos._column = rightZone ? report - step : column;
                if (isPercentageBody(tmpPos._row, tmpPos._column, percExpression)
                    && (position == null || !position.contains(tmpPos)))
                    return tmpPos;
            }
        }
        
        return null;
    }

    
    /**
     * Find the % vs % body cell used by the given percentage.
     */
    protected CPIMatrixPosition findBasePosForPercBody(int row, int column, boolean tmpDeletions)
    {
        // Check parameters and that we are at right position
        if (DBGMain.isDebugEnabled(this)) DBGMain.log(6, this,
			"findBasePosForPercBody(" + row + ", " + column + ", " + tmpDeletions + ')', null);
		TPPCell tppCell = getTPPCell(row, column);
		OMReportExpression omFExpr = tppCell.getFormulaEx();
		if (!(omFExpr instanceof OMPercentageExpression)) {
            if (DBGMain.isDebugEnabled(this)) DBGMain.log(6, this,
				"Not a percentage formula at (" + row + ", " + column + ')', null);
			return null;
		}
		
        // Fetch the axis and the direction
        int axis = getAxis(row, column);
        if (axis == -1) {
            if (DBGMain.isDebugEnabled(this)) DBGMain.log(6, this,
				"findBasePosForPercBody: no axis found for (" + row + ", " + column + ')', null);
			return null;
        }
        // The percentage's own direction takes precedence; the table-wide direction is only a
        // fallback, and if both are null there is no result.
        Boolean horizontal = ((OMPercentageExpression)omFExpr).getHorizontal();
        if (horizontal == null) {
        	horizontal = isPercentageHorizontal();
        	if (horizontal == null) {
        		DBGMain.log(6, this, "No direction in percentage", null);
        		return null;
        	}
        }
        
        // Get the base expression
		OMReportExpression omCExpr = tppCell.getExprFromCalc();
		if (omCExpr == null) {
            if (DBGMain.isDebugEnabled(this)) DBGMain.log(6, this,
				"findBasePosForPercBody: No expression at (" + row + ", " + column + ')', null);
			return null;
		}
        if (tmpDeletions)
            omCExpr = OMDataReportObject.deReference(omCExpr);
            
        boolean rightZone;
        int zone;
        int breakLevel = 0;
        DetailedZonePosition zpos = getDetailedZonePosition(row, column);
        if (zpos.isBody()) {
            rightZone = !horizontal.booleanValue();
            zone = 1;
        }
        else {
            rightZone = objectsHorizontal(axis);
            zone = 0;
            breakLevel = zpos.isHeader(true)
                ? zpos._hBreakLevel
                : zpos._vBreakLevel;
        }
        
        // Find the base position
        int report = rightZone ? column : row;
        int start = getStart(rightZone, zone, breakLevel);
        int end = getEnd(rightZone, zone, breakLevel);
        int max = (report - start) < (end - report)
            ? (end - report - 1)
            : (report - start);

        // Unlike findPercBodyCell, the cell before the report cell is tried first at each
        // distance.
        for(int step = 1; step <= max; step++) {
            if (report - step >= start) {
            	int tmpRow = rightZone ? row : report - step;
		        int tmpCol = rightZone ? report - step : column;
                OMReportExpression omExpr = getTPPCell(tmpRow, tmpCol).getCalcBaseExpr();
	            if (tmpDeletions)
                    omExpr = OMDataReportObject.deReference(omExpr);
                
			    if (omCExpr.equals(omExpr))
				    return new CPIMatrixPosition(tmpRow, tmpCol);
            }
            if (report + step < end) {
            	int tmpRow = rightZone ? row : report + step;
		        int tmpCol = rightZone ? report + step : column;
                OMReportExpression omExpr = getTPPCell(tmpRow, tmpCol).getCalcBaseExpr();
	            if (tmpDeletions)
                    omExpr = OMDataReportObject.deReference(omExpr);
                
			    if (omCExpr.equals(omExpr))
				    return new CPIMatrixPosition(tmpRow, tmpCol);
            }
        }
        
        // Not found
        return null;
    } // findBasePosForPercBody()


	/**
	 * Returns whether this position contains a calculation or not. This is
     * about any calculation, not only inserted by the product.
	 */
    public boolean isCalculation(CPIMatrixPosition position)
    {
		return isCalculation(position._row, position._column);
    }


	/**
	 * Returns whether this position contains a calculation or not.
	 */
    protected boolean isCalculation(int row, int column)
    {
		TPPCell tppCell = getTPPCell(row, column);
		OMReportExpression omExpr = tppCell.getExprEx();
		// A percentage counts as a calculation only when isPercCalc accepts it; a basic expression
		// counts only in a footer.
		if (omExpr instanceof OMPercentageExpression)
			return isPercCalc(row, column, false);
		else if (omExpr instanceof OMBasicExpression)
			return getZonePosition(row, column).isFooter();
        else
            return false;
    }
	

	/**
	 * Checks that this position contains an expression inserted by the product.
	 * A percentage or a calculation containing the expression among the headers
	 * or footers is considered as a standard calculation.
	 * Returns whether this position contains a calculation or not.
	 */
    protected boolean isStandardCalculation(int row, int column)
    {
        // First check that we have a calculation
        if (!isCalculation(row, column))
            return false;

        ZonePosition zpos = getZonePosition(row, column);
        
        // In the footer search for the equivalent expression in the headers
        if (zpos.isFooter()) {
        	CPIMatrixPosition position = new CPIMatrixPosition(row, column);
        	return findPosForCalc(position, false) != null;
        }
        
        // In the body.
        if (zpos.isBody()) {
        	OMReportExpression omFExpr = getTPPCell(row, column).getExprEx();
        	
			// Search for the percentage vs percentage and check that its
            // percentage of percentage cell is this position.
			if (omFExpr instanceof OMPercentageExpression) {
        	    CPIMatrixPosition posInRows = findBasePosForPercBody(row, column, false);
        	    if (posInRows != null) {
					Boolean horizontal = 
						((OMPercentageExpression)omFExpr).getHorizontal();
					if (horizontal == null) {
						horizontal = isPercentageHorizontal();
						if (horizontal == null)
							return false;
					}
					// The percentage is standard only if its %vs% base maps back to this very
					// cell, which rules out user-placed percentages that merely reuse the
					// expression.
					posInRows = findPercBodyCell(posInRows._row, posInRows._column, horizontal, null);
					return posInRows != null
						&& posInRows._row == row
						&& posInRows._column == column;
        	    }
            }
        }
        
        return false;
    }
	

	/**
	 * Checks whether this position contains a percentage calculation or not.
     * This is about the calculated value, not about standard calculations.
     */
    protected boolean isPercCalc(int row, int column, boolean tmpDeletions)
    {
		OMReportExpression omExpr = getTPPCell(row, column).getExprEx();
		if (omExpr instanceof OMPercentageExpression) {
			DetailedZonePosition zpos = getDetailedZonePosition(row, column);
			OMPercentageExpression omPrecExpr = (OMPercentageExpression)omExpr;
			if (zpos.isBody()) {
				// With no table-wide direction, the percentage must carry its own direction, and
				// the break test uses that axis only.
				if (isPercentageHorizontal() == null)
					return omPrecExpr.getHorizontal() != null 
						&& (hasBreaks(omPrecExpr.getHorizontal().booleanValue()) || !omPrecExpr.isInBreak());
            	else
            	    return hasBreaks() || !omPrecExpr.isInBreak();
            }
			else if (zpos.isFooter())
				return zpos._hBreakLevel > 0 || zpos._vBreakLevel > 0 || !omPrecExpr.isInBreak();
		}
		return false;
    }


    /**
     * Checks if a formula has been manually entered or not. If this formula
     * doesn't refer a data template or a constant formula, then it is considered
     * as user defined, even if inserted using the UI.
     */
    public boolean isCustomFormula(int row, int column)
    {
        // We delegate to an abstract method for the header zone that differs
        // between matrix and table.
		OMReportExpression omFExpr = getTPPCell(row, column).getExprEx();
        // Cells that refer to a data template or a constant formula are never custom, whatever
        // their zone.
        if (omFExpr instanceof OMConstantFormula || omFExpr instanceof OMDataTemplate)
            return false;
        
        ZonePosition zpos = getZonePosition(row, column);
        if (zpos.isHeader())
            return isCustomHeader(row, column);
        else if (zpos.isBody()) {
            OMReportExpression omObj = getAxisObject(row, column);
            // In the body, a cell is custom only when its axis object is a formula and the cell is
            // not a standard percentage.
            return OMFormulaExpression.isFormula(OMDataReportObject.deReference(omObj)) 
            	&& !isStandardCalculation(row, column);
        }
        else if (zpos.isFooter()) {
            return !isStandardCalculation(row, column)
                && !isBreakValue(row, column);
        }
        else
            return isCustomCorner(row, column);
    } // isCustomFormula()

    
    /**
     * Checks the custom flag for the header zone. Different between matrix
     * and table.
     */
    abstract protected boolean isCustomHeader(int row, int column);

	
    /**
     * Checks the custom flag for the corner zone.
     */
    protected boolean isCustomCorner(int row, int column)
    {
        return true;
    }

    
    /**
     * Moves all the percentage formulas of the footers to the correct cell.
     */
    protected void arrangePercFooterCells(boolean horizontal)
    {
		// There is one calc area per header entry along the chosen axis, and each area is scanned
		// over the full perpendicular extent.
		int[] heap = horizontal ? _jHeaders : _iHeaders;
        for (int index = 0; index < heap.length; index++) {
			int start = getStart(horizontal, 2, index);
			int end = getEnd(horizontal, 2, index);
			int vstart = horizontal ? 0 : start;
			int vend = horizontal ? _rows : end;
			int hstart = horizontal ? start : 0;
			int hend = horizontal ? end : _columns;
			for (int row = vstart; row < vend; row++)
				for (int column = hstart; column < hend; column++)
					if (isPercCalc(row, column, false))
						arrangePercFooterCells(horizontal, new CPIMatrixPosition(row, column));
        }
    } // arrangePercFooterCells()


    /**
     * Moves a percentage formula to the correct cell.
     */
    protected void arrangePercFooterCells(boolean horizontal, CPIMatrixPosition position)
    {
		// Find the object used by the calculation. It should be in the
        // header
        CPIMatrixPosition basePosition = findPosForCalc(position, false);
        if (basePosition == null) {
            if (DBGMain.isWarnEnabled(this)) DBGMain.log(2, this,
                "No base position for percentage at " + position, null);
			return;
        }
        
		// Using this position, we look for the corresponding percentage
        // in the body.
		Vector exceptions = new Vector();
		CPIMatrixPosition percPosition = null;
		// Body percentages belonging to another row/column are put into the exceptions list so the
		// next call returns a different candidate; the loop ends on a match or when none remain.
		while ((percPosition = findPercBodyCell(basePosition._row, basePosition._column, horizontal, exceptions)) != null) {
			if (horizontal && basePosition._row != position._row && percPosition._row != position._row 
				|| !horizontal && basePosition._column != position._column && percPosition._column != position._column)
				exceptions.addElement(percPosition);
			else
				break;
		}
		if (percPosition == null) {
            if (DBGMain.isWarnEnabled(this)) DBGMain.log(2, this,
                "No body percentage cell for percentage at " + position, null);
			return;
        }

        // Finally move the cell.
        TPPCell tppCell = getTPPCell(position);
        boolean hasBreaks = hasBreaks(horizontal);
        CPIMatrixPosition newPos;
        // With breaks, the formula moves to the base's row/column; without breaks, it moves to the
        // body percentage's row/column.
        if (horizontal) 
            newPos = new CPIMatrixPosition(hasBreaks ? basePosition._row : percPosition._row, position._column);
        else
            newPos = new CPIMatrixPosition(position._row, hasBreaks ? basePosition._column : percPosition._column);

		// The cell is already in place, so nothing is moved or erased.
		if (newPos.equals(position))
			return;
		
		TPPCell percPercCell = getTPPCell(newPos._row, newPos._column);
		// An empty target cell simply receives the formula, and the old cell is erased.
		if (percPercCell.isEmpty()) {
            setExpr(tppCell, newPos._row, newPos._column, false);
			eraseCell(position._row, position._column);
		}
		else {
            OMFunction function = getSession().getFunctionDict().getKnowFunction(5);
            OMReportExpression omExpr = tppCell.getExprFromCalc();
            CPIMatrixPosition begPos = findCalcLabel(function, omExpr, position._row, position._column, horizontal);
            // An occupied target is reused only when it is where this calc's label begins; in that
            // case the label is rewritten and the formula moves there. Otherwise the cell is left
            // where it is.
            if (newPos.equals(begPos)) {
                addCalcLabel(function, omExpr, newPos._row, newPos._column, horizontal, null);
                setExpr(tppCell, newPos._row, newPos._column, false);
                eraseCell(position._row, position._column);
            }
		}
    } // arrangePercFooterCells()


    /**
     * Retrieves the position of the concerned column/row from any type of
     * calculation.
     * If the given position is in body, the position is returned unchanged.
     * If the given position is in the header and of the correct type, the
     * program returns the position of the first body cell found in its span.
     * No position is return if the given position is not impacted by this type
     * of calculation.
     */
    protected CPIMatrixPosition getCalcPosition(CPIMatrixPosition position, boolean horizontal)
    {
        // Test the given position
        if (position == null)
            return null;
        ZonePosition zpos = getZonePosition(position._row, position._column);
        if (zpos.isHeader()) {
            // Header cells on the other axis, or those that do not head the body, are returned
            // unchanged.
            if (!zpos.isHeader(horizontal) || !isHeaderOfBody(horizontal))
                return position;
            TPPCell tppCell = getTPPCell(position);
            int colSpan = tppCell.getColSpan();
            int rowSpan = tppCell.getRowSpan();
            CPIMatrixPosition bodyPos = null;
            // Every cell in the header's span is tried, and the first body cell found is returned.
            for (int row = 0; row < rowSpan; row++)
                for (int column = 0; column < colSpan; column++)
                    if ((bodyPos = findBodyCell(position._row + row, position._column + column)) != null)
                        return bodyPos;
            if (bodyPos == null) {
                DBGMain.log(2, this,
                    "Could not find body cell for " + position, null);
                return null;
            }
        }
        else if (!zpos.isBody())
            return null;

        return position;
    } // getCalcPosition()

} // class TPPMatrixTab
