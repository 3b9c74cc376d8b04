package com.torvevia.rebean.wi;

/**
 * Axis of a block: the table axes and the graph axes share one value range.
 */
public abstract class AxisType extends com.torvevia.wp.util.Enum
{
    /**
     * Protected, so only subclasses define axis constants.
     */
    protected AxisType(int value, String name)
    {
        super(value, name);
    }
}
