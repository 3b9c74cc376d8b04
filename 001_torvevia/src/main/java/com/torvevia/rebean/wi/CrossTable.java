/*
 * Fetches cell blocks by vertical and horizontal zone, optionally narrowed to a pair of breaks,
 * and shows, hides or decorates an extra header.
 */
package com.torvevia.rebean.wi;

/**
 * A cross table.
 */
public interface CrossTable extends Table
{
    public CellMatrix getCellMatrix(VZoneType vZone, HZoneType hZone);

    public CellMatrix getCellMatrix(VZoneType vZone, HZoneType hZone, BreakElement vBreak, BreakElement hBreak);

    public boolean isExtraHeaderVisible();

    public void setExtraHeaderVisible(boolean b);

    public Decoration getExtraHeaderDecoration();
}
