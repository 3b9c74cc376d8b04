package com.torvevia.rebean.wi;

/**
 * A title of a graph.
 */
public interface GraphTitle extends Decoration
{
    /**
     * Hiding a title is separate from clearing its text.
     */
    public boolean isVisible();

    public void setVisible(boolean b);

    public String getTitle();

    public void setTitle(String title);
}
