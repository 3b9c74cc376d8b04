package com.torvevia.wp.tpi;
import com.torvevia.rebean.wi.Table;
import com.torvevia.wp.cpi.CPIMatrixHit;
import com.torvevia.wp.cpi.CPIMatrixPosition;
import com.torvevia.wp.cpi.CPIMatrixZone;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMBasicExpression;
import com.torvevia.wp.om.OMCellInfo;
import com.torvevia.wp.om.OMCellModel;
import com.torvevia.wp.om.OMConstantFormula;
import com.torvevia.wp.om.OMDataReportObject;
import com.torvevia.wp.om.OMDataSourceObject;
import com.torvevia.wp.om.OMFormulaExpression;
import com.torvevia.wp.om.OMFunction;
import com.torvevia.wp.om.OMGenericFormula;
import com.torvevia.wp.om.OMPercentageExpression;
import com.torvevia.wp.om.OMReportCell;
import com.torvevia.wp.om.OMReportExpression;
import com.torvevia.wp.om.OMTableModel;
import com.torvevia.wp.om.OMValueExpression;
import com.torvevia.wp.xml.XMLTable;
import java.util.Vector;

public abstract class TPPMatrixTab
        extends TPPMatrix
        implements OMTableModel, Table, XMLTable, DBGTraceable {

    protected int[] _iHeaders;
    protected int[] _jHeaders;

    /**
     * Sets the in-break flag on every percentage in the zone whose direction matches isHorizontal;
     * a percentage with no direction of its own uses the table's default, and is skipped if that
     * is null too.
     */
    protected void setBreakInFunctions(CPIMatrixZone zone, boolean isInBreak,
            boolean isHorizontal) {
        // Only a false flag is ever applied; with true the method does nothing.
        if (isInBreak)
            return;
        for (int myRow = zone._row; myRow < (zone._row + zone._height); myRow++) {
            for (int myCol = zone._column; myCol < (zone._column + zone._width); myCol++) {
                final OMReportExpression expression = getTPPCell(myRow, myCol).getExprEx();
                if (expression instanceof OMPercentageExpression) {
                    final OMPercentageExpression percentageExpression = (OMPercentageExpression) expression;
                    Boolean pIsHorizontal = percentageExpression.getHorizontal();
                    if (pIsHorizontal == null)
                        pIsHorizontal = isPercentageHorizontal();
                    if ((pIsHorizontal != null)
                            && (pIsHorizontal.booleanValue() == isHorizontal))
                        percentageExpression.setInBreak(isInBreak);
                }
            }
        }
    }

    protected void updateCalcDirections(TPPCellInfo info,
            CPIMatrixPosition srcPos) {
        final OMTableModel destTable = info.getTableModel();
        if (destTable instanceof TPPMatrixTab) {
            final int outputs = getDefaultCalcDirection(srcPos);
            int inputs = ((TPPMatrixTab) destTable).getDefaultCalcDirection(
                    info.getPosition());
            updateCalcDirections(info, inputs, outputs);
        }
    }

    protected void updateCalcDirections(TPPCellInfo info, int inputs,
            int outputs) {
        final TPPCalcInfo[] calcs = info.getCalcs();
        boolean refresh = false;
        // Collects the calcs to keep, in order, with any added opposite-direction copy placed just
        // before its original.
        Vector newCalcs = new Vector(calcs.length);
        for (int i = 0; i < calcs.length; i++) {
            final TPPCalcInfo calc = calcs[i];
            boolean isH = calc.isHorizontal();
            // direction flags: 1 and 2, both directions = 3
            if ((isH && ((outputs & 1) == 0))
                    || (!isH && ((outputs & 2) == 0))) {
                if (findCalcInfo(calcs, calc.getFunction(), !isH, 0,
                        calcs.length) != -1) {
                    refresh = true;
                    continue;
                }
                calc.setHorizontal(!isH);
            } else if ((inputs != 3) && (outputs == 3)) {
                final TPPCalcCellInfo[] calcCellsInfo = calc.getCalcCells();
                for (int j = 0; j < calcCellsInfo.length; j++) {
                    final TPPCalcCellInfo calcCell = calcCellsInfo[j];
                    calcCell.setGrandTotal(calcCell.getCell(), 0);
                }
                final TPPCalcInfo newCalc = calc.doCopy();
                newCalc.setHorizontal(!isH);
                newCalcs.addElement(newCalc);
                refresh = true;
            }
            newCalcs.addElement(calc);
        }
        // The cell's calculations are rebuilt only when one was dropped or added; a plain
        // direction flip changes the calc in place.
        if (refresh) {
            info.removeCalcs();
            final int count = newCalcs.size();
            for (int i = 0; i < count; i++) {
                info.addCalc((TPPCalcInfo) newCalcs.elementAt(i));
            }
        }
    }

    /**
     * Returns the index in [start, end) of the first calc with an equal function and the same
     * direction, or -1.
     */
    protected int findCalcInfo(TPPCalcInfo[] calcs, OMFunction function,
            boolean isHorizontal, int start, int end) {
        for (int i = start; i < end; i++) {
            final TPPCalcInfo calcInfo = calcs[i];
            if (CPIUtils.equals(calcInfo.getFunction(), function)
                    && (calcInfo.isHorizontal() == isHorizontal))
                return i;
        }
        return -1;
    }

    protected boolean checkIsolated(CPIMatrixHit hit,
            OMCellModel cellContents, boolean isIsolated) {
        // Quadrant 16 is the center-only hit; an isolated drop is only considered for those.
        if (!isIsolated && (hit._quadrant == 16)) {
            // A model that is not a cell info is isolated only if its axis expression is a
            // formula.
            if (!(cellContents instanceof OMCellInfo))
                return OMFormulaExpression.isFormula(cellContents.getAxisExpr());
            final OMCellInfo dropped = (OMCellInfo) cellContents;
            if (dropped.getTableModel() instanceof TPPMatrixTab) {
                final TPPMatrixTab origTable = (TPPMatrixTab) dropped.getTableModel();
                // A cell from another matrix table stays isolated only when that is wanted and it
                // does not come from the same detailed zone.
                return wantIsolatedFromOtherZone(origTable, hit,
                        dropped.getPosition()) && !isSameDetailedZone(hit,
                                origTable, dropped.getPosition());
            }
        }
        return isIsolated;
    }

    protected void handleSetExpr(OMCellModel cellContents, CPIMatrixHit hit,
            boolean replace, boolean removeSrcCalcs, Vector undoVector) {
        if (DBGMain.isDebugEnabled(this))
            DBGMain.log(6, this, "handleSetExpr(" + cellContents
                    + ", " + hit + ", " + replace + ')', null);
        // Without the center bit set nothing is dropped.
        if ((hit._quadrant & 0x10) == 0) {
            DBGMain.log(6, this,
                    "WARNING - handleSetExpr with no CENTER in hit", null);
            return;
        }
        removeSortsOnDrop(cellContents, hit);
        TPPCell destCell = getTPPCell(hit);
        boolean hadContents = !destCell.isEmpty(); // whether target cell (or
                                                   // zone) had previous
                                                   // contents
        if (hadContents) {
            if (cellContents.isEmpty()) {
                // removing drop
                remove(hit, replace, removeSrcCalcs, undoVector);
                return;
            } else if ((cellContents.getAxisExpr() != null)
                    && (OMDataReportObject.deReference(
                            cellContents.getExprEx()) instanceof OMDataSourceObject)
                    && (destCell.getAxisExpr() == null)) {
                // a data source object dropped on a cell without axis
                // expression: erase the cell first
                eraseCell(hit._row, hit._column);
                hadContents = false;
            } else if (isPercentageBody(hit._row, hit._column)) {
                // Target cell (or zone) is a Percentage's body
                final OMPercentageExpression pe = (OMPercentageExpression) destCell.getExprEx();
                Boolean pIsHorizontal = pe.getHorizontal();
                if (pIsHorizontal == null)
                    pIsHorizontal = isPercentageHorizontal();
                if (pIsHorizontal != null) {
                    if (undoVector == null)
                        undoVector = new Vector();
                    // The copy is pushed into the undo vector so that the removal can move it if
                    // rows or columns shift; the moved copy then replaces hit.
                    CPIMatrixHit oldHit = (CPIMatrixHit) hit.doCopy();
                    undoVector.addElement(oldHit);
                    removeCalculation(getSession().getFunctionDict().getKnowFunction(
                            5), pIsHorizontal.booleanValue()
                                    ? hit._row : hit._column, pe.getExpression(),
                            pIsHorizontal.booleanValue(), true, true, undoVector);
                    // The calculation removal may have shifted the target, so the updated copy
                    // becomes the hit.
                    if (!oldHit.equals(hit))
                        hit = oldHit;
                    // Pops the copy pushed above; hit has already taken any shift it recorded.
                    undoVector.removeElementAt(undoVector.size() - 1);
                    // The percentage calculation was already removed here, so the source
                    // calculations are not removed again below.
                    removeSrcCalcs = false;
                }
            }
        }
        DetailedZonePosition dzp = getDetailedZonePosition(hit._row,
                hit._column);
        boolean wantHeader = true;
        boolean wantBody = true;
        TPPCellInfo dropInfo = cellContents instanceof TPPCellInfo
                ? (TPPCellInfo) cellContents : null;
        // A footer dropped on a header or body only fills its matching part, and is placed as
        // plain contents without its cell info or source calculations.
        if ((dzp.isHeader() || dzp.isBody()) && (dropInfo != null)
                && dropInfo.isFooter()) {
            if (dzp.isHeader())
                wantBody = false;
            else
                wantHeader = false;
            dropInfo = null;
            removeSrcCalcs = false;
        }
        if (dzp.isFooter()) {
            OMReportExpression newExpr = cellContents.getAxisExpr();
            OMCellModel valueModel = cellContents;
            if (newExpr != null) {
                // A non-formula expression dropped on a footer is wrapped as a value expression.
                if (!OMFormulaExpression.isFormula(newExpr))
                    newExpr = new OMValueExpression(newExpr);
                valueModel = newExpr;
            }
            OMCellModel footerModel = valueModel;
            if ((dropInfo != null) && dropInfo.isFooter()) {
                final TPPCell c = (TPPCell) dropInfo.getCell();
                // The dropped footer cell keeps its formatting but takes the new expression,
                // unless it is empty or holds text.
                if (!c.isEmpty() && !c.containsText())
                    c.setExpr(valueModel.getExprEx(), false);
                footerModel = c;
            } else if (cellContents instanceof OMReportCell) {
                footerModel = cellContents;
            }
            setExpr(footerModel, hit._row, hit._column, false);
        } else if (replace) {
            // dzp is inaccurate for report cells, so check explicitly if
            // the cell had contents
            if (hadContents)
                replaceExpr(cellContents, hit._row, hit._column, true);
            else
                setExpr(cellContents, hit._row, hit._column, true);
        } else {
            OMReportExpression undoDataDependency = null;
            // decide if the data dependency should be removed.
            // Don't do it on percentage bodies.
            if (hadContents
                    && ((cellContents instanceof OMDataSourceObject)
                            || ((cellContents instanceof OMDataReportObject)
                                    && (((OMDataReportObject) cellContents).getReference() instanceof OMDataSourceObject)))
                    && !isPercentageBody(hit._row, hit._column)) {
                final OMReportExpression destExpr = getAxisExpr(hit);
                if (destExpr instanceof OMDataReportObject) {
                    if (cellContents instanceof OMDataReportObject)
                        cellContents = ((OMDataReportObject) cellContents).getReference();
                    final OMDataReportObject drOD = (OMDataReportObject) destExpr;
                    if (drOD.getReference() != cellContents) {
                        undoDataDependency = drOD.getReference();
                        replaceAlias(drOD, (OMReportExpression) cellContents,
                                true);
                    }
                }
            }
            boolean bodyAlwaysAvail = false;
            TPPCellInfo oldAll = null;
            CPIMatrixPosition oldPos = new CPIMatrixPosition(hit);
            boolean exactCopy = wantExactCopy(dropInfo, hit);
            if (undoVector == null)
                undoVector = new Vector();
            // oldPos is pushed so the removals below keep it in step with row and column changes.
            undoVector.addElement(oldPos);
            // The target's calculations and break are saved so they can be put back after the new
            // contents are placed.
            if (hadContents && removeSrcCalcs && (undoDataDependency == null)) {
                // collect the calculations and the break of the target cell
                oldAll = new TPPCellInfo();
                oldAll.addAllCalcs(removeAllCalculationsEx(oldPos, true,
                        true, undoVector));
                oldAll.addAllCalcs(removeAllCalculationsEx(oldPos, false, true,
                        undoVector));
                CPIMatrixPosition breakVal = findBreakValue(oldPos);
                if (breakVal != null) {
                    final TPPCell breakElem = getTPPCell(breakVal._row,
                            breakVal._column);
                    oldAll.setBreakExInfo(getAxisBreak(breakVal));
                    oldAll.setBreakCell(breakElem);
                    removeCell(breakVal._row, breakVal._column, undoVector);
                }
                // Removing calculations and the break cell can move the target cell; dzp and hit
                // are recomputed from the shifted oldPos, and hit is copied so the caller's object
                // is left unchanged.
                if (!oldPos.equals(hit)) {
                    dzp = getDetailedZonePosition(oldPos._row, oldPos._column);
                    hit = (CPIMatrixHit) hit.doCopy();
                    hit._row = oldPos._row;
                    hit._column = oldPos._column;
                }
            }
            // hit is pushed too, so the zone-setting steps that follow can shift it.
            undoVector.addElement(hit);
            final CPIMatrixPosition dzp_Position = dzp.getPosition();
            OMReportExpression desiredReplaceSrc;
            if (undoDataDependency != null)
                desiredReplaceSrc = undoDataDependency;
            else if (hadContents)
                desiredReplaceSrc = getReplaceSrcExpr(destCell);
            else
                desiredReplaceSrc = null;
            // Placed first along rows (allWidths false), then along columns; the body is set at
            // most once, because the first pass returns true once it has placed it.
            bodyAlwaysAvail = setExprInZones(false, wantHeader, wantBody,
                    bodyAlwaysAvail, desiredReplaceSrc, dzp,
                    cellContents, dzp_Position, hit, undoVector, exactCopy,
                    (undoDataDependency != null));
            setExprInZones(true, wantHeader, wantBody,
                    bodyAlwaysAvail, desiredReplaceSrc, dzp,
                    cellContents, dzp_Position, hit, undoVector, exactCopy,
                    (undoDataDependency != null));
            // calculations of the source are added after setting the body
            if ((dropInfo != null) && (undoDataDependency == null)) {
                // cellContents is a cell
                TPPCell breakBody = dropInfo.getBreakCell();
                if (breakBody != null) {
                    CPIMatrixPosition breakPos = dropInfo.getPosition();
                    // Break indices for createBreakValue are one-based relative to getBreakIndex.
                    int breakIndex = dropInfo.getBreakIndex() + 1;
                    int breakAxis = getAxis(breakPos._row, breakPos._column);
                    boolean horzBreak = getBreakAxis(true) == breakAxis;
                    OMReportExpression breakEx = breakBody.getAxisExpr();
                    int breakValue = horzBreak ? hit._row : hit._column;
                    if (_block.getAxis(getAxis(hit._row, hit._column))
                            .getBreak().findBreak(breakEx) != null) {
                        // give the new break value the break settings of the
                        // dropped cell
                        createBreakValue(horzBreak, breakIndex, breakEx,
                                breakValue, breakBody,
                                breakBody.getReadContentAs(), undoVector);
                        setZoneVisible(horzBreak,
                                2, breakIndex,
                                dropInfo.isFooterVisible());
                        getBreakElement(horzBreak, breakIndex)
                                .setFooterVisible(dropInfo.isFooterVisible());
                    } else {
                        // give the isolated break the same footer as the
                        // original one
                        createBreak(new CPIMatrixPosition(hit._row,
                                hit._column))
                                .setFooterVisible(dropInfo.isFooterVisible());
                    }
                }
                addAllCalculations(oldPos, dropInfo, undoVector);
            } else if (oldAll != null) {
                addAllCalculations(oldPos, oldAll, undoVector);
            }
            // Pops the hit and then oldPos pushed above, in reverse order, so the vector is left
            // as the caller passed it.
            undoVector.removeElementAt(undoVector.size() - 1);
            undoVector.removeElementAt(undoVector.size() - 1);
        }
        addSortsOnDrop(cellContents, hit);
    }

    protected boolean setExprInZones(boolean allWidths, boolean wantHeader,
            boolean wantBody, boolean bodyAlwaysAvail,
            OMReportExpression desiredReplaceSrc, ZonePosition dzp,
            OMCellModel cellContents, CPIMatrixPosition dzp_Position,
            CPIMatrixHit hit, Vector undoVector, boolean exactCopy,
            boolean isUndoDataSync) {
        // Row pass uses the column headers and column pass the row headers; with no headers
        // nothing is placed.
        final int[] minHeaders = allWidths ? _jHeaders : _iHeaders;
        if (minHeaders == null)
            return bodyAlwaysAvail;
        // no exact copy of the dropped cell when undoing a data dependency
        if (isUndoDataSync)
            exactCopy = false;
        final TPPCellInfo dropInfo = cellContents instanceof TPPCellInfo
                ? (TPPCellInfo) cellContents : null;
        if (wantHeader
                && (dzp.isHeader(allWidths) || isHeaderOfBody(allWidths))) {
            for (int i = 0; i < minHeaders.length; i++) {
                OMCellModel model = cellContents;
                boolean recurse = false;
                if (dropInfo != null) {
                    final TPPCell h = dropInfo.getHeaderCell(i);
                    if (h != null) {
                        final TPPCell hClone = (TPPCell) h.doCopy(null);
                        if (exactCopy) {
                            hClone.syncAlias(cellContents);
                            // Recursion into nested expressions is needed when a replace source
                            // exists or the copied header holds a template, generic formula or
                            // basic expression.
                            recurse = (desiredReplaceSrc != null)
                                    || hClone.isTemplate()
                                    || OMGenericFormula.isGenericFormula(
                                            hClone.getAxisExpr())
                                    || OMBasicExpression.isBasicExpression(hClone.getAxisExpr());
                        } else if (!hClone.isEmpty()
                                && !hClone.containsText()) {
                            hClone.setExpr(cellContents.getExprEx(), false);
                        }
                        model = hClone;
                    } else if (exactCopy) {
                        continue; // don't place in this header, because it
                                  // would create an ALL header
                    }
                } else if ((cellContents instanceof OMReportCell)
                        && !dzp.isHeader(allWidths)) {
                    model = cellContents.getExprEx();
                }
                if (allWidths)
                    setExprInZone(model, 1, 0, 0, i, dzp_Position, true,
                            desiredReplaceSrc, hit, undoVector, recurse, isUndoDataSync);
                else
                    setExprInZone(model, 0, 1, i, 0, dzp_Position, false,
                            desiredReplaceSrc, hit, undoVector, recurse, isUndoDataSync);
            }
        }
        // Body placement happens once over both passes, guarded by bodyAlwaysAvail.
        if (wantBody && !bodyAlwaysAvail
                && (!dzp.isHeader() || isHeaderOfBody(allWidths))) {
            bodyAlwaysAvail = true; // for calculations
            OMCellModel model = cellContents;
            boolean recurse = false;
            if (dropInfo != null) {
                final TPPCell bClone = dropInfo.getBodyCell();
                if (bClone != null) {
                    final TPPCell c = (TPPCell) bClone.doCopy(null);
                    if (exactCopy) {
                        c.syncAlias(cellContents);
                        recurse = (desiredReplaceSrc != null)
                                || c.isTemplate()
                                || OMGenericFormula.isGenericFormula(
                                        c.getAxisExpr())
                                || c.getAxisExpr() instanceof OMBasicExpression;
                    } else
                    {
                        c.setExpr(cellContents.getExprEx(), false);
                    }
                    model = c;
                } else if (exactCopy) {
                    return false; // don't place in body, because it would
                                  // create an ALL header
                }
            } else if ((cellContents instanceof OMReportCell)
                    && !dzp.isBody()) { // a report cell dropped outside the
                                        // body only places its expression
                model = cellContents.getExprEx();
            }
            setExprInZone(model, 1, 1, 0, 0, dzp_Position, allWidths,
                    desiredReplaceSrc, hit, undoVector, recurse, isUndoDataSync);
        }
        return bodyAlwaysAvail;
    }

    protected void setExprInZone(OMCellModel cellContents, int hdrH,
            int hdrW, int hdrJ, int hdrI, CPIMatrixPosition dzp_Position,
            boolean allWidths, OMReportExpression desiredReplaceSrc,
            CPIMatrixPosition hitPos, Vector undoVector, boolean needsAlias,
            boolean hasReplaceSrcExpr) {
        final CPIMatrixZone zone = getZone(hdrH, hdrW, hdrJ, hdrI);

        // An empty zone has nothing to place into.
        if (zone.isEmpty()) {
            return; // zone is a Join
        }
        if (desiredReplaceSrc != null) {
            // Cells outside the hit zone are replaced by matching source; the hit cell itself is
            // replaced directly unless a replace source expression is already being synced.
            if (!zone.contains(hitPos)) {
                replaceExprInZone(cellContents, zone, dzp_Position,
                        desiredReplaceSrc, allWidths, needsAlias, hasReplaceSrcExpr);
            } else if (!hasReplaceSrcExpr) {
                replaceExpr(cellContents, hitPos._row, hitPos._column, needsAlias);
            }
        } else {
            setExprInZone(cellContents, zone, dzp_Position, allWidths,
                    undoVector, needsAlias);
        }
    }

    protected int setExprInZone(OMCellModel cellContents, CPIMatrixZone zone,
            CPIMatrixPosition dzp_Position, boolean allWidths,
            Vector undoVector, boolean needsAlias) {
        // convert from zone position to absolute position
        final CPIMatrixPosition relPos = getPositionInZone(zone,
                dzp_Position);
        relPos._row += zone._row;
        relPos._column += zone._column;
        int setIndex = -1;
        int startIx = allWidths ? relPos._column : relPos._row;
        int endIx = allWidths ? (zone._column + zone._width) : (zone._row
                + zone._height);
        boolean setIt = false;
        // Looks for the first free cell in the zone from the drop position onward along the chosen
        // axis.
        for (int i = startIx; i < endIx; i++) {
            final int r = allWidths ? relPos._row : i;
            final int c = allWidths ? i : relPos._column;
            // skip empty cells at a calc position
            if (getCell(r, c).isEmpty() && !isCellSpecial(r, c)) {
                setExpr(cellContents, r, c, needsAlias);
                setIt = true;
                setIndex = i;
                break;
            }
        }
        if (!setIt) {
            if (allWidths) {
                // The insert goes after endIx - 1 so the new column stays inside the zone;
                // zone._width is bumped by hand because the local zone object is not otherwise
                // updated.
                insertColumn(endIx - 1, null, false, undoVector);
                zone._width++;
                setExpr(cellContents, relPos._row, endIx, needsAlias);
            } else {
                // No empty non-special cell was found, so a column is inserted after the last one
                // of the zone and the zone widened; endIx is then the index of the new column, and
                // the returned offset is relative to the drop position, e.g. relPos._column 3,
                // zone 2..5, result 6 - 3 = 3.
                insertRow(endIx - 1, null, false, undoVector);
                zone._height++;
                setExpr(cellContents, endIx, relPos._column, needsAlias);
            }
            setIndex = endIx;
        }

        // convert from absolute position to zone relative position
        return (allWidths ? setIndex - relPos._column : setIndex - relPos._row);
    }

    protected void replaceExprInZone(OMCellModel cellContents,
            CPIMatrixZone zone, CPIMatrixPosition dzp_Position,
            OMReportExpression desiredReplaceSrc, boolean allWidths,
            boolean needsAlias, boolean hasReplaceSrcExpr) {
        replaceExprInZone(desiredReplaceSrc, cellContents, zone,
                allWidths ? dzp_Position._row : dzp_Position._column, allWidths,
                needsAlias, hasReplaceSrcExpr);
    }

    protected void replaceExprInZone(OMReportExpression desiredReplaceSrc,
            OMCellModel newCell, CPIMatrixZone zone, int zoneH,
            boolean allWidths, boolean needsAlias, boolean hasReplaceSrcExpr) {
        int repStart = allWidths ? zone._column : zone._row;
        int repEnd = (allWidths ? zone._width : zone._height) + repStart;
        // for Percentage expressions in a header, the percentage caption
        // also matches the replace source
        OMConstantFormula otherReplaceSrcMatch = null;
        // In a header the percentage caption text also counts as a match for a percentage replace
        // source.
        if ((desiredReplaceSrc instanceof OMPercentageExpression)
                && getZonePosition(zone._row, zone._column).isHeader()) {
            otherReplaceSrcMatch = new OMConstantFormula(getI18n(),
                    getPercentageCaption());
        }
        for (int i = repStart; i < repEnd; i++) {
            int repRow = allWidths ? (zone._row + zoneH) : i;
            int repCol = allWidths ? i : (zone._column + zoneH);
            final OMReportExpression srcExpr = getAxisExpr(repRow, repCol);
            if (!hasReplaceSrcExpr && (srcExpr != null)
                    && srcExpr.equals(desiredReplaceSrc)) {
                replaceExpr(newCell, repRow, repCol, needsAlias);
            } else {
                // We replace a cell which has desiredReplaceSrc as an
                // expression
                final TPPCell dependCell = getTPPCell(repRow, repCol);
                final OMReportExpression dependEx = dependCell.getExprEx();
                if (!hasReplaceSrcExpr
                        && (CPIUtils.equals(dependEx, desiredReplaceSrc)
                                || ((otherReplaceSrcMatch != null) && otherReplaceSrcMatch.equals(
                                        dependEx)))) {
                    // this cell's expression matches the replace source
                    setExpr(newCell, repRow, repCol, false);
                } else if (OMGenericFormula.isGenericFormula(dependEx)) {
                    OMReportExpression replacer = desiredReplaceSrc;
                    if (replacer instanceof OMDataReportObject) {
                        replacer = ((OMDataReportObject) replacer).getReference();
                    }
                    if (replacer instanceof OMDataSourceObject) {
                        final OMDataSourceObject newReferent = newCell.getExprEx().getObject();
                        if ((newReferent != null) && dependCell.replace(replacer,
                                newReferent)) {
                            dependCell.updateName();
                            setGraphics(newCell, repRow, repCol);
                        }
                    }
                }
            }
        }
    }

    protected void removeExprInZone(OMCellModel cellContents,
            CPIMatrixZone zone, int zoneH, boolean allWidths, Vector undoVector) {
        int repStart = allWidths ? zone._column : zone._row;
        int repEnd = (allWidths ? zone._width : zone._height) + repStart;
        final int origCount = allWidths ? _columns : _rows;
        final CPIMatrixPosition sortPos = new CPIMatrixPosition(zone._row,
                zone._column);
        final CPIMatrixPosition sortPosBottom = new CPIMatrixPosition(zone._row
                + zone._height, zone._column + zone._width);
        if (undoVector == null)
            undoVector = new Vector();
        // These two positions are pushed so that calls which change the table can shift them, and
        // are popped again at the end.
        undoVector.addElement(sortPos);
        undoVector.addElement(sortPosBottom);
        for (int i = repStart; i < repEnd; i++) {
            int repRow = allWidths ? (zone._row + zoneH) : i;
            int repCol = allWidths ? i : (zone._column + zoneH);
            if (CPIUtils.equals(getAxisExpr(repRow, repCol), cellContents)) {
                // sortPosBottom is one past the zone's last row and column, so a difference of 1
                // on both axes means a single-cell zone.
                if ((sortPosBottom._row - sortPos._row) == 1
                        && (sortPosBottom._column - sortPos._column) == 1) {
                    // a single-cell zone is erased instead of removed
                    eraseCell(repRow, repCol);
                } else {
                    removeCell(repRow, repCol, undoVector);
                }
                // A removed cell shrinks the table, so the remaining indices no longer line up
                // with the loop; stop after the first removal.
                if ((allWidths ? _columns : _rows) < origCount)
                    break;
            }
        }
        // Pops sortPosBottom and sortPos pushed at the start, keeping the caller's undo vector
        // balanced.
        undoVector.removeElementAt(undoVector.size() - 1);
        undoVector.removeElementAt(undoVector.size() - 1);
    }

}
