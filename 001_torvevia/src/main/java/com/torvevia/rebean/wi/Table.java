/*
 * Shapes the table form of a block, with lengths in its unit. It covers padding and spacing, an
 * alternating row color set together with its frequency, and header and footer visibility and
 * repetition on every page. It also gives the header, body and footer decorations, looks up cells
 * by ID, and returns horizontal and vertical block calculations for a cell.
 */
package com.torvevia.rebean.wi;

import java.awt.Color;

/**
 * A table representation of a block.
 */
public interface Table extends Representation, Unit
{
    public double getCellPadding();

    public void setCellPadding(double cellPadding);

    public double getCellSpacing();

    public void setCellSpacing(double cellSpacing);

    public Decoration getBodyTableDecoration();

    /**
     * Frequency and color are set in one call but read back by separate getters.
     */
    public void setAlternateColor(int frequency, Color altColor);

    public int getAlternateColorFrequency();

    public Color getAlternateColor();

    public boolean isHeaderVisible();

    public void setHeaderVisible(boolean show);

    public boolean isFooterVisible();

    public void setFooterVisible(boolean show);

    public Decoration getHeaderDecoration();

    public Decoration getBodyDecoration();

    public Decoration getFooterDecoration();

    public boolean isHeaderOnEveryPage();

    public void setHeaderOnEveryPage(boolean b);

    public boolean isFooterOnEveryPage();

    public void setFooterOnEveryPage(boolean b);

    public TableCell getTableCell(String cellID);

    public BlockCalculation getHBlockCalculation(TableCell tableCell);

    public BlockCalculation getVBlockCalculation(TableCell tableCell);
}
