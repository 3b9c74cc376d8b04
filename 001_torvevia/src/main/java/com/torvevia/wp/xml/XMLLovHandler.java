/*
 * Adds a load factory, creation of XMLLov receivers and a prompt display callback to XMLHandler.
 */
package com.torvevia.wp.xml;

import java.util.Vector;

public abstract interface XMLLovHandler
  extends XMLHandler
{
  public abstract XMLLoadFactory getFactory();
  
  public abstract XMLLov createLov();
  
  public abstract void displayPrompts(Vector prompts, Vector contexts);
}
