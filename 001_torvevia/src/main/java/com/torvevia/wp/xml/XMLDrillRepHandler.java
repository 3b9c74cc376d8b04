package com.torvevia.wp.xml;

/**
 * This Interface is used to store information from
 * <code>drill report list</code> XML documents.
 *
 * @see XMLDrillRepParser
 */
public interface XMLDrillRepHandler extends XMLHandler
{
  /**
   * Removes all drill reports from this handler
   */
  public void clearDrillReports();

  /**
   * Removes all drill light reports from this handler
   */
  public void clearDrillLightReports();
  
  /**
   * Stores a report identifier
   *
   * @param rid the identifier of the report
   */
  public void addDrillReport( String rid );

  /**
   * Stores a light report identifier
   *
   * @param rid the identifier of the report
   */
  public void addDrillLightReport( String rid );  
}
