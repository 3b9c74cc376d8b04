/*
 * Creates page formats, prompts and contexts. Prompts and contexts can each be built from a source
 * object or from a name with an optional id and type; prompts can also be built from a name alone.
 */
package com.torvevia.wp.xml;

public abstract interface XMLLoadFactory
{
  public abstract XMLPageFormat createPageFormat();
  
  public abstract XMLPrompt createPrompt(Object source);
  
  public abstract XMLPrompt createPrompt(String name, String id);
  
  public abstract XMLPrompt createPrompt(String name, String id, String type);
  
  public abstract XMLPrompt createPrompt(String name);
  
  public abstract XMLContext createContext(Object source);
  
  public abstract XMLContext createContext(String name, String id);
  
  public abstract XMLContext createContext(String name, String id, String type);
}
