package com.torvevia.wp.xml;

/**
 * The specific type of a TDC mode.
 */
public class XMLTdcMode
{
  /** Automatic trackdata capture mode */
  public static XMLTdcMode DTC_MODE_AUTO = new XMLTdcMode("auto");

  /** Manual trackdata capture mode */
  public static XMLTdcMode DTC_MODE_MANUAL = new XMLTdcMode("manual");

  /** Disable trackdata capture mode */
  public static XMLTdcMode DTC_MODE_DISABLE = new XMLTdcMode("disable");

  /** setting the current data  as a reference entry.*/
  public static XMLTdcMode DTC_MODE_SET_AS_REFERENCE = new XMLTdcMode("set_as_ref");
    
  private final String name;

  /**
   * Protected, so only the constants above and subclasses create instances; callers compare by
   * identity.
   */
  protected XMLTdcMode(String name)
  {
    this.name = name;
  }

  /**
   * Returns the mode's name, as given to the constructor.
   */
  public String toString()
  {
    return this.name;
  }
}
