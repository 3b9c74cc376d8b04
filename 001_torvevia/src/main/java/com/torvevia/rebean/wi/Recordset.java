/*
 * A cursor over the result of a data provider: getCellObject takes only a column, so it reads the
 * current row, which setRow, first, last, next and previous move.
 */
package com.torvevia.rebean.wi;

/**
 * The rows of the result of a data provider
 */
public interface Recordset
{
    public int getRowCount();

    public int getColumnCount();

    public String getColumnName(int column) throws REException;

    public Class getColumnType(int column) throws REException;

    public String getColumnDataSourceObjectID(int column);

    public Object getCellObject(int column) throws REException;

    public int getRow();

    public void setRow(int index);

    public int getDirection();

    public void setDirection(int direction);

    public boolean isFirst();

    public boolean isLast();

    public void first();

    public void last();

    public boolean next();

    public boolean previous();

    public void close();
}
