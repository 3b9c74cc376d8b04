/*
 * Declares the ordered report expressions on one block axis, edited by appending, inserting at an
 * index, removing by index or value, replacing and clearing. It also gives access to the axis's
 * breaks, its sorts and its vertical and horizontal calculations.
 */
package com.torvevia.rebean.wi;

/**
 * An axis of a block: its expressions, breaks, sorts and calculations.
 */
public interface BlockAxis
{
    public void addExpr(ReportExpression expr);

    public void insertExpr(ReportExpression expr, int index);

    public void removeExprAt(int index);

    public void removeExpr(ReportExpression expr);

    public void replaceExprAt(int index, ReportExpression newExpr);

    public void removeAll();

    public int getCount();

    public ReportExpression getExpr(int index);

    public BlockBreak getBlockBreak();

    public BlockSort getBlockSort();

    public BlockCalculation getVBlockCalculation();

    public BlockCalculation getHBlockCalculation();
}
