package com.torvevia.rebean.wi;

/**
 * A context: the choice between several paths of a data source
 */
public interface Context
{
    public PromptType getType();

    public boolean requireAnswer();

    public String[] getAllValues();

    public String[] getPreviousValues();

    public String[] getCurrentValues();

    /**
     * The chosen values are given as strings, just as the all, previous and current values are
     * read.
     */
    public void enterValues(String[] values);

    public String[] getDescriptions();

    /**
     * index picks one entry of getDescriptions.
     */
    public String getDescription(int index);

    public DataProvider[] getDataProviders();
}
