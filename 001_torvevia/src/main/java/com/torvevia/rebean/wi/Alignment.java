package com.torvevia.rebean.wi;

/**
 * Horizontal and vertical alignment and wrapping of a text or an image.
 */
public interface Alignment
{
    public HAlignmentType getHorizontal();

    public void setHorizontal(HAlignmentType type);

    public VAlignmentType getVertical();

    public void setVertical(VAlignmentType type);

    /**
     * Wrapping is a plain flag, separate from the two alignment types.
     */
    public boolean getWrapText();

    public void setWrapText(boolean wrap);
}
