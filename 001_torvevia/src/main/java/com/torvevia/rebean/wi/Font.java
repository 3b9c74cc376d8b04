/*
 * Describes a decoration font by name, size and style, where style is given as int flags.
 */
package com.torvevia.rebean.wi;

/**
 * Font of a decoration.
 */
public interface Font
{
    public String getName();

    public void setName(String name);

    public int getSize();

    public void setSize(int size);

    public int getStyle();

    public void setStyle(int flags);
}
