/*
 * Receives XMLMap's entries. Each returned object becomes addIndex's parent for nested INDEX
 * elements, and a null return skips that subtree.
 */
package com.torvevia.wp.xml;

public abstract interface XMLMapHandler
  extends XMLHandler
{
  public abstract Object addReport(String name, String rid, String ref, boolean hasChildren);
  
  public abstract Object addReport(String name, String rid, String ref, boolean hasChildren, String orgName);
  
  public abstract Object addIndex(String caption, String ref, Object parent, boolean hasChildren);
}
