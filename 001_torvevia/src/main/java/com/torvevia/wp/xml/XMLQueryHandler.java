/*
 * Declares what a query loader exposes: its factory, filter and prompt handlers, data-provider
 * container and dictionary. It also looks up queries per data provider, adds objects to a query or
 * its scope, and clears or adds SQL nodes.
 */
package com.torvevia.wp.xml;

public abstract interface XMLQueryHandler extends XMLHandler
{
  public abstract XMLLoadFactory getFactory();

  public abstract XMLQueryFilterHandler getQueryFilterHandler();

  public abstract XMLPromptHandler getPromptHandler();

  public abstract XMLDataProviderContainer getDPContainer();

  public abstract XMLDataSource getDocDict();

  public abstract XMLCadenzaQuery getQuery(Object dataProvider);

  public abstract void addObjectToQuery(String key, XMLCadenzaQuery query);

  public abstract void addObjectToScope(String key, XMLCadenzaQuery query);

  public abstract void clearSQL(Object dataProvider);

  public abstract Object addSQLNode(Object parent, Object dataProvider, String displayName, String sql, boolean hasParameters);
}
