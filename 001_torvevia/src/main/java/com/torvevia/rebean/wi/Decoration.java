/*
 * A read-write holder of a report element's font, alignment, attributes and a separate background
 * alignment, each with a get and set pair.
 */
package com.torvevia.rebean.wi;

/**
 * Font, alignment and attributes of a report element.
 */
public interface Decoration
{
    public Font getFont();

    public void setFont(Font font);

    public Alignment getAlignment();

    public void setAlignment(Alignment alignment);

    public Attributes getAttributes();

    public void setAttributes(Attributes attributes);

    public Alignment getBackgroundAlignment();

    public void setBackgroundAlignment(Alignment alignment);
}
