/*
 * An ordered collection of a document's data providers, reachable by index or name. It creates,
 * duplicates, moves and deletes providers, runs or generates every query, purges results and
 * contexts, and carries out data source and universe changes.
 */
package com.torvevia.rebean.wi;

/**
 * The data providers of a document
 */
public interface DataProviders
{
    public int getCount();

    public DataProvider getItem(int index);

    public DataProvider getItem(String name);

    public DataProvider createDP(String dataSourceID, int index);

    /**
     * Among the edits, only duplicate declares REException.
     */
    public DataProvider duplicate(int index) throws REException;

    public void move(int indexFrom, int indexTo);

    public void deleteDP(int index);

    public void deleteDP(String name);

    public void runQueries();

    public void runQueries(boolean setAsDefaultValues);

    public void generateQueries();

    public void purgeAll();

    public void purgeAll(boolean onlyPrompts);

    public void clearContexts();

    public Query findQueryFromConditionID(String conditionID);

    public CharacterView getView(OutputFormatType outputFormat);

    public CharacterView getResultAsXML() throws REException;

    public CharacterView getDPResultsAsXML() throws REException;

    /**
     * Data source changes and universe changes share one shape: a can-change check, a change call
     * with a mapping flag, a must-fill test, a getter for the mapping and a setter that takes no
     * arguments.
     */
    public boolean getCanChangeDataSource();

    public void changeDataSource(String oldDataSourceID, String newDataSourceID, boolean mapping);

    public boolean mustFillChangeDataSourceMapping();

    public ChangeDataSourceMapping getChangeDataSourceMapping();

    public void setChangeDataSourceMapping();

    public boolean getCanChangeUniverse();

    public void changeUniverse(String oldUniverseID, String newUniverseID, boolean mapping);

    public boolean mustFillChangeUniverseMapping();

    public ChangeUniverseMapping getChangeUniverseMapping();

    public void setChangeUniverseMapping();
}
