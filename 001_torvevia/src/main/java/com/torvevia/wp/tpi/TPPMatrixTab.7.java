package com.torvevia.wp.tpi;
import com.torvevia.rebean.wi.Table;
import com.torvevia.wp.cpi.CPICell;
import com.torvevia.wp.cpi.CPIMatrixHit;
import com.torvevia.wp.cpi.CPIMatrixPosition;
import com.torvevia.wp.cpi.CPIMatrixZone;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMBasicExpression;
import com.torvevia.wp.om.OMBlockCalculation;
import com.torvevia.wp.om.OMCellModel;
import com.torvevia.wp.om.OMDataReportObject;
import com.torvevia.wp.om.OMDataTemplate;
import com.torvevia.wp.om.OMFormulaExpression;
import com.torvevia.wp.om.OMFunction;
import com.torvevia.wp.om.OMNameOfExpression;
import com.torvevia.wp.om.OMPercentageExpression;
import com.torvevia.wp.om.OMReportExpression;
import com.torvevia.wp.om.OMTableModel;
import com.torvevia.wp.om.OMValueExpression;
import com.torvevia.wp.xml.XMLTable;
import java.util.Vector;

public abstract class TPPMatrixTab
    extends TPPMatrix
    implements OMTableModel, Table, XMLTable, DBGTraceable
{
    protected int[] _iHeaders;
    protected int[] _iFooters;
    protected int[] _jHeaders;
    protected int[] _jFooters;

    protected void insertLinesAndColumns(CPIMatrixHit context, boolean bForceClick, Vector undoBefores) {

        // Quadrant bits: 1 = top, 2 = left, 4 = bottom, 8 = right
        int localQuadrant = context._quadrant;
        // A hit on the left or right edge inserts a column; a hit on the top or bottom edge
        // inserts a row. A corner hit can set both kinds of bits at once.
        boolean bOnVSplitter = (localQuadrant & 2) != 0 || (localQuadrant & 8) != 0;
        boolean bOnHSplitter = (localQuadrant & 1) != 0 || (localQuadrant & 4) != 0;
        if (!bOnVSplitter && !bOnHSplitter) {
            return;
        }

        // The zone position is read before any insertion, so pos._row and pos._column are offsets
        // within the zone as they were at the time of the click.
        DetailedZonePosition pos = getDetailedZonePosition(context._row, context._column);
        if (pos.isCorner()) {
            return;
        }

        if ((localQuadrant & 1) != 0) {
            // Inserting before the clicked row shifts the clicked cell down by one, so
            // context._row is moved with it to keep pointing at the same cell.
            insertRow(context._row, null, true, undoBefores);
            context._row++;
        } else if ((localQuadrant & 4) != 0) {
            insertRow(context._row, null, false, undoBefores);
        }

        if ((localQuadrant & 2) != 0) {
            // The column is adjusted the same way: inserting before the clicked column shifts the
            // clicked cell right by one.
            insertColumn(context._column, null, true, undoBefores);
            context._column++;
        } else if ((localQuadrant & 8) != 0) {
            insertColumn(context._column, null, false, undoBefores);
        }

        // For a footer click, only the physical row or column is added; header and body zones are
        // not extended.
        if (pos.isFooter()) {
            return;
        }

        if (!bForceClick) {

            if (undoBefores == null) undoBefores = new Vector();
            // The hit is pushed onto undoBefores while the zone insertions run, and it is popped
            // again at the end, so a list passed in by the caller comes back the same size.
            undoBefores.addElement(context);

            if (bOnHSplitter && (_iHeaders != null) && (pos.isHeader(false) || isHeaderOfBody(false))) {

                //Add cells in V. headers
                for (int lvl = 0; lvl < _iHeaders.length; lvl++) {
                    // The break level that was clicked already received its row from the insertRow
                    // above, so only the other header levels get one here.
                    if ((lvl != pos._vBreakLevel) || !pos.isHeader(false)) {
                        // Bit 1 of the quadrant means "before"; the same flag chooses whether a
                        // row is inserted above or below in every zone.
                        insertZoneRowCol(0/*Header*/, lvl, pos._row, (context._quadrant & 1) != 0, false, undoBefores);
                    }
                }
                //Add body cell
                if (pos.isHeader(false) && isHeaderOfBody(false)) {
                    // Zone 1 is the body. It gets a matching row only when the click was in a
                    // header and the headers line up with the body.
                    insertZoneRowCol(1, 0, pos._row, (context._quadrant & 1) != 0, false, undoBefores);
                }
            }

            if (bOnVSplitter && (_jHeaders != null) && (pos.isHeader(true) || isHeaderOfBody(true))) {

                //Add cells in H. headers
                for (int lvl = 0; lvl < _jHeaders.length; lvl++) {
                    // The horizontal case mirrors the vertical one: the clicked break level is
                    // skipped, and bit 2 selects insertion before the column.
                    if ((lvl != pos._hBreakLevel) || !pos.isHeader(true)) {
                        insertZoneRowCol(0/*Header*/, lvl, pos._column, (context._quadrant & 2) != 0, true, undoBefores);
                    }
                }
                //Add body cell
                if (pos.isHeader(true) && isHeaderOfBody(true)) {
                    insertZoneRowCol(1, 0, pos._column, (context._quadrant & 2) != 0, true, undoBefores);
                }
            }

            undoBefores.removeElementAt(undoBefores.size()-1);
        }
    }

    protected boolean insertZoneRowCol(int zoneId, int level, int offset, boolean bBefore, boolean bHorizontal, Vector undoBefores) {
        // Start and end bound the zone along one axis as a half-open range, so start == end means
        // the zone is empty.
        int startZone = getStart(bHorizontal, zoneId, level);
        int endZone = getEnd(bHorizontal, zoneId, level);
        int indexZone = startZone + offset;

        //Empty
        if (startZone == endZone) {
            return false;
        }
        // An offset past the end of the zone is clamped to its last row or column. For example,
        // start 3, end 6 and offset 5 give index 5.
        if (indexZone >= endZone) {
            indexZone = endZone - 1;
        }
        // Special rows or columns are skipped by stepping backward. Once a step is taken, the
        // insert goes after the first ordinary row or column that is found.
        while (isRowColSpecial(indexZone, bHorizontal) && indexZone >= startZone) {//But is special
            indexZone--;
            bBefore = false;
        }
        // When every row or column in the zone is special, the insertion is made at the zone start
        // using the overload without a before/after flag.
        if (indexZone < startZone) {//All cells are special
            insertRowCol(startZone, null, bHorizontal, undoBefores);
        } else {
            insertRowCol(indexZone, null, bBefore, bHorizontal, undoBefores);
        }

        // A return of false means only that the zone was empty and nothing was inserted.
        return true;
    }

    protected void createZoneRowCol(int zone, int lvl, boolean horizontal, Vector undoBefores) {
        int start = getStart(horizontal, zone, lvl);
        int end = getEnd(horizontal, zone, lvl);

        boolean bCreated = (start != end);

        if (bCreated) {

            // The offset points to the last row or column of the zone. At level 1, a special last
            // entry is stepped over by one.
            int offset = end - start - 1;
            if ((lvl != 1) || !isRowColSpecial(end-1, horizontal)) {
                insertZoneRowCol(zone, lvl, offset, false, horizontal, undoBefores);
            } else if (offset > 0) {
                offset--;
                insertZoneRowCol(zone, lvl, offset, false, horizontal, undoBefores);
            } else {
                // If the zone is level 1 and its only entry is special, there is no ordinary entry
                // to copy. The zone is then handled as if it were empty.
                bCreated = false;
            }
        }

        if (!bCreated) {

            if (zone == 0) {
                int[] headers = horizontal ? _jHeaders : _iHeaders;
                // When a header zone is empty, its row or column is borrowed from the nearest
                // non-empty header level.
                int iLevel = findNonEmptyZone(horizontal, 0, lvl, false);
                if (iLevel == -1) {//All headers at this axis are empty
                    // All header levels are empty. The counters from lvl upward are raised for the
                    // time of the insert at index 0 and then restored. The hooks around this let
                    // subclasses react when the first header is created.
                    for (int aux = lvl; aux < headers.length; aux++)
                        headers[aux]++;
                    preCreateFirstHeader(horizontal);
                    insertRowCol(0, null, horizontal, undoBefores);
                    for (int aux = lvl; aux < headers.length; aux++)
                        headers[aux]--;
                    postCreateFirstHeader(horizontal);
                }
                else if (iLevel < lvl) {
                    // The nearest non-empty level lies before lvl. A row or column is inserted
                    // after its last entry, and the levels from iLevel up to, but not including,
                    // lvl shrink by one so the new entry belongs to lvl.
                    insertRowCol(getEnd(horizontal, 0, iLevel) - 1, null, false, horizontal, undoBefores);
                    for (int aux = iLevel; aux < lvl; aux++)
                        headers[aux]--;
                }
                else if (iLevel > lvl) {
                    // The nearest non-empty level lies after lvl. A row or column is inserted
                    // before its first entry, and the counters from iLevel-1 down to lvl grow by
                    // one.
                    insertRowCol(getStart(horizontal, 0, iLevel), null, true, horizontal, undoBefores);
                    for (int aux = iLevel-1; aux >= lvl; aux--)
                        headers[aux]++;
                } else {//iLevel == lvl, should never happen
                    // findNonEmptyZone is called on a level that is known to be empty, so it
                    // cannot return lvl itself.
                    throw new RuntimeException("lvl == breakLevel, should never happen");
                }
            } else if (zone == 2) {
                int[] footers = horizontal ? _jFooters : _iFooters;
                int iLevel = findNonEmptyZone(horizontal, 2, lvl, false);
                int indexNextLabel = 0;
                int indexEndLabel = start;
                if (iLevel == -1) {//No footer has anything at this axis
                    // The footer counters are scanned while they stay above the zone start.
                    // indexNextLabel ends as the first level whose counter would not include the
                    // new row or column.
                    for (int aux = 0; aux < footers.length; aux++) {
                        if (footers[aux] <= indexEndLabel)
                            break;
                        indexNextLabel = aux+1;
                    }
                    // With no footer content on this axis at all, the new row or column takes the
                    // footer graphic.
                    insertRowCol(indexEndLabel, getFooterGraphic(), horizontal, undoBefores);
                    for (int aux = indexNextLabel; aux < lvl; aux++)
                        footers[aux]++;
                } else if (iLevel < lvl) {
                    indexEndLabel = getStart(horizontal, 2/*Footer*/, iLevel);
                    //But skip special cells
                    while (isRowColSpecial(indexEndLabel, horizontal)) {
                        indexEndLabel++;
                    }
                    insertRowCol(start, null, true, indexEndLabel, horizontal, undoBefores);
                    for (int aux = iLevel; aux < lvl; aux++)
                        footers[aux]++;
                } else if (iLevel > lvl) {
                    indexEndLabel = getEnd(horizontal, 2/*Footer*/, iLevel) - 1;
                    // Here the anchor is the last ordinary entry of the farther non-empty footer
                    // level, and special entries are skipped backward.
                    while (isRowColSpecial(indexEndLabel, horizontal)) {
                        indexEndLabel--;
                    }
                    insertRowCol(start, null, true, indexEndLabel, horizontal, undoBefores);
                    for (int aux = iLevel-1; aux > lvl; aux--)
                        footers[aux]++;
                } else {
                    throw new RuntimeException("lvl == breakLevel, should never happen");
                }
            } else {//ZONE_Body
                // Only header (0) and footer (2) zones can be created on demand; the body zone (1)
                // cannot.
                throw new IllegalArgumentException("Cannot create row/col for zone == " + zone);
            }
        }
    }

    protected void preCreateFirstHeader(boolean horizontal) {

    }

    protected void postCreateFirstHeader(boolean horizontal) {

    }

    protected TPPCellInfo removeAllCells(CPIMatrixPosition context, boolean isHelpInfo, boolean bRemoveCalcs, Vector undoBefores) {
        // The cell info is taken before anything is removed, so the returned result still
        // describes the original cell.
        final TPPCellInfo result = new TPPCellInfo(getCellInfo(context, true));

        // A special cell is only erased, and only when isHelpInfo is set. Its rows, columns and
        // calculations are left alone.
        if (isCellSpecial(context._row, context._column)) {
            if (isHelpInfo) {
                eraseCell(context._row, context._column);
            }
            return result;
        }

        DetailedZonePosition pos = getDetailedZonePosition(context._row, context._column);

        if (undoBefores == null) {
            undoBefores = new Vector();
        }
        undoBefores.addElement(context);
        boolean bIsPercentageBody = isPercentageBody(context._row, context._column);

        //Calc case: get logical info
        if (pos.isFooter() || bIsPercentageBody) {
            // Footer and percentage cells are logical: they are removed through the position that
            // owns the calculation, not through the physical cell.
            CPIMatrixPosition ctx1 = findPosForCalc(context, false);//This position is used to remove the calcs and the percentages
            result.setIsFooter(pos.isFooter());
            if (ctx1 != null) {
                OMBasicExpression expr = (OMBasicExpression)(getTPPCell(context._row, context._column).getFormulaEx());
                undoBefores.addElement(ctx1);

                if (bIsPercentageBody) {

                    Boolean isPercH = ((OMPercentageExpression)expr).getHorizontal();
                    // A percentage with no stored direction uses the table default,
                    // isPercentageHorizontal().
                    boolean bIsPH = isPercH != null ? (boolean)isPercH : isPercentageHorizontal();
                    TPPPercentageInfo[] calcs = removePercentage(ctx1, bIsPH, isHelpInfo && bRemoveCalcs, undoBefores, context);
                    // Only the first removed percentage goes into the result. Its extra row or
                    // column is moved onto the result and then cleared from the percentage info.
                    TPPPercentageInfo percInfo = (calcs.length > 0) ? calcs[0] : null;
                    if (percInfo != null) {
                        result.setHeaderCells(percInfo.getExtraRowCol());
                        result.setBodyCell(percInfo.getExtraRowCol().getBodyCell());
                        percInfo.setExtraRowCol(null);
                        result.addCalc(percInfo);
                    }

                }
                else {
                    OMFunction func = expr.getFunction();
                    // A footer on the horizontal zone axis removes the horizontal calculation, and
                    // a footer on the vertical zone axis removes the vertical one. A cell in both
                    // zones removes both.
                    if (pos._hZone == 2) {
                        result.addAllCalcs(removeCalculationEx(ctx1, func, true, isHelpInfo && bRemoveCalcs, undoBefores));
                    }
                    if (pos._vZone == 2) {
                        result.addAllCalcs(removeCalculationEx(ctx1, func, false, isHelpInfo && bRemoveCalcs, undoBefores));
                    }
                }

                // When calculations are not being removed, the clicked cell itself must still be
                // cleared.
                if (isHelpInfo && !bRemoveCalcs) {
                    removeCell(context._row, context._column, undoBefores);
                }
                // This pops ctx1. The context pushed earlier is popped after the branch ends.
                undoBefores.removeElementAt(undoBefores.size()-1);

            } else if (isHelpInfo) {
                removeCell(context._row, context._column, undoBefores);
            }
        }
        //Simple case: get physical info
        else if (pos.isHeader() || pos.isBody()) {
            // A cell with no axis expression is removed on its own. A cell with an axis expression
            // takes its whole axis with it: calculations, break, headers and body.
            final OMReportExpression axisExpr = getAxisExpr(context);

            if (axisExpr == null) {
                final TPPCell theCell = getTPPCell(context);
                if (isHelpInfo) {
                    removeCell(context._row, context._column, undoBefores);
                }
                if (pos.isBody()) {
                    result.setBodyCell(theCell);
                } else if (pos.isHeader()) {
                    if (pos.isHeader(true)) {
                        result.setHeaderCell(theCell, pos._hBreakLevel);
                    } else {
                        result.setHeaderCell(theCell, pos._vBreakLevel);
                    }
                }
            }
            else {
                boolean bBodyCell = false;
                result.addAllCalcs(removeAllCalculationsEx(context, true, isHelpInfo && bRemoveCalcs, undoBefores));
                result.addAllCalcs(removeAllCalculationsEx(context, false, isHelpInfo && bRemoveCalcs, undoBefores));

                CPIMatrixPosition pos2 = pos.getPosition();
                // A copy of the context is kept so that any shift caused by removing the break can
                // be detected and the zone position read again.
                CPIMatrixPosition context2 = new CPIMatrixPosition(context);
                result.setBreakExInfo(getAxisBreak(context));
                result.setBreakCell(removeBreakValue(context, isHelpInfo, undoBefores));
                if (!context2.equals(context)) {//Position may have changed by the removal
                    pos = getDetailedZonePosition(context._row, context._column);
                }

                if ((_iHeaders != null) && (pos.isHeader(false) || isHeaderOfBody(false))) {
                    // The column count is kept so that a drop in it shows the only vertical header
                    // column was removed along with its cell.
                    int lastCol = _columns;
                    //Remove all vertical headers
                    for (int lvl = 0; lvl < _iHeaders.length; lvl++) {
                        TPPCell hdrCell = removeZoneCell(0, 1, lvl, 0,
                               pos2, axisExpr, isHelpInfo, false, undoBefores);
                        result.setHeaderCell(hdrCell, lvl);
                        if (_columns < lastCol)//Just removed the only v. header
                            break;
                    }
                    // Body cells from the vertical pass and the horizontal pass share one result
                    // slot. bBodyCell makes sure it is filled only once.
                    if ((lastCol == _columns) && (pos.isBody() || isHeaderOfBody(false))) {
                        //Still a v. header remaining
                        TPPCell bdyCell = removeZoneCell(1, 1, 0, 0,
                               pos2, axisExpr, isHelpInfo, false, undoBefores);
                        result.setBodyCell(bdyCell);
                        bBodyCell = true;
                    }
                }

                if ((_jHeaders != null) && (pos.isHeader(true) || isHeaderOfBody(true))) {
                    int lastRow = _rows;
                    //Remove all horizontal headers
                    for (int lvl = 0; lvl < _jHeaders.length; lvl++) {
                        TPPCell hdrCell = removeZoneCell(1, 0, 0, lvl, pos2, axisExpr, isHelpInfo, false, undoBefores);
                        result.setHeaderCell(hdrCell, lvl);
                        if (_rows < lastRow)//Just removed the only h. header
                            break;
                    }
                    if (!bBodyCell && (lastRow == _rows) && (pos.isBody() || isHeaderOfBody(true))) {
                        //Still an h. header remaining
                        TPPCell bdyCell = removeZoneCell(1, 1, 0, 0, pos2, axisExpr, isHelpInfo, false, undoBefores);
                        result.setBodyCell(bdyCell);
                        bBodyCell = true;
                    }
                }

                // A body cell that belongs to neither header axis is still removed here.
                if (!bBodyCell && pos.isBody()) {
                    TPPCell bdyCell = removeZoneCell(1, 1, 0, 0, pos2, axisExpr, isHelpInfo, false, undoBefores);
                    result.setBodyCell(bdyCell);
                }

            }

        }
        else {
            if (pos.isCorner() && isHelpInfo) {
                eraseCell(context._row, context._column);
            }
            undoBefores.removeElementAt(undoBefores.size()-1);
            // A position that is not a corner and is in no known zone gives back an empty info
            // instead of the info taken at the start.
            return pos.isCorner() ? result : new TPPCellInfo();
        }

        undoBefores.removeElementAt(undoBefores.size()-1);

        return result;
    }

    protected TPPCell removeZoneCell(int zoneId, int lvl, int iBlock, int iCell,
                                     CPIMatrixPosition context, OMReportExpression axisExpr, boolean eraseCell, boolean removeZone,
                                     Vector undoBefores) {
        if (axisExpr == null) {
            return null;
        }
        CPIMatrixZone zone = getZone(zoneId, lvl, iBlock, iCell);
        CPIMatrixPosition pos;
        CPIMatrixPosition src;
        if ((pos = getPositionInZone(zone, context)) == null) {
            return null;
        } else {
            // getPositionInZone returns a position relative to the zone, so the zone origin is
            // added to get absolute coordinates.
            src = new CPIMatrixPosition(pos._row + zone._row, pos._column + zone._column);
        }
        TPPCell theCell = getTPPCell(src._row, src._column);
        // Only a cell that carries the same axis expression is removed. Any other cell gives back
        // null.
        if (CPIUtils.equals(getAxisExpr(src), axisExpr)) {
            if (eraseCell) {
                if (undoBefores == null) {
                    undoBefores = new Vector();
                }
                undoBefores.addElement(src);
                CPICell[] firstCells = new CPICell[] {theCell};
                // When this cell is the only content of its one-wide column or one-high row, it is
                // copied and then erased. The row or column itself is removed only if the zone is
                // wider than one and the line is now empty.
                if (!removeZone &&
                    (((zone._width == 1) && isColumnEmpty(src._column, firstCells))||
                    ((zone._height == 1) && isRowEmpty(src._row, firstCells))))
                {
                    removeSpecialCells(src._row, src._column, undoBefores);
                    // The copy is taken before erasing, so the cell returned to the caller keeps
                    // its content.
                    theCell = (TPPCell)theCell.doCopy(this);
                    eraseCell(src._row, src._column);
                    //Remove row or column, except if rows or columns are not empty
                    if ((zone._width > 1) && isColumnEmpty(src._column, null)) {
                        removeColumn(src._column);
                    } else if ((zone._height > 1) && isRowEmpty(src._row, null)) {
                        removeRow(src._row);
                    }
                } else {
                    removeSpecialCells(src._row, src._column, undoBefores);
                    removeCell(src._row, src._column, undoBefores);
                }
                undoBefores.removeElementAt(undoBefores.size()-1);
            }
            return theCell;
        }
        else {
            return null;
        }
    }

    protected void removeSpecialCells(int row, int col, Vector undoBefores) {

    }

    protected boolean isHeaderOfBody(boolean horizontal) {
        return (horizontal ? _jHeaders != null : _iHeaders != null);
    }

    protected void setText(String text, int nRow, int nCol) {
        TPPCell theCell = getTPPCell(nRow, nCol);
        theCell.setName(text);
    }

    protected OMCellModel createExprForCell(OMCellModel cellInfo, int _row, int _column) {

        DetailedZonePosition pos = getDetailedZonePosition(_row, _column);

        return createExprForCell(cellInfo, pos);
    }

    protected OMCellModel createExprForCell(OMCellModel cellInfo, DetailedZonePosition pos) {
        OMCellModel result = cellInfo;

        if (result == null) {
            return null;
        }

        OMReportExpression axisExpr = cellInfo.getAxisExpr();

        // A cell that is a footer, either by position or as flagged in its info, copies its
        // expression unchanged. Other cells have theirs converted below.
        if (!pos.isFooter() && (!(cellInfo instanceof TPPCellInfo) || !((TPPCellInfo)cellInfo).isFooter())) {//Global
            // Headers that do not show values hold names. A formula is replaced by a fresh data
            // template, and a plain object is wrapped in a name-of expression.
            if (pos.isHeader() && !headerAsValue() && OMFormulaExpression.isFormula(axisExpr)) {
                //A formula is not copied as is
                axisExpr = new OMDataTemplate(getI18n());
            }
            else if ((pos.isHeader() || pos.isBody())
                     && (!(axisExpr instanceof OMBasicExpression) || (axisExpr instanceof OMValueExpression)))
            {
                if (axisExpr != null) {//An axis object
                    if (pos.isHeader() && !headerAsValue()) {
                        if (OMFormulaExpression.isFormula(axisExpr)) {//A formula is not copied as is
                            axisExpr = new OMDataTemplate(getI18n());
                        }
                        else {
                            axisExpr = new OMNameOfExpression(axisExpr);
                        }
                    }
                    else if (!OMFormulaExpression.isFormula(axisExpr)) {
                        axisExpr = new OMValueExpression(axisExpr);
                    }
                }
                else {//No Axis object: unique natural exprEx of the cell
                    axisExpr = cellInfo.getExprEx();
                }
            }
        }
        else {//Footer

            axisExpr = cellInfo.getExprEx();
        }

        return axisExpr;
    }

    protected void replaceExpr(OMCellModel aCellInfo, int _row, int _col, boolean forceReplace) {

        if (aCellInfo instanceof TPPCellInfo &&
            ((TPPCellInfo)aCellInfo).isFooter()) {
            setExpr(aCellInfo, _row, _col, forceReplace);
            return;
        }

        super.replaceExpr(aCellInfo, _row, _col, forceReplace);
    }

    protected CPIMatrixHit createHitForAdd(int direction, int index) {
        int iZoneIndex = 0;
        CPIMatrixZone bodyZone = getAxisZone(direction, iZoneIndex);
        boolean horizontal = objectsHorizontal(direction);
        CPIMatrixHit hit = new CPIMatrixHit();
        // Quadrant values: 1 = top, 2 = left, 4 = bottom, 8 = right, 16 = inside
        if (index == 0) {
            if (bodyZone.isEmpty()) {
                // If the first body zone is empty, a header row or column is created first so that
                // there is a cell to aim at.
                createZoneRowCol(0, 0, horizontal, null);
            }
            TPPCell cell = getTPPCell(bodyZone._row, bodyZone._column);
            hit._row = bodyZone._row;
            hit._column = bodyZone._column;
            hit.setTarget(cell);

            if (cell.isEmpty()) {
                // Quadrant 16 means dropping into the empty cell itself. Otherwise the hit falls
                // before the cell, on the left edge for a horizontal axis or the top edge
                // otherwise.
                hit._quadrant = 16;
            }
            else {
                hit._quadrant = (horizontal) ? 2 : 1;
            }
        }
        else {
            CPIMatrixPosition pos = findCellByAxisIndex(direction, index - 1);
            if (pos == null) {
                // The index counts from 1 for "after object index-1". An index with no matching
                // object is reported as out of range.
                throw new ArrayIndexOutOfBoundsException(index);
            }
            CPIMatrixZone spanZone = getSpan(pos._row, pos._column);
            if (horizontal) {
                // If the next cell along the axis, past the span, lies inside the body, is empty
                // and is not special, the new object goes into that cell. Otherwise a new column
                // is added after the span.
                if ((spanZone._column + spanZone._width <  bodyZone._column + bodyZone._width) &&
                   getCell(spanZone._row, spanZone._column + spanZone._width).isEmpty() && !isCellSpecial(pos._row, spanZone._column + spanZone._width)) {
                    hit._row = spanZone._row;
                    hit._column = spanZone._column + spanZone._width;
                    hit._quadrant = 16;
                    hit.setTarget(getCell(hit._row, hit._column));
                }
                else {
                    hit._row = spanZone._row + spanZone._height - 1;
                    hit._column = spanZone._column + spanZone._width - 1;
                    hit._quadrant = 8;
                    hit.setTarget(getCell(spanZone._row, spanZone._column));
                }
            }
            else {
                // The vertical case mirrors the horizontal one: the hit uses the empty ordinary
                // cell below the span if there is one, or else a new row after it.
                if ((spanZone._row + spanZone._height <  bodyZone._row + bodyZone._height) &&
                   getCell(spanZone._row + spanZone._height, spanZone._column).isEmpty() && !isCellSpecial(spanZone._row + spanZone._height, spanZone._column)) {
                    hit._row = spanZone._row + spanZone._height;
                    hit._column = spanZone._column;
                    hit._quadrant = 16;
                    hit.setTarget(getCell(hit._row, hit._column));
                }
                else {
                    hit._row = spanZone._row + spanZone._height - 1;
                    hit._column = spanZone._column + spanZone._width - 1;
                    hit._quadrant = 4;
                    hit.setTarget(getCell(spanZone._row, spanZone._column));
                }
            }
        }

        return hit;
    }

    protected boolean aliasChangedForCell(
        OMDataReportObject ro, OMReportExpression oldExpr, int _row, int _col,
        TPPCell theCell, boolean bPhysicalModif)
    {
        if (super.aliasChangedForCell(ro, oldExpr, _row, _col, theCell, bPhysicalModif)) {
            return true;
        }

        OMReportExpression breakExpr = getBreakExpr(_row, _col);
        // A calculation that can no longer apply is removed, and in that case the break cell is
        // not updated.
        if (this.checkCalcOnAliasChange(_row, _col)) {
            return true;
        }
        else if (breakExpr != null && breakExpr.equals(oldExpr) && (theCell.getExprEx() instanceof OMValueExpression)) {
            theCell.replaceExpr(ro);
            return false;
        }

        return false;
    }

    /**
     * Removes the calculation of the cell when its expression can no longer
     * have that calculation.
     * @return true if the calculation was removed
     */
    protected boolean checkCalcOnAliasChange(int nRow, int nCol) {
        if (isCalculation(nRow, nCol)) {
            OMBasicExpression thePercentage = (OMBasicExpression)(getTPPCell(nRow, nCol).getFormulaEx());
            OMReportExpression oldHdr = thePercentage.getExpression();
            OMFunction func = thePercentage.getFunction();
            // canHaveCalc decides whether the calculation stays valid. Both axes are cleared only
            // when it does not and an owning position is found.
            if (OMBlockCalculation.canHaveCalc(oldHdr, func)) {
                return false;
            } else {
                CPIMatrixPosition iCtx;
                if ((iCtx = findPosForCalc(new CPIMatrixPosition(nRow, nCol), false)) != null) {
                    removeCalculation(iCtx, func, true);
                    removeCalculation(iCtx, func, false);
                    return true;
                } else {
                    return false;
                }
            }
        }

        return false;
    }

    protected OMReportExpression getAxisExpr(int _row, int _col) {
        OMReportExpression result = super.getAxisExpr(_row, _col);
        // For a calculation cell, the axis expression is the expression the calculation wraps, not
        // the calculation itself.
        if (result instanceof OMBasicExpression && isCalculation(_row, _col)) {
            result = ((OMBasicExpression)result).getExpression();
        }
        return result;
    }

    public OMReportExpression getAxisObject(int _row, int _col) {
        // Standard calculation cells report no axis object.
        if (isStandardCalculation(_row, _col)) {
            return null;
        }
        return super.getAxisObject(_row, _col);
    }
}
