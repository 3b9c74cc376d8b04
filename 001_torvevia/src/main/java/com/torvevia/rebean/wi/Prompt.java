/*
 * A prompt exposes its answer in three sets, default, previous and current, each readable as plain
 * strings or as ValueFromLov entries, and values are entered or removed in either form.
 */
package com.torvevia.rebean.wi;

/**
 * A prompt that asks the user for values before a query runs
 */
public interface Prompt
{
    public String getID();

    public String getName();

    public PromptType getType();

    public ObjectType getObjectType();

    public String getInputFormat();

    public boolean requireAnswer();

    public boolean isOptional();

    public boolean isConstrained();

    public boolean isRowIndexed();

    public boolean hasLOV();

    public Lov getLOV();

    public DataProvider[] getDataProviders();

    public String[] getDefaultValues();

    public String[] getPreviousValues();

    public String[] getCurrentValues();

    public void enterValues(String[] values);

    public void removeValues(String[] values);

    public ValueFromLov[] getDefaultValuesFromLov();

    public ValueFromLov[] getPreviousValuesFromLov();

    public ValueFromLov[] getCurrentValuesFromLov();

    /**
     * enterValues is overloaded for strings and for ValueFromLov, while removal uses two names:
     * removeValues for strings and removeValuesFromLov for list entries.
     */
    public void enterValues(ValueFromLov[] values);

    public void removeValuesFromLov(ValueFromLov[] values);

    public void clearPreviousValues();
}
