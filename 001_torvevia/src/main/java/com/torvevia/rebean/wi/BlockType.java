package com.torvevia.rebean.wi;

/**
 * Type of a report block: the table types and the graph types share one value range.
 */
public abstract class BlockType extends com.torvevia.wp.util.Enum
{
    /**
     * Protected, so only the table and graph type subclasses define constants.
     */
    protected BlockType(int value, String name)
    {
        super(value, name);
    }
}
