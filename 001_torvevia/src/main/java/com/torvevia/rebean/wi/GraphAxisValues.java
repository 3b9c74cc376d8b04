package com.torvevia.rebean.wi;

/**
 * The values shown along a graph axis.
 */
public interface GraphAxisValues
{
    /**
     * Same FontOrientation type as the data labels in GraphData.
     */
    public FontOrientation getOrientation();

    public void setOrientation(FontOrientation orientation);

    public int getFrequency();

    public void setFrequency(int freq);
}
