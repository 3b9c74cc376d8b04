package com.torvevia.rebean.wi;

/**
 * How a block is shown: a table, a form or a graph.
 */
public interface Representation
{
    public BlockType getType();

    public Representation setType(BlockType type);

    public ReportBlock getBlock();
}
