/*
 * Declares the ordered breaks on a block axis: each is created from an expression, found or
 * removed by expression or index, and reordered by moving it from one index to another.
 */
package com.torvevia.rebean.wi;

/**
 * The breaks of a block axis.
 */
public interface BlockBreak
{
    public BreakElement createBreakElement(ReportExpression expression);

    public void removeBreak(int index);

    public void removeBreak(ReportExpression expression);

    public void removeAll();

    public int getCount();

    public BreakElement getBreakElement(int index);

    public BreakElement findBreak(ReportExpression expression);

    public void move(int from, int to);
}
