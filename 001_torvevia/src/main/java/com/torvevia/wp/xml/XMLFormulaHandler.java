package com.torvevia.wp.xml;

/**
 * Callbacks through which XMLFormula hands over a parsed formula and variable changes, and obtains
 * the data dictionary to fill.
 */
public abstract interface XMLFormulaHandler extends XMLHandler
{
  public abstract void addFormula(String paramString);

  public abstract void addVariable(String paramString);

  public abstract void updateVariable(String paramString);

  public abstract void removeVariable(String paramString);

  public abstract XMLDataSource getDocDict();
}
