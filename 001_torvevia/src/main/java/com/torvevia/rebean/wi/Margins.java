/*
 * Holds the four page margins as doubles and extends Unit, as Form and Graph also do.
 */
package com.torvevia.rebean.wi;

/**
 * Margins of a page.
 */
public interface Margins extends Unit
{
    public double getTop();

    public void setTop(double top);

    public double getBottom();

    public void setBottom(double bottom);

    public double getLeft();

    public void setLeft(double left);

    public double getRight();

    public void setRight(double right);
}
