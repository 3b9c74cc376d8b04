package com.torvevia.wp.xml;

/**
 * This Interface is used to store information from <code>filter</code>
 * element in resulting XML documents.
 */
public interface XMLFilterHandler extends XMLHandler
{
  /**
   * Returns the data source that will be used to store information from
   * prompts.
   *
   * @return A <code>XMLPromptHandler</code> object
   *
   * @see XMLDataSource
   */
  public XMLPromptHandler getPromptHandler();
  /**
   * The userContext object is handed back unchanged to the handler's implementation.
   */
  public XMLWhereCondition createWhere( Object userContext );

  /**
   * Creates a filter tied to the given where condition; inQuery marks whether the filter is part
   * of the query.
   */
  public XMLFilterCondition createFilter(String key, String caption, String qualification,
                                         boolean inQuery, XMLWhereCondition whereCond );
  public XMLAdvancedFilter createAdvancedFilter(String text, boolean inQuery);

  public XMLSetOperatorCondition createSetOperator(String operator);
}
