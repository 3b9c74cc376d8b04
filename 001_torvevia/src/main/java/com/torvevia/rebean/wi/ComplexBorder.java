package com.torvevia.rebean.wi;

/**
 * Border with one simple border per side.
 */
public interface ComplexBorder extends Border
{
    /**
     * Each side is its own SimpleBorder, so the four sides can differ.
     */
    public SimpleBorder getTop();

    public SimpleBorder getBottom();

    public SimpleBorder getLeft();

    public SimpleBorder getRight();

    public SimpleBorder toSimple();
}
