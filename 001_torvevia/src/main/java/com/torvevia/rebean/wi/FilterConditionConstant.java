package com.torvevia.rebean.wi;

/**
 * A constant value of a filter condition
 */
public interface FilterConditionConstant extends FilterConditionValue
{
    public String getValue();

    public void setValue(String value);

    /**
     * Sets the value from a list of values instead of typing text with setValue.
     */
    public ValueFromLov getValueFromLov();

    public void setValueFromLov(ValueFromLov value);
}
