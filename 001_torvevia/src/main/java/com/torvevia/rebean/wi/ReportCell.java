/*
 * A cell bound to a report expression, with a nested expression, a content type, section and
 * custom formula flags, and conversion to a free cell.
 */
package com.torvevia.rebean.wi;

/**
 * A cell that shows an expression.
 */
public interface ReportCell extends Cell
{
    public ReportExpression getExpr();

    public ReportExpression getNestedExpr();

    public void setExpr(ReportExpression expr);

    public boolean isSection();

    public boolean isCustomFormula();

    public CellContentType getContentType();

    public void setContentType(CellContentType t);

    public FreeCell toFreeCell();
}
