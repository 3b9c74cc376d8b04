package com.torvevia.wp.cpi;

/**
 * CPILongLife
 */
public interface 
CPILongLife 
{
  /**
   * Called to end the object's life; what is released is left to each implementation.
   */
  public void
  die();


} // End of class
