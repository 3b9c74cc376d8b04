package com.torvevia.rebean.wi;

/**
 * The prompts of a document or of a list of values
 */
public interface Prompts
{
    public int getCount();

    /**
     * Only the index form declares IndexOutOfBoundsException. The other two look up by name or by
     * ID.
     */
    public Prompt getItem(int index) throws IndexOutOfBoundsException;

    public Prompt getItem(String name);

    public Prompt getItemByID(String ID);
}
