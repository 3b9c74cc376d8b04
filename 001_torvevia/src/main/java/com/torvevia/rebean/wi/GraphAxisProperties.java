/*
 * Sets up one graph axis: linear or logarithmic scale, optional bounds, its label, its value
 * labels, its grid, its marker frequency and number formats by index.
 */
package com.torvevia.rebean.wi;

/**
 * An axis of a graph: scale, label, values and grid.
 */
public interface GraphAxisProperties extends Decoration
{
    public boolean isNumeric();

    public boolean isLogarithmic();

    public void setLogarithmic(boolean b);

    /**
     * hasMinValue and hasMaxValue are overloaded: with no argument they return whether the bound
     * is on, and with a boolean they switch it.
     */
    public boolean hasMinValue();

    public void hasMinValue(boolean b);

    /**
     * Each bound has an int form and a double form with a Graph suffix.
     */
    public int getMinValue();

    public void setMinValue(int value);

    public double getMinValueGraph();

    public void setMinValueGraph(double value);

    public boolean hasMaxValue();

    public void hasMaxValue(boolean b);

    public int getMaxValue();

    public void setMaxValue(int value);

    public double getMaxValueGraph();

    public void setMaxValueGraph(double value);

    public GraphTitle getLabel();

    public GraphAxisValues getValues();

    public GraphGrid getGrid();

    public int getMarkerFrequency();

    public void setMarkerFrequency(int freq);

    public FormatNumber getFormatNumber(int index);

    public void setFormatNumber(int index, FormatNumber formatNumber);
}
