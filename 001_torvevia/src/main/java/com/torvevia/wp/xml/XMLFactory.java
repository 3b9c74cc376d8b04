package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPIFactory;

/**
 * This class is a simple factory specially designed for XML
 * implementation.
 *
 */
public class XMLFactory extends CPIFactory
{
  /**
   * Constructor
   */
  protected XMLFactory()
  {
  }

  /**
   *  Allows to create a default factory in a class loading dependant way.
   */
  public static void setDefaultFactory()
  {
    // Installs a new XMLFactory as the shared CPIFactory; getXMLFactory relies on this, since its
    // cast fails if another factory type was installed.
    CPIFactory.setFactory(createFactory());
  }

  /**
   *  Factory basic implementation.
   */
  protected static CPIFactory createFactory()
  {
    return new XMLFactory();
  }

  /**
   * Provides singleton access to the factory.
   */
  public static XMLFactory getXMLFactory()
  {
    // Throws ClassCastException if the installed factory is not an XMLFactory.
    return ( XMLFactory ) CPIFactory.getCPIFactory();
  }

  /**
   * Document token mode
   */
  private int tokenMode = 0;

  /**
   * The value is passed to the provider when a drill bar document is requested; it starts at 0.
   */
  public int getTokenMode()
  {
    return tokenMode;
  }

  public void setTokenMode( int tokenMode )
  {
    this.tokenMode = tokenMode;
  }

}
