/*
 * Sets up the data labels of a graph: shown or hidden, shaped or not, and their text orientation.
 */
package com.torvevia.rebean.wi;

/**
 * The data labels of a graph.
 */
public interface GraphData extends Decoration
{
    public boolean isVisible();

    public void setVisible(boolean b);

    public boolean isShaped();

    public void setShaped(boolean b);

    public FontOrientation getOrientation();

    public void setOrientation(FontOrientation o);
}
