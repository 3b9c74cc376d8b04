/*
 * Holds the scope of a query as a ScopeLevel plus an indexed list of data source objects, which
 * can be added, read, removed one at a time or cleared.
 */
package com.torvevia.rebean.wi;

/**
 * The scope of analysis of a query
 */
public interface Scope
{
    public ScopeLevel getScopeLevel();

    public void setScopeLevel(ScopeLevel level);

    public void addScopeObject(DataSourceObject object);

    public DataSourceObject getScopeObject(int index);

    public void removeScopeObject(DataSourceObject object);

    public int getScopeObjectCount();

    public void removeAllScopeObjects();
}
