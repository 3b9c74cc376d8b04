package com.torvevia.rebean.wi;

import java.io.Serializable;

/**
 * A value taken from a list of values, with the index of its row
 */
public class ValueFromLov implements Serializable
{
    /**
     * Both fields are final and set only in the constructor, so the hash of a stored instance
     * cannot change.
     */
    private final String rowIndex;
    private final String value;

    public ValueFromLov(String rowIndex, String value)
    {
        this.rowIndex = rowIndex;
        this.value = value;
    }

    public String getRowIndex()
    {
        return rowIndex;
    }

    public String getValue()
    {
        return value;
    }

    /**
     * Two values from a list are equal when both the row index and the value are equal. A null
     * row index counts as the empty one, which is what most callers put for a value without a row.
     */
    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;
        if (!(obj instanceof ValueFromLov))
            return false;
        ValueFromLov other = (ValueFromLov) obj;
        // new ValueFromLov(null, "a") equals new ValueFromLov("", "a"); the value is compared
        // null-safely.
        return rowIndexOrEmpty().equals(other.rowIndexOrEmpty())
            && (value == null ? other.value == null : value.equals(other.value));
    }

    public int hashCode()
    {
        // Uses rowIndexOrEmpty just as equals does, so null and empty row indexes hash alike.
        // Example: row "1" with a null value gives 49 * 31 = 1519.
        return rowIndexOrEmpty().hashCode() * 31 + (value == null ? 0 : value.hashCode());
    }

    private String rowIndexOrEmpty()
    {
        return rowIndex == null ? "" : rowIndex;
    }
}
