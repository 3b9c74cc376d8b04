package com.torvevia.wp.om;

import com.torvevia.rebean.wi.FreeCell;
import com.torvevia.rebean.wi.ReportCell;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;

/**
 * Report Element: cell that displays a fixed text.
 */
public class OMReportCellLabel extends OMReportCell implements FreeCell
{
    //============================================================================
    //  Construction functions
    //============================================================================

    /**
     * Constructor for building a cell.
     * @param i18n The internationnalisation services
     * @param text The text of the cell
     */
    public OMReportCellLabel(OMI18n i18n, String text)
    {
        // The text is kept in a constant formula, so a label shares the expression storage of
        // every other cell.
        super(i18n, new OMConstantFormula(i18n, text), false, false);
    }


    /**
     * Copy constructor.
     * The new cell has no father.
     * @param cell The cell to duplicate
     */
    protected OMReportCellLabel(OMReportCellLabel cell)
    {
        super(cell);
        if (DBGMain.isEnabled(8, this)) DBGMain.log(8, this, "(FreeCell) OMReportCellLabel() label=" + cell, null);
    }

    /**
     * Converts an expression cell into a free label that shows the expression's text.
     */
    protected OMReportCellLabel(OMReportCellExpr expr)
    {
        super(expr);
        // getExpr can return null for a data template, in which case the label gets an empty text.
        setText(expr.getExpr() == null ? "" : expr.getExpr().toString());
    }


    //============================================================================
    //  Methods
    //============================================================================


    //----------------------------------  DBGTraceable  ----------------------------------

    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMReportCellLabel.class);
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
     * @return a duplicate of this cell
     */
    public OMReportCell createByCopy()
    {
        return new OMReportCellLabel(this);
    }

    //----------------------------------  Property access  ----------------------------------


    public String toString()
    {
         return getText();
    }


    //----------------------------------  FreeCell  ----------------------------------


    /**
     * Get the value displayed by this cell.
     * @return value that the cell contains
     */
    public String getValue()
    {
        if(DBGMain.isEnabled(8, this)) DBGMain.log(8, this, "(FreeCell) OMReportCellLabel.getValue", null);
        return(getText());
    }

    /**
     * Sets the value of this cell, this is the text that will be displayed.
     * @param value the new value to be set on this cell
     */
    public void setValue(String value)
    {
        if(DBGMain.isEnabled(8, this)) DBGMain.log(8, this, "(FreeCell) OMReportCellLabel.setValue value=" + value, null);
        // The value of an edited label is given by the edited text
        if(value==null) throw new NullPointerException();
        setText(value);
    }

    /**
     * Mirror of OMReportCellExpr.toFreeCell: the block id moves to the new cell and the new cell
     * replaces this one in the father.
     */
    public ReportCell toReportCell()
    {
        OMReportCellExpr expr = new OMReportCellExpr(this);
        expr.setBlockId(getBlockId());
        // Only one of the two cells may carry the block id, so it is cleared here before the swap.
        setBlockId(0); // clear block from original cell before calling replaceReportElement
        if (_father != null)
        {
            _father.replaceReportElement(this, expr);
        }
        return expr;
    }
}
