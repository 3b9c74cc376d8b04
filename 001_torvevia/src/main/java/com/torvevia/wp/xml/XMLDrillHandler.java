package com.torvevia.wp.xml;

/**
 * This Interface is used to store information from <code>drill</code>
 * resulting XML documents.
 */
public interface XMLDrillHandler extends XMLHandler
{
  /**
   * Gets the data source to store dictionary information
   * into.
   *
   * @return A dictionary data source
   */
  public XMLDataSource getDictionary();

  /**
   * Removes all information from the data source
   */
  public void clearDictionnary();

  /**
   * Indicates that all information were send from the
   * Intelligence Server
   */
  public void dictionnaryLoaded();
}
