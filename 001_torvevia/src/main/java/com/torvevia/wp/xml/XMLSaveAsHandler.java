/*
 * Callbacks: addItem takes one item's fields under a parent object and returns an Object;
 * displayError receives an XMLError.
 */
package com.torvevia.wp.xml;

public abstract interface XMLSaveAsHandler
{
  public abstract Object addItem(Object parent, String type, String name, String id, String description, String owner, String fileSize, String corpCategIds, String persCategIds);

  public abstract void displayError(XMLError error);
}
