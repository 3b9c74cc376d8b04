package com.torvevia.wp.xml;

/**
 * The callbacks a query loader uses to reach its factory, its handlers, its data sources and query
 * objects, and to build SQL nodes.
 */
public abstract interface XMLQueryHandler extends XMLHandler
{
  public abstract XMLLoadFactory getFactory();

  public abstract XMLQueryFilterHandler getQueryFilterHandler();

  public abstract XMLPromptHandler getPromptHandler();

  public abstract XMLDataProviderContainer getDPContainer();

  public abstract XMLDataSource getDocDict();

  public abstract XMLCadenzaQuery getQuery(Object paramObject);

  public abstract void addObjectToQuery(String paramString, XMLCadenzaQuery paramXMLCadenzaQuery);

  public abstract void addObjectToScope(String paramString, XMLCadenzaQuery paramXMLCadenzaQuery);

  public abstract void clearSQL(Object paramObject);

  /**
   * Nodes are passed as untyped Objects, so the implementation decides what they are.
   */
  public abstract Object addSQLNode(Object paramObject1, Object paramObject2, String paramString1, String paramString2, boolean paramBoolean);
}
