package com.torvevia.rebean.wi;

/**
 * How increased or decreased numbers are shown
 */
public interface TrackNumericDataOption extends TrackDataOption
{
    public double getThreshold();

    /**
     * Setting a threshold and applying it are separate calls.
     */
    public void setThreshold(double threshold);

    public void applyThreshold(boolean applyThreshold);
}
