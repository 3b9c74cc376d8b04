package com.torvevia.rebean.wi;

import java.awt.Color;

/**
 * The grid of a graph axis.
 */
public interface GraphGrid
{
    public boolean isVisible();

    public void setVisible(boolean b);

    /**
     * Uses java.awt.Color, as the graph wall colour does.
     */
    public Color getColor();

    public void setColor(Color color);
}
