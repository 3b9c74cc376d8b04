package com.torvevia.wp.om;

import com.torvevia.rebean.wi.ReportCell;
import com.torvevia.rebean.wi.ReportExpression;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;

/**
 * Report Element: cell that displays the content of an expression.
 */
public class OMReportCellExpr extends OMReportCell implements ReportCell
{
    //============================================================================
    //  Construction functions
    //============================================================================

    /**
     * Constructor without condition and nested expression.
     */
    public OMReportCellExpr(OMReportExpression expr, boolean isProtected, boolean isHiddenProvider)
    {
        // The cell takes its i18n services from the expression, so expr must not be null; a null
        // expr fails here with a NullPointerException before any field is set.
        super(expr.getI18n(), expr, isProtected, isHiddenProvider);
    }

    /**
     * Constructor without condition and nested expression.
     * autoset value.
     */
    public OMReportCellExpr(OMReportExpression expr)
    {
        // Convenience form: the cell is neither protected nor bound to a hidden provider.
        this(expr, false, false);
    }


    /**
     * Copy constructor
     */
    protected OMReportCellExpr(OMReportCellExpr newCell)
    {
        super(newCell);
    }

    /**
     * Converts a free label into an expression cell: the label's text becomes a constant formula
     * that replaces the expression taken over from the label.
     */
    protected OMReportCellExpr(OMReportCellLabel label)
    {
        super(label);
        // The expression is rebuilt from the label text, so what the cell displays is the label
        // text, not any expression the label already carried.
        OMReportExpression expr = OMConstantFormula.fromText(getI18n(), label.getText(), true);
        setExprEx(expr);
    }

    //============================================================================
    //  Methods
    //============================================================================


    //----------------------------------  DBGTraceable  ----------------------------------

    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMReportCellExpr.class);
    /**
     * Return the class id of this instance
     * @return class id
     */
    public int getDebugClassID()
    {
        return DBG_CLASS_ID;
    }


    //----------------------------------  Construction  ----------------------------------

    /**
     * Returns an exact a copy of the current object (but with no father).
     */
    public OMReportCell createByCopy()
    {
        // The copy constructor keeps no father, so the result must be inserted into a container
        // before it takes part in layout or sorting.
        return new OMReportCellExpr(this);
    }

    //----------------------------------  Property access  ----------------------------------

    /**
     * Is this cell a section?
     * @return true if this cell is a section cell.
     */
    public boolean isSection()
    {
        if(DBGMain.isEnabled(8, this)) DBGMain.log(8, this, "(ReportCell) OMReportCellExpr.isSection", null);
        return isSectionCell();
    }

    /**
     * Get the expression of this cell.
     * <p>
     * When a cell has a Block symbol applied using the Breaks menu, this cell is
     * displayed in the header bar of the corresponding section in jin.
     * The function result is the expression used in this cell.
     * @return The expression of this cell.
     */
    public ReportExpression getExpr()
    {
        if(DBGMain.isEnabled(8, this)) DBGMain.log(8, this, "(ReportCell) OMReportCellExpr.getExpr", null);
        // A data report object is resolved to the expression it references and a data template
        // yields null, so callers must handle a null result.
        return OMReportDictionary.getSDKExpr(getExprEx());
    }

    /**
     * Get the nested expression of this cell.
     * <p> Nested expressions are available only on queries with hierarchies.
     * When a cell displays an expression using a hierarchy, it is partialy
     * nested. If a cell is partially nested, one of its nested expression is
     * passed in all the header of sections. If a cell is not partialy nested, nothing
     * is proposed in this list.
     *
     * @return The nested expression, null if no nested expression.
     */
    public ReportExpression getNestedExpr()
    {
        if(DBGMain.isEnabled(8, this)) DBGMain.log(8, this, "(ReportCell) OMReportCellExpr.getNestedExpr", null);
        return getNestedExprEx();
    }

    /**
     * Set the expression of this cell.
     * <p>
     * This methods overide the current value and nested expression of this cell.
     * @param expr The expression of this cell.
     */
    public void setExpr(ReportExpression expr)
    {
        if(DBGMain.isEnabled(8, this)) DBGMain.log(8, this, "(ReportCell) OMReportCellExpr.setExpr expr=" + expr, null);
        if(expr==null) throw new NullPointerException();
        // Any ReportExpression not built by this object model fails this cast with a
        // ClassCastException.
        OMReportExpression ex = (OMReportExpression)expr;
        // if this expression is not a formula, then create a value
        if (!(ex instanceof OMFormulaExpression))
        {
            // Non-formula expressions are wrapped so the cell always holds either a formula or a
            // value expression; formulas are stored as given.
            ex = new OMValueExpression(ex);
        }
        // Replacing the expression also drops any nested expression the cell had.
        setExprEx(ex);
    }

    public String toString()
    {
         return getText();
    }

    public com.torvevia.rebean.wi.FreeCell toFreeCell()
    {
        // The label is built from this cell before the block id is moved, so it starts from this
        // cell's state.
        OMReportCellLabel label = new OMReportCellLabel(this);
        label.setBlockId(getBlockId());
        // Only one of the two cells may carry the block id, so it is moved to the label before the
        // swap.
        setBlockId(0); // clear block from original cell before calling replaceReportElement
        // A cell with no father is only converted; the converted label is returned but not
        // inserted anywhere.
        if (_father != null)
        {
            _father.replaceReportElement(this, label);
        }
        return label;
    }

    /**
     * Return the direction of the sort of this cell, if any
     * @return the direction of the sort of this cell.
     */
    public int getSort()
    {
        // Sorting is stored on the section, so only a section cell placed directly in an
        // OMReportSection can report one.
        OMReportElementContainer father = getFatherEx();
        if (isSectionCell() && father instanceof OMReportSection)
        {
            OMSortElement sort = ((OMReportSection)father).findSortFor(this);
            if (sort != null)
            {
                return sort.getSign();
            }
        }
        // 0 means no sort, either because none is registered or because the cell is not a section
        // cell.
        return 0;
    }

    /**
     * Set the direction of the sort for this cell.
     * <br>To set no sort direction for this cell pass 0 as the parameter.
     * @param direction The new direction of the sort for this cell
     */
    public void setSort(int direction)
    {
        OMReportElementContainer father = getFatherEx();
        // Outside a section this call does nothing, even for a non-zero direction.
        if (isSectionCell() && father instanceof OMReportSection)
        {
            ((OMReportSection)father).removeSort(this);
            // only directions 1 and 2 add a new sort
            if (direction == 2 || direction == 1)
            {
                ((OMReportSection)father).addSort(this, direction);
            }
        }
    }
}
