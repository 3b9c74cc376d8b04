package com.torvevia.wp.cpi;

import java.io.InputStream;

/**
 * Abstract class for the resource loader.<br>
 * It does nothing but loading resource and returning the corresponding input stream.<br>
 * It has no knowledge on resource logicals and implementations.
 */
public abstract class 
CPILoader 
{
  /** defines the root directory for the path to the resource */
  protected String _directory = null;

  /** 
   * Constructor
   */
  public
  CPILoader(String iDirectory)
  {
    // The directory may be null; subclasses resolve resource paths against it.
    _directory		= iDirectory;
  } // Constructor


  /** 
   * Copy constructor
   */
  protected
  CPILoader(CPILoader iSource)
  {
    // Copies the directory reference, so a copy starts with the same root as its source.
    _directory		= iSource._directory;
  } // Copy constructor


  public void
  setDirectory(String iValue)
  {
    _directory = iValue;
  }


  /**
   * Copy the loader
   */
  public abstract CPILoader
  doCopy();
  

  /**
   * Get the stream on the resource
   */
  public abstract InputStream
  loadResource(String iPath);
  

} // End of class
