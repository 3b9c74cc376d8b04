/*
 * Collects a filter condition's operator, member and constant strings, and exposes its data
 * provider.
 */
package com.torvevia.wp.xml;

public interface XMLFilterCondition
{
  public void setXmlOperator(String xmlOperator);
  public void addXmlMember( String xmlMember );
  public void addXmlConstant( String xmlConstant );
  public Object getDataProvider();
}
