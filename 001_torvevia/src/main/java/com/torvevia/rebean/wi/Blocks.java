package com.torvevia.rebean.wi;

/**
 * The blocks of a report as the server describes them.
 */
public interface Blocks
{
    public int getCount();

    public Block getItem(int index);

    /**
     * Looks up by name; use getItemByID for an ID.
     */
    public Block getItem(String name);

    public Block getItemByID(String id);
}
