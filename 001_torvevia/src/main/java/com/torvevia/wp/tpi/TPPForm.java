/*
 * Models a form block: a grid of label/value pairs built from the expressions on the block's axis
 * 2. A header (label) cell and its body (value) cell are "friends" that sit next to each other,
 * either side by side or one above the other. The remove, move, swap and handleSetExpr operations
 * keep both halves of a pair together. Break and calculation operations either throw or do
 * nothing, because forms have neither. The form writes itself to XML as one body zone, is rebuilt
 * from XML by init followed by addCell, and exposes its cells to the wi layer through the inner
 * FormCellMatrix view.
 */
package com.torvevia.wp.tpi;

import com.torvevia.rebean.wi.Form;
import com.torvevia.wp.cpi.CPIConstants;
import com.torvevia.wp.cpi.CPIMatrixHit;
import com.torvevia.wp.cpi.CPIMatrixPosition;
import com.torvevia.wp.cpi.CPIMatrixZone;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMReportBlock;
import com.torvevia.wp.om.OMTableModel;
import com.torvevia.wp.xml.XMLCell;
import com.torvevia.wp.xml.XMLTable;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Serves as its own XMLTable, since getXMLTable returns this. Its type code 8 from getTypeEx is
 * what setTableTypeEx compares against.
 */
public class TPPForm
        extends TPPMatrix
        implements OMTableModel, Form, XMLTable, DBGTraceable
{
    /**
     * Fallback cell spacing in metric units, converted with CPIConstants.fromMetric only when the
     * provider supplies no default form size.
     */
    protected static final int DEFAULT_FORM_CELL_SPACING = 225;
    /**
     * Allocated once per class and returned by getDebugClassID, so that DBGMain can filter trace
     * output for forms.
     */
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(TPPForm.class);

    /**
     * resetAxes runs last, after the superclass has set up the block, because it reads the block's
     * axis 2 to lay out the cells.
     */
    public TPPForm(OMReportBlock owner)
    {
        super(owner);
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, (new StringBuffer("(Form) TPPForm() block=")).append(owner).toString(), null);
        resetAxes();
    }

    /**
     * After the superclass copies the grid, each body cell that has no friend is reconnected to an
     * adjacent header. findFriendFor is called with false, so axis expressions are compared as
     * they are and not dereferenced.
     */
    protected TPPForm(OMReportBlock owner, TPPForm source, Hashtable copyHash)
    {
        super(source, copyHash, owner);
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, (new StringBuffer("(Form) TPPForm() block=")).append(owner).append(" tab=").append(source).toString(), null);
        for(int i = 0; i < _rows; i++)
        {
            for(int j = 0; j < _columns; j++)
            {
                TPPFormCell cell = getTPPFormCell(i, j);
                if(!cell.isHeader() && cell.getFriend() == null)
                {
                    TPPFormCell friend = findFriendFor(cell, false);
                    if(friend != null)
                        cell.setHeader(friend);
                }
            }

        }

    }

    /**
     * Forms have no breaks, so there is no header or footer show property to set.
     */
    protected void setRowBreakHeaderFooterShowProperty(int level)
    {
    }

    /**
     * Left empty for the same reason as the row variant.
     */
    protected void setColumnBreakHeaderFooterShowProperty(int level)
    {
    }

    /**
     * Converts an existing matrix tab into a form. Spacing and padding are reset to the form
     * defaults before resetAxes rebuilds the cells from the block. copyFormatting runs last so
     * that it applies to the rebuilt grid.
     */
    public TPPForm(TPPMatrixTab source)
    {
        super(source, false, source.getReportBlock());
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, (new StringBuffer("(Form) TPPForm() tab=")).append(source).toString(), null);
        _cellSpacing = getDefaultCellSpacing();
        setCellPadding(getDefaultCellPadding());
        _padding = getDefaultCellSpacing();
        resetAxes();
        copyFormatting(source);
    }

    public int getDebugClassID()
    {
        return DBG_CLASS_ID;
    }

    /**
     * The copy stays attached to the same block, _block, unlike copyModel, which takes a new
     * block.
     */
    public TPPMatrix doCopy(Hashtable copyHash)
    {
        return new TPPForm(_block, this, copyHash);
    }

    /**
     * All four default-size getters ask the provider for a default form size each time. When that
     * size is null, three of them fall back to the superclass; spacing falls back to
     * DEFAULT_FORM_CELL_SPACING.
     */
    public int getDefaultColumnWidth()
    {
        com.torvevia.wp.cpi.CPISize size = TPPFactory.getTPPFactory().getTPPProvider().getDefaultFormSize();
        if(size != null)
            return size.getWidth();
        else
            return super.getDefaultColumnWidth();
    }

    public int getDefaultRowHeight()
    {
        com.torvevia.wp.cpi.CPISize size = TPPFactory.getTPPFactory().getTPPProvider().getDefaultFormSize();
        if(size != null)
            return size.getHeight();
        else
            return super.getDefaultRowHeight();
    }

    public int getDefaultCellPadding()
    {
        com.torvevia.wp.cpi.CPISize size = TPPFactory.getTPPFactory().getTPPProvider().getDefaultFormSize();
        if(size != null)
            return size.getPadding();
        else
            return super.getDefaultCellPadding();
    }

    /**
     * The fallback is a converted constant here, not the superclass value, so forms get their own
     * spacing even when no size is configured.
     */
    public int getDefaultCellSpacing()
    {
        com.torvevia.wp.cpi.CPISize size = TPPFactory.getTPPFactory().getTPPProvider().getDefaultFormSize();
        if(size != null)
            return size.getSpacing();
        else
            return CPIConstants.fromMetric(DEFAULT_FORM_CELL_SPACING);
    }

    protected com.torvevia.wp.cpi.CPIGraphics getDefaultHeader()
    {
        return TPPFactory.getTPPFactory().getTPPProvider().getDefaultFormHeader();
    }

    protected com.torvevia.wp.cpi.CPIGraphics getDefaultBody()
    {
        return TPPFactory.getTPPFactory().getTPPProvider().getDefaultFormBody();
    }

    /**
     * Rebuilds the grid from axis 2. Example: an axis with 3 expressions gives initMatrix(3, 2),
     * then the expressions are added at indexes 0, 1 and 2, and then one row with the transparent
     * graphic is appended. An empty axis still starts with 1 row (initMatrix needs at least one)
     * and gets the transparent row as well.
     */
    public void resetAxes()
    {
        com.torvevia.wp.om.OMBlockAxis rows = _block.getAxis(2);
        int count = rows.getCount();
        int initialRowCount = count;
        if(initialRowCount == 0)
            initialRowCount = 1;
        initMatrix(initialRowCount, 2);
        for(int i = 0; i < count; i++)
            add(rows.getExprEx(i), 2, i);

        insertRow(getTransparentGraphic());
    }

    public void updateAliasses()
    {
    }

    /**
     * Returns this when the requested type is already the form type 8. Types 5, 6 and 7 build a
     * new table model from this form. Any other value, for example 3, throws
     * IllegalArgumentException.
     */
    public OMTableModel setTableTypeEx(int type)
    {
        if(type == getTypeEx())
            return this;
        switch(type)
        {
        case 5:
            return new TPPHTable(this);

        case 6:
            return new TPPVTable(this);

        case 7:
            return new TPPCrossTable(this);
        }
        throw new IllegalArgumentException((new StringBuffer("type is not a table: ")).append(type).toString());
    }

    /**
     * There is only axis 2, so there is nothing to exchange and the same model is returned.
     */
    public OMTableModel exchangeAxes()
    {
        return this;
    }

    public int getTypeEx()
    {
        return 8;
    }

    public com.torvevia.wp.om.OMChartType getChartType()
    {
        return null;
    }

    public void setChartType(com.torvevia.wp.om.OMChartType type)
    {
    }

    /**
     * Both public overloads erase for real (doErase true). getDetailedCellInfo uses the same
     * routine with doErase false just to describe a cell.
     */
    public void remove(CPIMatrixPosition pos, boolean cellOnly)
    {
        remove(pos, cellOnly, true, null);
    }

    public TPPCellInfo remove(CPIMatrixPosition pos, boolean cellOnly, Vector update)
    {
        return remove(pos, cellOnly, true, update);
    }

    /**
     * Records the cell, and unless cellOnly is set, also its friend, into a TPPCellInfo with
     * header and body roles. When doErase is set it then clears them. Small grids (at most 2x2, or
     * up to 3 rows in a single column) are erased in place rather than having rows or columns
     * removed. Example: a 2x2 form erases both cells, while a 3x2 form calls removeCell.
     */
    protected TPPCellInfo remove(CPIMatrixPosition pos, boolean cellOnly, boolean doErase, Vector update)
    {
        TPPFormCell cell = getTPPFormCell(pos._row, pos._column);
        TPPCellInfo tci = new TPPCellInfo(getCellInfo(pos));
        if(cellOnly)
        {
            if(doErase)
                eraseCell(pos._row, pos._column);
        } else
        {
            TPPFormCell friend = cell.getFriend();
            boolean isHdr = cell.isHeader();
            // A friend whose position can no longer be found is left out of the info, and it is
            // not erased.
            if(friend != null)
            {
                CPIMatrixPosition hPos = findCell(friend);
                if(hPos != null)
                {
                    if(isHdr)
                        tci.setBodyCell(friend);
                    else
                        tci.setHeaderCell(friend, 0);
                    if(doErase)
                    {
                        if(update == null)
                            update = new Vector();
                        // pos is pushed onto update only while the friend is removed, so
                        // removeCell receives it with the other tracked positions. It is popped
                        // again right afterwards, before pos itself is removed.
                        update.addElement(pos);
                        if((_rows <= 2 && _columns <= 2) || (_rows <= 3 && _columns == 1))
                            eraseCell(hPos._row, hPos._column);
                        else
                            removeCell(hPos._row, hPos._column, update);
                        update.removeElementAt(update.size() - 1);
                    }
                }
            }
            if(isHdr)
                tci.setHeaderCell(cell, 0);
            else
                tci.setBodyCell(cell);
            if(doErase)
            {
                if((_rows <= 2 && _columns <= 2) || (_rows <= 3 && _columns == 1))
                    eraseCell(pos._row, pos._column);
                else
                    removeCell(pos._row, pos._column, update);
            }
        }
        return tci;
    }

    /**
     * Returns the cell and friend info without changing the grid, because doErase is false.
     */
    public TPPCellInfo getDetailedCellInfo(CPIMatrixPosition pos)
    {
        return remove(pos, false, false, null);
    }

    /**
     * Always drops on the centre of the position (quadrant 16). checkIsolated decides whether the
     * cell stands alone, checkAliasOnDrop may substitute the cell to keep aliases, and the drop is
     * then done horizontally.
     */
    public void replace(CPIMatrixPosition pos, com.torvevia.wp.om.OMCellModel cell, boolean cellOnly)
    {
        CPIMatrixHit hit = new CPIMatrixHit(pos, 16);
        boolean single = checkIsolated(hit, cell, cellOnly);
        cell = checkAliasOnDrop(cell, hit, single, true);
        handleSetExpr(cell, hit, single, true, null);
    }

    /**
     * Repeatedly looks up the first cell on the axis that holds expr and replaces it, until
     * findCell returns null.
     */
    public void replace(int axisType, com.torvevia.wp.om.OMReportExpression expr, com.torvevia.wp.om.OMReportExpression newExpr)
    {
        CPIMatrixPosition pos;
        while((pos = findCell(expr, axisType, true, null)) != null) 
            replace(pos, newExpr, false);
    }

    /**
     * Returns true even when no position is found; that case is only logged as a warning.
     */
    public boolean replace(int axisType, int where, com.torvevia.wp.om.OMCellModel cell)
    {
        CPIMatrixPosition pos = findCellByAxisIndex(axisType, where);
        if(pos != null)
        {
            if(DBGMain.isDebugEnabled(this))
                DBGMain.log(6, this, (new StringBuffer("replace: axis=")).append(axisType).append(", where=").append(where).append(": replacing at ").append(pos).toString(), null);
            replace(pos, cell, false);
        } else
        if(DBGMain.isWarnEnabled(this))
            DBGMain.log(2, this, (new StringBuffer("replace: axis=")).append(axisType).append(", where=").append(where).append(": no position found").toString(), null);
        return true;
    }

    /**
     * The target hit is placed in update before the source is removed, so the removal receives it
     * among the tracked positions. The removed cell info, including its friend unless cellOnly, is
     * then added at that hit.
     */
    public void move(CPIMatrixPosition from, CPIMatrixHit to, boolean cellOnly)
    {
        Vector update = new Vector();
        update.addElement(to);
        TPPCellInfo tci = remove(from, cellOnly, true, update);
        handleAdd(tci, to, cellOnly, null);
    }

    /**
     * If both cells are empty nothing happens. If only one is empty, the swap becomes a move of
     * the filled cell onto the empty one. If neither is empty, cellOnly exchanges the two cell
     * objects directly; otherwise both pair descriptions are read first, then each is dropped on
     * the other's position, with both positions tracked in update.
     */
    public void swap(CPIMatrixPosition from, CPIMatrixPosition to, boolean cellOnly)
    {
        TPPCell fromCell = getTPPCell(from._row, from._column);
        TPPCell toCell = getTPPCell(to._row, to._column);
        if(fromCell.isEmpty())
            if(toCell.isEmpty())
                return;
            else
                move(to, new CPIMatrixHit(from, 16), cellOnly);
        else
        if(toCell.isEmpty())
        {
            move(from, new CPIMatrixHit(to, 16), cellOnly);
        } else
        {
            if(cellOnly)
            {
                setCell(from._row, from._column, toCell);
                setCell(to._row, to._column, fromCell);
            } else
            {
                TPPCellInfo fromTci = getDetailedCellInfo(from);
                TPPCellInfo toTci = getDetailedCellInfo(to);
                Vector update = new Vector();
                update.addElement(from);
                update.addElement(to);
                fromCell = (TPPCell)fromCell.doCopy(this);
                toCell = (TPPCell)toCell.doCopy(this);
                handleSetExpr(toTci, new CPIMatrixHit(from, 16), false, true, update);
                handleSetExpr(fromTci, new CPIMatrixHit(to, 16), false, true, update);
            }
        }
    }

    /**
     * Forms have no breaks, so no cell can be found for one.
     */
    public CPIMatrixPosition findCell(com.torvevia.wp.om.OMBreakElement breakElem)
    {
        return null;
    }

    /**
     * Only axis 2, zone 0 exists, and it covers the whole grid. Every other combination yields
     * null.
     */
    protected CPIMatrixZone getAxisZone(int axisType, int zone)
    {
        if(axisType == 2 && zone == 0)
            return new CPIMatrixZone(0, 0, _rows, _columns);
        else
            return null;
    }

    public com.torvevia.wp.om.OMBreakElement getAxisBreak(CPIMatrixPosition pos)
    {
        return null;
    }

    public boolean canHaveBreak(CPIMatrixPosition pos)
    {
        return false;
    }

    /**
     * All break mutators throw: canHaveBreak is false for every position, so callers are not
     * expected to reach them.
     */
    public void addBreak(CPIMatrixPosition pos)
    {
        throw new RuntimeException("Not for forms");
    }

    public void addBreak(com.torvevia.wp.om.OMBreakElement breakElem)
    {
        throw new RuntimeException("Not for forms");
    }

    public void removeBreak(CPIMatrixPosition pos)
    {
        throw new RuntimeException("Not for forms");
    }

    public void removeBreak(com.torvevia.wp.om.OMBreakElement breakElem)
    {
        throw new RuntimeException("Not for forms");
    }

    public void removeAllBreaks(int axisType)
    {
        throw new RuntimeException("Not for forms");
    }

    public void swapBreaks(com.torvevia.wp.om.OMBlockBreak breakElem, int axisType, int newLevel)
    {
        throw new RuntimeException("Not for forms");
    }

    public void setBreakValueCentered(com.torvevia.wp.om.OMBreakElement breakElem)
    {
    }

    /**
     * Calculation mutators throw as well; canHaveCalculations is always false and getCalculations
     * returns an empty vector.
     */
    public boolean addCalculation(CPIMatrixPosition pos, int calcType)
    {
        throw new RuntimeException("Not for forms");
    }

    public boolean addCalculation(CPIMatrixPosition pos, com.torvevia.wp.om.OMFunction calc, boolean bodyOrTotal)
    {
        throw new RuntimeException("Not for forms");
    }

    public void removeCalculation(CPIMatrixPosition pos, int calcType)
    {
        throw new RuntimeException("Not for forms");
    }

    public void removeCalculation(CPIMatrixPosition pos, com.torvevia.wp.om.OMFunction calc, boolean bodyOrTotal)
    {
        throw new RuntimeException("Not for forms");
    }

    public void removeAllCalculations(CPIMatrixPosition pos, boolean bodyOrTotal)
    {
        throw new RuntimeException("Not for forms");
    }

    public Vector getCalculations(CPIMatrixPosition pos, boolean bodyOrTotal)
    {
        return new Vector();
    }

    public boolean canHaveCalculations(int row, boolean column)
    {
        return false;
    }

    /**
     * Data templates and constant formulas are never custom formulas. A cell known to be a header
     * counts as custom only when it has no friend, meaning a free-standing label. Any other cell
     * counts when its expression is a formula that is neither a value expression nor a name-of
     * expression. A missing cell gives false.
     */
    public boolean isCustomFormula(int row, int column)
    {
        TPPFormCell cell = getTPPFormCell(row, column);
        if(cell != null)
        {
            com.torvevia.wp.om.OMReportExpression expr = cell.getExprEx();
            if(expr instanceof com.torvevia.wp.om.OMDataTemplate)
                return false;
            if(expr instanceof com.torvevia.wp.om.OMConstantFormula)
                return false;
            if(cell.knowIfHeader() && cell.isHeader())
                return cell.getFriend() == null;
            else
                return com.torvevia.wp.om.OMFormulaExpression.isFormula(expr) && !(expr instanceof com.torvevia.wp.om.OMValueExpression) && !(expr instanceof com.torvevia.wp.om.OMNameOfExpression);
        } else
        {
            return false;
        }
    }

    public String getXmlTag()
    {
        return "FORM";
    }

    /**
     * Writes BLOCKINFOS, then one body ZONE holding a WOB with the grid size. Each spanned area is
     * written once, from its top-left cell. Example: a cell spanning 2x2 from (0,0) is written at
     * (0,0) with height 2 and width 2, and (0,1), (1,0) and (1,1) are skipped.
     */
    public void writeXMLContents(XMLWriter w)
        throws IOException
    {
        w.startElement("BLOCKINFOS");
        writeBlockInfos(w);
        w.endElement();
        w.startElement("ZONE");
        w.addAttribute("VTYPE", "body");
        w.startElement("WOB");
        w.addAttribute("NBROWS", _rows);
        w.addAttribute("NBCOLS", _columns);
        for(int row = 0; row < _rows; row++)
        {
            for(int col = 0; col < _columns; col++)
            {
                TPPFormCell cell = getTPPFormCell(row, col);
                CPIMatrixZone span = getSpan(row, col);
                if(span._row == row && span._column == col)
                    cell.writeXML(w, row, col, span._height, span._width);
            }

        }

        w.endElement();
        w.endElement();
    }

    /**
     * Looks for a matching neighbour in the order left, right, above, below, and the first match
     * wins. It returns null when the cell is not in the grid or no neighbour matches.
     */
    public TPPFormCell findFriendFor(TPPFormCell cell, boolean bNoXCompare)
    {
        CPIMatrixPosition pos = findCell(cell);
        if(pos != null)
        {
            if(checkFriends(cell, pos._row, pos._column - 1, bNoXCompare))
                return getTPPFormCell(pos._row, pos._column - 1);
            if(checkFriends(cell, pos._row, pos._column + 1, bNoXCompare))
                return getTPPFormCell(pos._row, pos._column + 1);
            if(checkFriends(cell, pos._row - 1, pos._column, bNoXCompare))
                return getTPPFormCell(pos._row - 1, pos._column);
            if(checkFriends(cell, pos._row + 1, pos._column, bNoXCompare))
                return getTPPFormCell(pos._row + 1, pos._column);
        }
        return null;
    }

    /**
     * Positions outside the grid are simply not friends, so edge cells can be checked without
     * bounds tests by the caller.
     */
    protected boolean checkFriends(TPPFormCell cell, int row, int col, boolean bNoXCompare)
    {
        if(row < 0 || row >= _rows || col < 0 || col >= _columns)
            return false;
        TPPFormCell candidat = getTPPFormCell(row, col);
        return checkFriends(cell, candidat, bNoXCompare);
    }

    /**
     * Two cells are friends when both have expressions, their axis expressions are equal (after
     * dereferencing aliases when bNoXCompare is set), and exactly one of them is a header.
     */
    protected boolean checkFriends(TPPFormCell cell, TPPFormCell candidat, boolean bNoXCompare)
    {
        if(cell == null || candidat == null)
            return false;
        com.torvevia.wp.om.OMCellModel exprFormCell = cell.getExprEx();
        com.torvevia.wp.om.OMCellModel exprFormCandidat = candidat.getExprEx();
        if(exprFormCell == null || exprFormCandidat == null)
            return false;
        if(bNoXCompare)
        {
            com.torvevia.wp.om.OMReportExpression dereferencedExpr = com.torvevia.wp.om.OMDataReportObject.deReference(exprFormCell.getAxisExpr());
            com.torvevia.wp.om.OMReportExpression dereferencedExprTest = com.torvevia.wp.om.OMDataReportObject.deReference(exprFormCandidat.getAxisExpr());
            if(!CPIUtils.equals(dereferencedExpr, dereferencedExprTest))
                return false;
        } else
        if(!CPIUtils.equals(exprFormCell.getAxisExpr(), exprFormCandidat.getAxisExpr()))
            return false;
        return exprFormCell != null && exprFormCandidat != null && cell.isHeader() != candidat.isHeader();
    }

    /**
     * With no graphics given, getDefaultGraphics is used, and it returns the header graphic for
     * every row and column.
     */
    public com.torvevia.wp.cpi.CPICell createNewCell(com.torvevia.wp.cpi.CPIGraphics graphics, int row, int column)
    {
        com.torvevia.wp.cpi.CPIGraphics g = null;
        if(graphics == null)
            g = getDefaultGraphics(row, column);
        else
            g = graphics;
        return new TPPFormCell(this, getI18n(), g);
    }

    public com.torvevia.wp.cpi.CPICell createCell(com.torvevia.wp.om.OMReportExpression expr, com.torvevia.wp.cpi.CPIGraphics graphics)
    {
        return new TPPFormCell(this, expr, graphics);
    }

    public com.torvevia.wp.cpi.CPIGraphics getDefaultGraphics(int row, int column)
    {
        return getHeaderGraphic();
    }

    public com.torvevia.wp.cpi.CPIGraphics getDefaultGraphics(boolean isHeader)
    {
        return isHeader ? getHeaderGraphic() : getBodyGraphic();
    }

    /**
     * When the hit cell's friend is directly next to it (right, left, below or above, checked in
     * that order), the hit is widened to cover the pair and true is returned. Otherwise the hit is
     * unchanged and the result is false.
     */
    public boolean updateHitBounds(CPIMatrixHit hit)
    {
        TPPFormCell cell = getTPPFormCell(hit._row, hit._column);
        TPPFormCell friend = cell.getFriend();
        if(friend != null && (updateHitBounds(hit, friend, hit._row, hit._column + 1) || updateHitBounds(hit, friend, hit._row, hit._column - 1) || updateHitBounds(hit, friend, hit._row + 1, hit._column) || updateHitBounds(hit, friend, hit._row - 1, hit._column)))
            return true;
        return false;
    }

    /**
     * Only acts when the cell at (row, column) is the given friend. Example: if the friend is to
     * the left, the hit width grows by the friend's width plus _cellSpacing, x moves to the
     * friend's x, and the left bit (2) is cleared. Bits 1, 2, 4 and 8 mean above, left, below and
     * right, as insertLinesAndColumns uses them.
     */
    protected boolean updateHitBounds(CPIMatrixHit hit, TPPFormCell container, int row, int column)
    {
        if(row < 0 || row >= _rows || column < 0 || column >= _columns)
            return false;
        TPPFormCell cell = getTPPFormCell(row, column);
        if(cell == container)
        {
            java.awt.Rectangle cellBounds = cell.getAbsoluteExtent();
            java.awt.Rectangle hitBounds = hit.getBounds();
            if(column != hit._column)
            {
                hitBounds.width += cellBounds.width + _cellSpacing;
                if(column < hit._column)
                {
                    hitBounds.x = cellBounds.x;
                    if((hit._quadrant & 2) != 0)
                        hit._quadrant ^= 2;
                } else
                if((hit._quadrant & 8) != 0)
                    hit._quadrant ^= 8;
            }
            if(row != hit._row)
            {
                hitBounds.height += cellBounds.height + _cellSpacing;
                if(row < hit._row)
                {
                    hitBounds.y = cellBounds.y;
                    if((hit._quadrant & 1) != 0)
                        hit._quadrant ^= 1;
                } else
                if((hit._quadrant & 4) != 0)
                    hit._quadrant ^= 4;
            }
            // If clearing the edge bits leaves no quadrant, the drop becomes a centre drop (16).
            if(hit._quadrant == 0)
                hit._quadrant = 16;
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * oldBounds is read before any insertion, so it describes the original target cell. After
     * insertLinesAndColumns, the hit is moved onto the new empty row or column. Example: a hit at
     * row 3 with quadrant 1 inserts before row 3 and moves the hit to 4; this method then steps it
     * back to 3, which is the new row.
     */
    protected void handleAdd(com.torvevia.wp.om.OMCellModel cell, CPIMatrixHit hit, boolean cellOnly, Vector update)
    {
        java.awt.Rectangle oldBounds = getCell(hit._row, hit._column).getAbsoluteExtent();
        insertLinesAndColumns(hit, cellOnly, update);
        boolean updateCol = false;
        boolean updateRow = false;
        if((hit._quadrant & 4) != 0)
        {
            hit._row++;
            updateRow = true;
        } else
        if((hit._quadrant & 1) != 0)
        {
            hit._row--;
            updateRow = true;
        }
        if((hit._quadrant & 8) != 0)
        {
            hit._column++;
            updateCol = true;
        } else
        if((hit._quadrant & 2) != 0)
        {
            hit._column--;
            updateCol = true;
        }
        java.awt.Rectangle bounds = hit.getBounds();
        boolean horiz;
        // If the hit bounds were never widened, the pair is laid out horizontally. Otherwise a hit
        // that was widened toward the left or upward is shifted back onto the first cell, and the
        // layout is horizontal only when the widening was in width.
        if(bounds == null || oldBounds.equals(bounds))
        {
            horiz = true;
        } else
        {
            if(oldBounds.x > bounds.x && !updateCol)
                hit._column--;
            else
            if(oldBounds.y > bounds.y && !updateRow)
                hit._row--;
            horiz = oldBounds.width < bounds.width;
        }
        hit._quadrant = 16;
        handleSetExpr(cell, hit, cellOnly, horiz, update);
    }

    /**
     * Needs a centre hit (bit 0x10); without one it only logs and returns. There are three cases:
     * an occupied target has its expression replaced, together with its friend; an empty target
     * without cellOnly receives a new header and body pair; an empty target with cellOnly receives
     * a bare body cell.
     */
    protected void handleSetExpr(com.torvevia.wp.om.OMCellModel cell, CPIMatrixHit hit, boolean cellOnly, boolean horiz, Vector update)
    {
        if(DBGMain.isDebugEnabled(this))
            DBGMain.log(6, this, (new StringBuffer("handleSetExpr(")).append(cell).append(", ").append(hit).append(", ").append(cellOnly).append(')').toString(), null);
        if((hit._quadrant & 0x10) == 0)
        {
            DBGMain.log(6, this, "WARNING - handleSetExpr with no CENTER in hit", null);
            return;
        }
        removeSortsOnDrop(cell, hit);
        TPPFormCell root = getTPPFormCell(hit._row, hit._column);
        TPPCellInfo tci = null;
        if(cell instanceof TPPCellInfo)
            tci = (TPPCellInfo)cell;
        // Cell infos and report cells carry formatting and are always applied directly. Plain
        // expressions may instead be redirected through the target's alias.
        boolean wantEnrich = (cell instanceof com.torvevia.wp.om.OMCellInfo) || (cell instanceof com.torvevia.wp.om.OMReportCell);
        if(!root.isEmpty())
        {
            if(!wantEnrich)
            {
                com.torvevia.wp.om.OMDataReportObject alias = root.getAlias();
                if(alias != null)
                {
                    com.torvevia.wp.om.OMReportExpression newExpr = cell.getAxisExpr();
                    if(newExpr instanceof com.torvevia.wp.om.OMDataReportObject)
                        newExpr = ((com.torvevia.wp.om.OMDataReportObject)newExpr).getReference();
                    // Dropping a different expression onto an aliased cell rebinds the alias
                    // everywhere through replaceAlias. The method returns early, so addSortsOnDrop
                    // is not run in that case.
                    if(newExpr != alias.getReference())
                    {
                        replaceAlias(alias, newExpr, true);
                        return;
                    }
                }
            }
            com.torvevia.wp.om.OMCellModel enrichedCell = cell;
            if(tci != null)
            {
                // The enriching cell is chosen to match the target's role: the header half for a
                // header target, the body half for a body target. The friend below gets the
                // opposite half.
                TPPCell enrich = root.isHeader() ? tci.getHeaderCell(0) : tci.getBodyCell();
                if(enrich != null)
                    enrichedCell = enrich;
            }
            replaceExpr(enrichedCell, hit._row, hit._column, false);
            if(!cellOnly && root.getFriend() != null)
            {
                CPIMatrixPosition pos = findCell(root.getFriend());
                if(pos != null)
                {
                    enrichedCell = cell;
                    if(tci != null)
                    {
                        TPPCell enrich = root.isHeader() ? tci.getBodyCell() : tci.getHeaderCell(0);
                        if(enrich != null)
                            enrichedCell = enrich;
                    }
                    replaceExpr(enrichedCell, pos._row, pos._column, false);
                    TPPFormCell hCell = (TPPFormCell)getCell(hit);
                    TPPFormCell bCell = (TPPFormCell)getCell(pos._row, pos._column);
                    // After replaceExpr, the pair is linked again so that the body points to the
                    // header.
                    if(root.isHeader())
                        bCell.setHeader(hCell);
                    else
                        hCell.setHeader(bCell);
                }
            }
        } else
        if(!cellOnly)
        {
            // Empty target: the header goes here, its body goes to the right (horizontal) or below
            cell = cell.getAxisExpr();
            // The empty target always becomes the header. The body goes to its right when horiz is
            // set, otherwise below it.
            root.setHeader(true);
            com.torvevia.wp.om.OMCellModel setCell = cell;
            if(tci != null)
            {
                TPPCell enrich = tci.getHeaderCell(0);
                if(enrich != null)
                {
                    TPPCell enrichedCell = (TPPCell)enrich.doCopy(null);
                    // The copy keeps its formatting but takes the dropped expression, unless it is
                    // empty or holds text.
                    if(!enrichedCell.isEmpty() && !enrichedCell.containsText())
                        enrichedCell.setExprEx(cell.getExprEx());
                    setCell = enrichedCell;
                }
            }
            setExpr(setCell, hit._row, hit._column, false);
            int line = hit._row;
            int col = hit._column;
            if(update == null)
                update = new Vector();
            // hit is tracked in update while a row or column is inserted, so its position follows
            // the insertion. It is popped at the end.
            update.addElement(hit);
            if(horiz)
            {
                col++;
                // A new column is inserted after the header when the next column is off the grid,
                // occupied, or special. Example: a header at column 1 of a 2-column form gives col
                // 2 == _columns, so a column is inserted.
                if(col == _columns || !getCell(line, col).isEmpty() || isColumnSpecial(col))
                    insertColumn(col - 1, null, false, update);
            } else
            {
                line++;
                // Likewise a row is inserted when the row below is off the grid, occupied, or the
                // transparent trailing row.
                if(line == _rows || !getCell(line, col).isEmpty() || isRowSpecial(line))
                    insertRow(line, null, update);
            }
            getTPPFormCell(line, col).setHeader(root);
            setCell = cell;
            if(tci != null)
            {
                TPPCell enrich = tci.getBodyCell();
                if(enrich != null)
                {
                    TPPCell enrichedCell = (TPPCell)enrich.doCopy(null);
                    if(!enrichedCell.isEmpty() && !enrichedCell.containsText())
                        enrichedCell.setExprEx(cell.getExprEx());
                    setCell = enrichedCell;
                }
            }
            setExpr(setCell, line, col, false);
            TPPFormCell bCell = getTPPFormCell(line, col);
            TPPFormCell hCell = getTPPFormCell(hit._row, hit._column);
            bCell.setHeader(hCell);
            hCell.setFriend(bCell);
            update.removeElementAt(update.size() - 1);
        } else
        {
            root.setHeader(false);
            root.setExprEx(cell);
        }
        addSortsOnDrop(cell, hit);
    }

    /**
     * Inserts one row and/or one column next to the hit according to its edge bits. Inserting
     * before the hit (bits 1 or 2) shifts the hit cell down or right, so the hit index is
     * incremented to keep pointing at the same cell.
     */
    protected void insertLinesAndColumns(CPIMatrixHit hit, boolean cellOnly, Vector update)
    {
        boolean updateCol = (hit._quadrant & 2) != 0 || (hit._quadrant & 8) != 0;
        boolean updateRow = (hit._quadrant & 1) != 0 || (hit._quadrant & 4) != 0;
        if(!updateCol && !updateRow)
            return;
        if((hit._quadrant & 1) != 0)
        {
            insertRow(hit._row, null, true, update);
            hit._row++;
        } else
        if((hit._quadrant & 4) != 0)
            insertRow(hit._row, null, false, update);
        if((hit._quadrant & 2) != 0)
        {
            insertColumn(hit._column, null, true, update);
            hit._column++;
        } else
        if((hit._quadrant & 8) != 0)
            insertColumn(hit._column, null, false, update);
    }

    /**
     * Builds the drop hit used to add an axis object at index where. Index 0 targets the first
     * cell: a centre drop onto a non-transparent template, otherwise a drop above it. Any other
     * index targets the object at where-1 (its header if it is a body cell) and drops just below
     * it. An index with no object throws ArrayIndexOutOfBoundsException.
     */
    protected CPIMatrixHit createHitForAdd(int axisType, int where)
    {
        if(axisType != 2)
            return null;
        CPIMatrixHit hit = new CPIMatrixHit();
        if(where == 0)
        {
            TPPCell cell = getTPPCell(0, 0);
            hit._row = 0;
            hit._column = 0;
            if(cell.isTemplate() && !cell.isTransparent())
                hit._quadrant = 16;
            else
                hit._quadrant = 1;
            hit.setTarget(cell);
        } else
        {
            CPIMatrixPosition pos = findCellByAxisIndex(2, where - 1);
            if(pos == null)
                throw new ArrayIndexOutOfBoundsException(where);
            TPPFormCell cell = getTPPFormCell(pos._row, pos._column);
            if(!cell.isHeader() && cell.getHeader() != null)
            {
                CPIMatrixPosition hPos = findCell(cell.getHeader());
                if(hPos != null)
                    pos = hPos;
            }
            // A non-transparent template directly below is filled in place rather than inserting a
            // new row.
            if(pos._row + 1 < _rows && getTPPCell(pos._row + 1, pos._column).isTemplate() && !getTPPCell(pos._row + 1, pos._column).isTransparent())
            {
                hit._row = pos._row + 1;
                hit._column = pos._column;
                hit._quadrant = 16;
                hit.setTarget(getCell(pos._row + 1, pos._column));
            } else
            {
                TPPCell refCell = (TPPCell)getCell(pos._row, pos._column);
                // Otherwise the drop goes below the last row spanned by the reference cell.
                // Example: a header at row 2 spanning 2 rows gives hit row 3 with quadrant 4
                // (below).
                hit._row = pos._row + refCell.getRowSpan() - 1;
                hit._column = pos._column;
                hit._quadrant = 4;
                hit.setTarget(getCell(pos._row, pos._column));
            }
        }
        if(hit.getTarget() != null)
            hit.setBounds(((TPPFormCell)hit.getTarget()).getAbsoluteExtent());
        return hit;
    }

    /**
     * True only for the trailing transparent row, and never in a single-row grid. handleSetExpr
     * avoids putting a body there by inserting a row instead.
     */
    protected boolean isRowSpecial(int row)
    {
        return row == _rows - 1 && _rows > 1 && isRowTransparent(row);
    }

    /**
     * Returns positions in column-major order and an empty vector for any axis other than 2.
     */
    protected Vector getAxisObjectPositions(int axisType, int maxObjects)
    {
        if(!hasAxis(axisType))
            return new Vector();
        Vector result = new Vector();
        // Walks column by column, top to bottom. The break leaves both loops once the limit is
        // reached; a maxObjects of 0 or less never stops.
        columns:
        for(int col = 0; col < _columns; col++)
        {
            for(int row = 0; row < _rows; row++)
                if(getAxisObject(row, col) != null)
                {
                    CPIMatrixPosition pos = new CPIMatrixPosition(row, col);
                    result.addElement(pos);
                    maxObjects--;
                    if(maxObjects == 0)
                        break columns;
                }

        }

        return result;
    }

    /**
     * A form always keeps at least one row; contents are not considered.
     */
    public boolean canRemoveRow(int row, boolean onlyContents)
    {
        return _rows > 1;
    }

    /**
     * Likewise, at least one column is kept.
     */
    public boolean canRemoveColumn(int col, boolean onlyContents)
    {
        return _columns > 1;
    }

    public XMLTable getXMLTable()
    {
        return this;
    }

    /**
     * Used during XML loading before the addCell calls: the row and column counts are read from
     * element 0 of the second vector in each definition array.
     */
    public void init(Vector rowsDef[], Vector columnsDef[])
    {
        initMatrix(((Integer)rowsDef[1].elementAt(0)).intValue(), ((Integer)columnsDef[1].elementAt(0)).intValue());
    }

    /**
     * Places the cell at the row and column stored in xc and applies its span. It then links the
     * cell to an already placed neighbour, so the second cell of a pair to be added is the one
     * that finds the first. The cell's parent graphic is copied into the shared header, body or
     * transparent graphic, and the cell is then pointed at that shared graphic.
     */
    public void addCell(int i, int j, int rowSpan, int columnSpan, XMLCell xc)
    {
        TPPFormCell cell = new TPPFormCell(this, getI18n(), xc);
        setCell(xc._row, xc._column, cell, false);
        setSpan(xc._row, xc._column, xc._rowspan, xc._colspan);
        TPPFormCell friend = findFriendFor(cell, false);
        if(friend != null)
            cell.setFriend(friend);
        com.torvevia.wp.cpi.CPIGraphics g = cell.getEditGraphics().getFather();
        if(g != null)
            if(cell.knowIfHeader())
            {
                if(cell.isHeader())
                {
                    duplicateAndSetHeaderGraphic(g);
                    cell.getEditGraphics().setFather(getHeaderGraphic());
                } else
                {
                    duplicateAndSetBodyGraphic(g);
                    cell.getEditGraphics().setFather(getBodyGraphic());
                }
            } else
            if(cell.isTransparent())
                setTransparentGraphic(g);
    }

    /**
     * calcValue selects the sort of axis 2; otherwise the sort of axis 1 is returned.
     */
    public com.torvevia.wp.om.OMBlockSort getSort(boolean calcValue)
    {
        int type = calcValue ? 2 : 1;
        return _block.getAxis(type).getOwnSort();
    }

    /**
     * Forms have no breaks, so no level exists and -1 is returned.
     */
    public int getBreakLevel(int level, boolean myParam)
    {
        return -1;
    }

    public void setBreakDupl(int level, boolean on, String text)
    {
        throw new RuntimeException("not for form");
    }

    public void setEveryPage(int mode, int position, int line, int cell, boolean replace)
    {
    }

    public String getPreviewText()
    {
        return null;
    }

    /**
     * Unlike doCopy, the copy is attached to the given block and uses the caller's copy map.
     */
    public OMTableModel copyModel(OMReportBlock block, Hashtable map)
    {
        return new TPPForm(block, this, map);
    }

    public boolean isHeaderVisible()
    {
        return true;
    }

    public boolean isHeaderVisible(boolean isVertical)
    {
        return true;
    }

    public void setHeaderVisible(boolean headerShow)
    {
    }

    public void setHeaderVisible(boolean headerShow, boolean vertical)
    {
    }

    public boolean isFooterVisible()
    {
        return true;
    }

    public boolean isFooterVisible(boolean isVertical)
    {
        return true;
    }

    public void setFooterVisible(boolean footerShow)
    {
    }

    public void setFooterVisible(boolean footerShow, boolean vertical)
    {
    }

    public void updateShowHeader(com.torvevia.wp.om.OMBreakElement breakElem)
    {
    }

    public void updateShowFooter(com.torvevia.wp.om.OMBreakElement breakElem)
    {
    }

    /**
     * Carries the destination's existing look over to incoming cells. The old header graphics go
     * onto the new header. The old body graphics and alerters go onto the new body. When the
     * source tab shows its header as a value and the dragged cell is a header, that header also
     * serves as the new body.
     */
    protected void setCellInfo(TPPCellInfo cellInfo, CPIMatrixPosition pos, Vector update)
    {
        TPPCellInfo destCellInfo = getDetailedCellInfo(pos);
        TPPCell newHeader = cellInfo.getFirstHeaderCell();
        TPPCell newBody = cellInfo.getBodyCell();
        com.torvevia.wp.om.OMTableModel srcTable = cellInfo.getTableModel();
        if((srcTable instanceof TPPMatrixTab) && ((TPPMatrixTab)srcTable).headerAsValue() && cellInfo.isHeaderCell(cellInfo.getCell()))
            newBody = newHeader;
        if(newHeader != null)
        {
            TPPCell oldHeader = destCellInfo.getHeaderCell(0);
            if(oldHeader != null)
                setGraphics(newHeader, null, oldHeader);
        }
        TPPCell srcBody = cellInfo.getBodyCell();
        if(srcBody != null)
        {
            TPPCell oldBody = destCellInfo.getBodyCell();
            if(oldBody != null)
            {
                setGraphics(srcBody, newBody, oldBody);
                setAlerters(newBody, oldBody);
            }
        } else
        if(destCellInfo.getBodyCell() != null && newBody != null)
        {
            setGraphics(null, newBody, destCellInfo.getBodyCell());
            setAlerters(newBody, destCellInfo.getBodyCell());
        }
    }

    /**
     * Applies the header and body looks from axisFmt to the pair at pos. A null look leaves that
     * half unchanged.
     */
    protected void setFormatting(CPIMatrixPosition pos, TPPGraph.GraphAxisObjectInfo axisFmt, Vector update)
    {
        TPPCellInfo destCellInfo = getDetailedCellInfo(pos);
        TPPCell newHeader = destCellInfo.getHeaderCell(0);
        TPPCell newBody = destCellInfo.getBodyCell();
        if(newHeader != null)
        {
            com.torvevia.wp.cpi.CPIGraphics g = axisFmt.getHeaderLook();
            if(g != null)
                newHeader.getEditGraphics().setSingleGraphics(g);
        }
        if(newBody != null)
        {
            com.torvevia.wp.cpi.CPIGraphics g = axisFmt.getBodyLook();
            if(g != null)
                newBody.getEditGraphics().setSingleGraphics(g);
        }
    }

    /**
     * Axis 2 is the only axis a form has, and every cell belongs to it.
     */
    public boolean hasAxis(int axisType)
    {
        return axisType == 2;
    }

    protected int getAxis(int row, int column)
    {
        return 2;
    }

    /**
     * Returns null, after logging, when getCell throws, including when the cell at that position
     * is not a TPPFormCell.
     */
    public TPPFormCell getTPPFormCell(int row, int col)
    {
        try
        {
            return (TPPFormCell)getCell(row, col);
        }
        catch(Exception exc)
        {
            DBGMain.log(1, this, "getTPPFormCell error", exc);
        }
        return null;
    }

    /**
     * Makes a cell and its matching neighbour (compared after dereferencing) share one alias. An
     * alias on the cell is pushed onto the friend; otherwise the friend's alias is taken; if
     * neither has one, a new alias is wrapped around the cell's expression and used for both.
     * Name-of cells are skipped, and equal aliases need no change.
     */
    protected void guessAliasForCell(int row, int column)
    {
        TPPFormCell cell = getTPPFormCell(row, column);
        if(cell.getExprEx() instanceof com.torvevia.wp.om.OMNameOfExpression)
            return;
        TPPFormCell friend = findFriendFor(cell, true);
        if(friend != null)
        {
            com.torvevia.wp.om.OMReportExpression cellExpr = cell.getAxisExpr();
            com.torvevia.wp.om.OMReportExpression friendExpr = friend.getAxisExpr();
            if(cellExpr == null || friendExpr == null)
            {
                DBGMain.log(1, this, (new StringBuffer("Axis expression missing for either")).append(cell).append(" or ").append(friend).toString(), null);
                return;
            }
            com.torvevia.wp.om.OMDataReportObject cellAlias = cellExpr.getAlias();
            com.torvevia.wp.om.OMDataReportObject friendAlias = friendExpr.getAlias();
            if(cellAlias != null)
            {
                if(cellAlias.equals(friendAlias))
                    return;
                if(friendAlias != null)
                    if(friendExpr == friendAlias)
                        friend.replace(friendExpr, cellAlias);
                    else
                        friendExpr.replace(friendAlias, cellAlias);
                else
                    friend.replace(friendExpr, cellAlias);
            } else
            if(friendAlias != null)
                cell.replace(cellExpr, friendAlias);
            else
            {
                com.torvevia.wp.om.OMDataReportObject alias = new com.torvevia.wp.om.OMDataReportObject(cellExpr);
                cell.replace(cellExpr, alias);
                friend.replace(friendExpr, alias);
            }
            cell.setFriend(friend);
        }
    }

    public int getBreakLevelCount(boolean bodyOnly)
    {
        return 0;
    }

    /**
     * An exact copy is made only when the superclass allows it and the cells come from another
     * form.
     */
    protected boolean wantExactCopy(TPPCellInfo cellInfo, CPIMatrixPosition pos)
    {
        return super.wantExactCopy(cellInfo, pos) && cellInfo.getTableModel() instanceof TPPForm;
    }

    public com.torvevia.rebean.wi.Decoration getLabelDecoration()
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Form) TPPForm.getLabelDecoration", null);
        return getHeaderGraphic();
    }

    public com.torvevia.rebean.wi.Decoration getValueDecoration()
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Form) TPPForm.getValueDecoration", null);
        return getBodyGraphic();
    }

    public com.torvevia.rebean.wi.CellMatrix getCells()
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Form) TPPForm.getCells", null);
        return new FormCellMatrix();
    }

    /**
     * cellID must be a decimal cell bid. Non-numeric ids and unknown bids both yield null.
     */
    public com.torvevia.rebean.wi.TableCell getTableCell(String cellID)
    {
        if(DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, (new StringBuffer("(Form) TPPForm.getTableCell cellID=")).append(cellID).toString(), null);
        try
        {
            int cellBID = Integer.parseInt(cellID);
            com.torvevia.wp.om.OMCellInfo cellInfo = findCellByBid(cellBID);
            if(cellInfo == null)
                return null;
            return (com.torvevia.rebean.wi.TableCell)cellInfo.getCell();
        }
        catch(NumberFormatException nfe)
        {
            return null;
        }
    }

    /**
     * Only another TPPForm can be equal, and then the superclass comparison decides.
     */
    public boolean equals(Object obj)
    {
        if(obj == this)
            return true;
        if(!(obj instanceof TPPForm))
            return false;
        else
            return super.equals(obj);
    }

    public String toString()
    {
        return (new StringBuffer(String.valueOf(CPIUtils.stdToString(this, Form.class)))).append(": ").append(getType()).toString();
    }

    /**
     * Returns a new view only when the cell belongs to this form, otherwise null.
     */
    public com.torvevia.rebean.wi.CellMatrix getCellMatrix(com.torvevia.wp.om.OMCell cell)
    {
        if(cell.getMatrix() == this)
            return getCells();
        else
            return null;
    }

    /**
     * Writes to the axis only when the value actually changes.
     */
    public void setShowEmptyFields(boolean value)
    {
        com.torvevia.wp.om.OMBlockAxis axis = _block.getAxis(2);
        if(axis.doShowWhenEmpty() != value)
            axis.doShowWhenEmpty(value);
    }

    public boolean isShowEmptyFields()
    {
        return _block.getAxis(2).doShowWhenEmpty();
    }

    public void resetAlignmentBreakValues()
    {
    }

    public void setAlignmentBreakValues()
    {
    }

    /**
     * Live view of the outer form's grid: counts and cells are read from the form on each call. It
     * reports one body zone with no breaks, and two views are equal when they belong to the same
     * form.
     */
    private final class FormCellMatrix
        implements com.torvevia.rebean.wi.CellMatrix
    {

        public boolean equals(Object obj)
        {
            if(obj == this)
                return true;
            if(!(obj instanceof FormCellMatrix))
                return false;
            FormCellMatrix m = (FormCellMatrix)obj;
            return getForm() == m.getForm();
        }

        public String toString()
        {
            return CPIUtils.stdToString(this, com.torvevia.rebean.wi.CellMatrix.class);
        }

        public com.torvevia.rebean.wi.Representation getRepresentation()
        {
            return TPPForm.this;
        }

        public int getRowCount()
        {
            return TPPForm.this.getRowCount();
        }

        public int getColumnCount()
        {
            return TPPForm.this.getColumnCount();
        }

        public com.torvevia.rebean.wi.TableCell getCell(int row, int column)
        {
            return (com.torvevia.rebean.wi.TableCell)TPPForm.this.getCell(row, column);
        }

        public com.torvevia.rebean.wi.VZoneType getVZoneType()
        {
            return com.torvevia.rebean.wi.VZoneType.BODY;
        }

        public com.torvevia.rebean.wi.HZoneType getHZoneType()
        {
            return com.torvevia.rebean.wi.HZoneType.BODY;
        }

        public com.torvevia.rebean.wi.BreakElement getVBreak()
        {
            return null;
        }

        public com.torvevia.rebean.wi.BreakElement getHBreak()
        {
            return null;
        }

        /**
         * An index equal to the row count means append, which becomes an insert after the last
         * row. Example: with 4 rows, row 4 becomes insert after row 3. Any other index inserts
         * before that row.
         */
        public void insertRow(int row, int count)
        {
            boolean before = true;
            if(row == TPPForm.this.getRowCount() && row > 0)
            {
                before = false;
                row--;
            }
            TPPForm.this.insertRow(row, null, before, count, null);
        }

        /**
         * Same append handling as insertRow, applied to columns.
         */
        public void insertColumn(int column, int count)
        {
            boolean before = true;
            if(column == TPPForm.this.getColumnCount() && column > 0)
            {
                before = false;
                column--;
            }
            TPPForm.this.insertColumn(column, null, before, count, null);
        }

        /**
         * Removing the only row would leave no body, so it throws instead. After a removal,
         * updateAxes brings the axis back in line with the remaining cells.
         */
        public void removeRow(int row)
        {
            if(TPPForm.this.getRowCount() == 1 && row == 0)
                throw (RuntimeException)com.torvevia.wp.om.OMExceptionFactory.CANNOT_REMOVE_BODY.create(TPPForm.this.getSession().getResources(), null, null).fillInStackTrace();
            TPPForm.this.removeRow(row);
            TPPForm.this.updateAxes(null);
        }

        /**
         * Same rule as removeRow: the only column cannot be removed, and the axes are updated
         * afterwards.
         */
        public void removeColumn(int column)
        {
            if(TPPForm.this.getColumnCount() == 1 && column == 0)
                throw (RuntimeException)com.torvevia.wp.om.OMExceptionFactory.CANNOT_REMOVE_BODY.create(TPPForm.this.getSession().getResources(), null, null).fillInStackTrace();
            TPPForm.this.removeColumn(column);
            TPPForm.this.updateAxes(null);
        }

        private TPPForm getForm()
        {
            return TPPForm.this;
        }

        public FormCellMatrix()
        {
        }
    }

}
