package com.torvevia.wp.xml;

/**
 * Callback for building a tree of save-as items and showing errors.
 */
public abstract interface XMLSaveAsHandler
{
  /**
   * The returned object is presumably passed back as parent for child items.
   */
  public abstract Object addItem(Object parent, String field1, String field2, String field3, String field4, String field5, String field6, String field7, String field8);

  public abstract void displayError(XMLError error);
}
