/*
 * Gives row-and-column access to a block of table cells placed by its vertical and horizontal zone
 * and break; rows and columns are inserted several at a time but removed one at a time.
 */
package com.torvevia.rebean.wi;

/**
 * A zone of cells of a table or a form.
 */
public interface CellMatrix
{
    public Representation getRepresentation();

    public int getRowCount();

    public int getColumnCount();

    public TableCell getCell(int row, int column);

    public VZoneType getVZoneType();

    public HZoneType getHZoneType();

    public BreakElement getVBreak();

    public BreakElement getHBreak();

    public void insertRow(int row, int count);

    public void insertColumn(int column, int count);

    public void removeRow(int row);

    public void removeColumn(int column);
}
