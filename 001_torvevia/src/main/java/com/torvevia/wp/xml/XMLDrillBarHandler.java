package com.torvevia.wp.xml;

/**
 * This Interface is used to store information from <code>drillBar</code>
 * resulting XML documents.
 *
 * @see XMLDrillBar
 */
public interface XMLDrillBarHandler extends XMLHandler
{
  /**
   * Adds a drill filter
   *
   * @param key the filter key
   * @param caption the displayed name
   * @param value the applied value
   * @param rawValue the raw applied value
   * @param qualif the qualification of the filtered object
   * @param inQuery true if the filter is in the query, false otherwise
   */
  public void addDrillFilter( String key,
                              String caption,
                              String value,
                              String rawValue,
                              String qualif,
                              boolean inQuery );

  /**
   * Create an hierarchy
   *
   * @param key the hierarchy key
   * @param caption the displayed name
   * @return the usercontext data for the hierarchy
   */
  public Object createHierarchy( String key,
                              String caption);
  /**
   * Create a dimension
   *
   * @param drillContext the user context data	
   * @param key the dimension key
   * @param caption the displayed name
   * @param displayValue the description
   * @param filterValue the filter value
   * @param ambiguous the flag for ambiguous dimension
   * @param inScope the flag for a dimension in scope
   */
  public void createDimension( Object drillContext,
                              String key,
                              String caption,
                              String displayValue,
                              String filterValue,
                              boolean ambiguous,
                              boolean inScope);
}
