/*
 * Shows a block as a form with label and value decorations over a cell matrix; rows can alternate
 * a color, set together with its frequency in one call.
 */
package com.torvevia.rebean.wi;

import java.awt.Color;

/**
 * A form representation of a block.
 */
public interface Form extends Representation, Unit
{
    public Decoration getLabelDecoration();

    public Decoration getValueDecoration();

    public CellMatrix getCells();

    public TableCell getTableCell(String cellID);

    public void setAlternateColor(int frequency, Color altColor);

    public int getAlternateColorFrequency();

    public Color getAlternateColor();
}
