/*
 * Gives one batch of a list of values, read by index, with the batch name, batch index and first
 * and last flags. Each entry can be read as a string, a multi-column row or a ValueFromLov, and
 * has default and selection flags.
 */
package com.torvevia.rebean.wi;

/**
 * One batch of the values of a list of values
 */
public interface Values
{
    public String getName();

    public int getIndex();

    public boolean isFirst();

    public boolean isLast();

    public boolean isMultiColumns();

    public int getCount();

    /**
     * Declares IndexOutOfBoundsException for an index outside 0 to getCount() minus one.
     */
    public String getValue(int index) throws IndexOutOfBoundsException;

    public RowValue getRowValue(int index);

    public ValueFromLov getValueFromLov(int index);

    public boolean isDefault(int index);

    public boolean isSelected(int index);

    public boolean wasSelected(int index);
}
