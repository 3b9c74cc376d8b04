/*
 * Exposes a group's name and its ID, both as strings.
 */
package com.torvevia.wp.xml;

public abstract interface XMLGroup
{
  public abstract String getName();
  
  public abstract String getID();
}
