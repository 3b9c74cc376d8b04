/*
 * Adds callbacks for formula and variable changes, each named by a string, to the inherited
 * data-source listener.
 */
package com.torvevia.wp.om;

public interface OMDocDictListener extends OMDataSourceListener
{
   public void addFormula(String id);               
   public void addVariable(String name);
   public void updateVariable(String name);
   public void removeVariable(String name);
}
