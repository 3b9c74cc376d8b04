/*
 * Declares a standalone report cell that is also a decoration and can be attached to other
 * elements. It has size, padding and auto-fit settings, a number format, its alerters, and flags
 * for repeating and for showing when empty.
 */
package com.torvevia.rebean.wi;

/**
 * A cell of a report, outside any table.
 */
public interface Cell extends ReportElement, Decoration, Attachable
{
    public boolean isAutoFitWidth();

    public void setAutoFitWidth(boolean autoFit);

    public boolean isAutoFitHeight();

    public void setAutoFitHeight(boolean autoFit);

    public double estimateMinimalHeight();

    public double getWidth();

    public void setWidth(double size);

    public double getHeight();

    public void setHeight(double size);

    public double getHorizontalPadding();

    public void setHorizontalPadding(double size);

    public double getVerticalPadding();

    public void setVerticalPadding(double size);

    /**
     * Overloaded: with no argument it reads the flag, and with a boolean it sets it.
     */
    public boolean repeatOnEveryPage();

    public void repeatOnEveryPage(boolean b);

    public boolean isShowWhenEmpty();

    public void setShowWhenEmpty(boolean b);

    public FormatNumber getFormatNumber();

    public void setFormatNumber(FormatNumber r);

    public Alerters getAlerters();
}
