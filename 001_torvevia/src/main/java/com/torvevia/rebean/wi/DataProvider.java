/*
 * One query-backed source of a document's data. It names and identifies the provider, reaches its
 * data source, parameter values and query, plain or combined, runs that query and returns results
 * per flow as recordsets, CSV or XML. Run details such as date, duration and row count sit beside
 * flags for partial and sampled results, and getSources and getDependents return untyped sets.
 */
package com.torvevia.rebean.wi;

import java.util.Date;
import java.util.Set;

/**
 * A data provider of a document: its query, its data source and its result
 */
public interface DataProvider
{
    public String getID();

    public String getName();

    public void setName(String name);

    public String getSourceName();

    public String getSource();

    public DataSource getDataSource() throws REException;

    public DataSourceParameterValues getDataSourceParameterValues();

    public Query getQuery() throws REException;

    public boolean hasCombinedQueries();

    public QueryContainer getCombinedQueries();

    public QueryContainer copyCombinedQueries(QueryContainer queryContainer);

    public void removeCombinedQueries();

    public QueryNode getQueryNode(String ID);

    public PromptOrder getPromptOrder(boolean unique);

    /**
     * The feature can be a DataProviderFeature or a ConditionOperatorFeature, since both implement
     * Feature.
     */
    public boolean isSupported(Feature feature);

    public boolean getMissingRows();

    public void setMissingRows(boolean missingRows);

    /**
     * runQuery, generateQuery and executeQuery all declare REException, while cancelQuery declares
     * only ServerException.
     */
    public void runQuery() throws REException;

    public void generateQuery() throws REException;

    public void executeQuery() throws REException;

    public void cancelQuery() throws ServerException;

    public boolean isQuerySubmitted();

    public void purge();

    public void purge(boolean purgePromptValues);

    public void clearContexts();

    public Date getDate();

    public int getDuration();

    public int getRowCount();

    public boolean isPartialResult();

    public boolean isSampledData();

    public DPExpression[] getResultExpressions();

    /**
     * flowIndex in getResult and in the CSV and XML views picks one of the getFlowCount flows;
     * these two calls declare ServerException and CommunicationException, not REException in
     * general.
     */
    public int getFlowCount() throws ServerException, CommunicationException;

    public Recordset getResult(int flowIndex) throws ServerException, CommunicationException;

    public void setChunkSize(int chunkSize);

    public CSVView getResultAsCSV(int flowIndex);

    public CharacterView getResultAsXML() throws REException;

    public CharacterView getResultAsXML(int flowIndex) throws REException;

    public CharacterView getDPResultsAsXML() throws REException;

    public CharacterView getDPResultsAsXML(int flowIndex) throws REException;

    public Set getSources();

    public Set getDependents();

    public boolean isIgnoredForRefresh();

    public boolean getFilterModified();

    public void setFilterModified(boolean modified);
}
