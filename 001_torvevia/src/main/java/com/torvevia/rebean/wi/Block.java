package com.torvevia.rebean.wi;

/**
 * A block of a report as the server describes it.
 */
public interface Block
{
    /**
     * Blocks looks a block up by this ID, by name or by index.
     */
    public String getID();

    public String getName();

    public BlockType getType();
}
