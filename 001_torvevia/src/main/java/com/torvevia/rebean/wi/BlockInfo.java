package com.torvevia.rebean.wi;

/**
 * Block information of a report.
 */
public interface BlockInfo
{
    /**
     * Blocks offers lookups only, by index, name or ID.
     */
    public Blocks getBlocks();
}
