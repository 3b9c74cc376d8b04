/*
 * Page setup of a report, changed through its margins, orientation, paper size and a paper width
 * and height given as doubles; it also extends Unit.
 */
package com.torvevia.rebean.wi;

/**
 * The page setup of a report.
 */
public interface PageInfo extends Unit
{
    public Margins getMargins();

    public Orientation getOrientation();

    public void setOrientation(Orientation ori);

    public PaperSize getPaperSize();

    public void setPaperSize(PaperSize ps);

    public double getPaperSizeWidth();

    public void setPaperSizeWidth(double pow);

    public double getPaperSizeHeight();

    public void setPaperSizeHeight(double poh);
}
