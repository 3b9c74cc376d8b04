/*
 * Declares a receiver for a list of values, with setters for its object, id, display type,
 * refresh, delegation and chunk state. Data is added in one of three ways: flat, into rows from
 * createRow, or under a header.
 */
package com.torvevia.wp.xml;

import java.util.Date;

public abstract interface XMLLov
{
  public static final int SORT_DEFAULT = 0;
  public static final int SORT_DOWN = 1;
  public static final int SORT_UP = 2;
  
  public abstract void setLovObject(String object);
  
  public abstract void setLovId(String id);
  
  public abstract void setLovDisplayType(String displayType);
  
  public abstract void setLovRefreshable(boolean refreshable);
  
  public abstract void setDelegated(boolean delegated);
  
  public abstract void setLastRefreshDate(String date);
  
  public abstract void setLastRefreshTime(Date time);
  
  public abstract void setHasPrompt(boolean hasPrompt);
  
  public abstract void addValue(String value);
  
  public abstract void setChunkAttributes(boolean chunked, int chunkSize, int chunkCount, String pattern, int first, int last, int total, int current);
  
  public abstract void setPartialResult(boolean partial);
  
  public abstract Object createRow(String id);
  
  public abstract void addHeader(String header);
  
  public abstract void addValue(String value, Object row);
  
  /**
   * A literal null second argument selects this overload over addValue(String, Object), because
   * String is the more specific type. To pass a null row, use an Object-typed variable.
   */
  public abstract void addValue(String header, String value);
}
