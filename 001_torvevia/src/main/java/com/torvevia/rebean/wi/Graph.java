/*
 * Describes a block drawn as a graph: its title, its legend, one set of axis properties per axis,
 * its data labels, its size and padding, its 3D look and the walls behind the plot.
 */
package com.torvevia.rebean.wi;

import java.awt.Color;

/**
 * A graph representation of a block.
 */
public interface Graph extends Representation, Decoration, Unit
{
    public GraphTitle getTitle();

    public Legend getLegend();

    /**
     * Takes a GraphAxis, X, Y or Z, to choose whose properties are returned.
     */
    public GraphAxisProperties getAxis(GraphAxis type);

    public GraphData getData();

    public double getWidth();

    public void setWidth(double width);

    public double getHeight();

    public void setHeight(double height);

    public double getPadding();

    public void setPadding(double padding);

    public boolean is3DLook();

    /**
     * set3DLook is the only setter for either flag; is3D is read-only here.
     */
    public boolean is3D();

    public void set3DLook(boolean b3DLook);

    public boolean isLeftWallVisible();

    public void setLeftWallVisible(boolean visible);

    public boolean isRightWallVisible();

    public void setRightWallVisible(boolean visible);

    public boolean isBottomWallVisible();

    public void setBottomWallVisible(boolean visible);

    public Color getWallColor();

    public void setWallColor(Color color);

    public boolean isValueInPercentage();

    public void setValueInPercentage(boolean percentage);
}
