package com.torvevia.rebean.wi;

import java.awt.Color;

/**
 * Border whose sides all look the same.
 */
public interface SimpleBorder extends Border
{
    public Color getColor();

    public void setColor(Color color);

    public BorderSize getSize();

    public void setSize(BorderSize size);

    public ComplexBorder toComplex();
}
