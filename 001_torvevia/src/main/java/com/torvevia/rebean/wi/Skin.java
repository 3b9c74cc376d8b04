/*
 * Describes a named background image with a display mode. writeXml appends its XML to a
 * StringBuffer the caller supplies, using a given background color. It also accepts property
 * change listeners.
 */
package com.torvevia.rebean.wi;

import java.awt.Color;
import java.beans.PropertyChangeListener;

/**
 * A named background image.
 */
public interface Skin
{
    public String getName();

    public void setName(String sName);

    public ImageDisplayMode getDisplayMode();

    public void writeXml(StringBuffer bfXMLFrom, Color backgroundColor);

    public void addPropertyChangeListener(PropertyChangeListener l);

    public void removePropertyChangeListener(PropertyChangeListener l);
}
