/*
 * Sets up a graph legend: shown or hidden, and placed left, right or at the bottom.
 */
package com.torvevia.rebean.wi;

/**
 * The legend of a graph.
 */
public interface Legend extends Decoration
{
    public boolean isVisible();

    public void setVisible(boolean b);

    public LegendPosition getPosition();

    public void setPosition(LegendPosition position);
}
