/*
 * A query node holding result objects, a scope, an optional condition tree and sorts, with row and
 * time limits and its generated SQL readable as text.
 */
package com.torvevia.rebean.wi;

/**
 * A query: its result objects, scope, condition and sorts
 */
public interface Query extends QueryNode
{
    public String getName();

    public int getResultObjectCount();

    public DataSourceObject getResultObject(int index);

    public void addResultObject(DataSourceObject object);

    public void removeResultObject(DataSourceObject object);

    public void removeAllResultObjects();

    public Scope getScope();

    public String getSQL();

    public boolean hasCondition();

    public ConditionContainer getCondition();

    public ConditionContainer createCondition(LogicalOperator operator);

    public ConditionContainer copyCondition(ConditionContainer container);

    public void removeCondition();

    public QuerySorts getQuerySorts();

    public boolean getDuplicatedRows();

    public void setDuplicatedRows(boolean duplicatedRows);

    public int getMaxRowsRetrieved();

    public void setMaxRowsRetrieved(int rows);

    public int getMaxRetrievalTime();

    public void setMaxRetrievalTime(int time);

    /**
     * resetContexts is overloaded: without an argument it reads the flag, with a boolean it sets
     * it, unlike the get and set pairs used elsewhere here.
     */
    public boolean resetContexts();

    public void resetContexts(boolean reset);

    public PromptOrder getPromptOrder();
}
