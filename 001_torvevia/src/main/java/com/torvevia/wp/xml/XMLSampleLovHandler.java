/*
 * An XMLHandler that also receives each sample value with its list id.
 */
package com.torvevia.wp.xml;

public abstract interface XMLSampleLovHandler extends XMLHandler
{
  public abstract void addValue(String lovID, String value);
}
