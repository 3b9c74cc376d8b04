/*
 * Declares the ordered sorts on a block axis, each an expression with a SortType. Sorts are looked
 * up or removed by index or expression, reordered by moving them, and report their direction
 * through isHorizontal.
 */
package com.torvevia.rebean.wi;

/**
 * The sorts of a block axis.
 */
public interface BlockSort
{
    public SortElement createSortElement(ReportExpression expr, SortType type);

    public void removeSort(int index);

    public void removeSort(ReportExpression expr);

    public void removeAll();

    public int getCount();

    public SortElement getSortElement(int index);

    public SortElement findSort(ReportExpression expr);

    public boolean isHorizontal();

    public void move(int fromIndex, int toIndex);
}
