/*
 * Callbacks that XMLFunctions drives: each object returned by createFuncCatalog or createOpCatalog
 * comes back as the catalog argument of addFunction or addOperator.
 */
package com.torvevia.wp.xml;

public abstract interface XMLFunctionsHandler
  extends XMLHandler
{
  public abstract Object createFuncCatalog(int id, String caption);
  
  public abstract Object createOpCatalog(String caption);
  
  public abstract void addFunction(Object catalog, int id, String name, String uname, String hint, String syntax, String returnType, boolean visible, String guid);
  
  public abstract void addOperator(Object catalog, int id, String caption, String hint, String syntax);
}
