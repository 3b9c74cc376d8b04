package com.torvevia.rebean.wi;

/**
 * A report element that holds other report elements.
 */
public interface ReportElementContainer extends ReportElement
{
    public ReportElement copyReportElement(ReportElement element);

    public void removeReportElement(ReportElement element);

    public void removeReportElementAt(int index);

    public void removeAllChildren();

    /**
     * Width is in the unit given by getUnit.
     */
    public double getWidth();
}
