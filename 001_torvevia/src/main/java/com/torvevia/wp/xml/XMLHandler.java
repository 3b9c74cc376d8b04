/*
 * Base callbacks for the loaders: XMLFunctions and XMLMap send documentLoadingError and stop, send
 * documentLoadingWarning and continue, or send documentLoaded(true).
 */
package com.torvevia.wp.xml;

public abstract interface XMLHandler
{
  public static final int OK = 0;
  public static final int ERROR = 1;
  public static final int PROMPTS = 2;
  public static final int CANCEL_PROMPTS = 3;
  public static final int CANCEL_CONTEXTS = 4;
  
  public abstract void setDocumentToken(XMLDocToken token);
  
  public abstract void documentLoadingError(XMLError error);
  
  public abstract void documentLoadingWarning(XMLError warning);
  
  public abstract void documentLoaded(boolean loaded);
  
  public abstract int getLoadStatus();
  
  public abstract void onStartLoad();
  
  public abstract void onEndLoad();
}
