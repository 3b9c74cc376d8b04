/*
 * Declares the look of a decoration: background and foreground colours, a border, a skin, and a
 * background image given as a URL or a resource, with its display mode and alignment.
 */
package com.torvevia.rebean.wi;

import java.awt.Color;

/**
 * Colors, border and background image of a decoration.
 */
public interface Attributes
{
    public Color getBackground();

    public void setBackground(Color color);

    public Color getForeground();

    public void setForeground(Color color);

    public Border getBorder();

    public String getBackgroundImageURL();

    public void setBackgroundImageURL(String url);

    public String getBackgroundImageResource();

    public void setBackgroundImageResource(String resource);

    public Skin getSkin();

    public void setSkin(Skin skin);

    public ImageDisplayMode getBackgroundImageDisplayMode();

    public void setBackgroundImageDisplayMode(ImageDisplayMode dispMode);

    public Alignment getBackgroundAlignment();
}
