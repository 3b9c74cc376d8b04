package com.torvevia.wp.xml;

/**
 * General utility methods for converting to an XML view.
 * <p>
 * Functional Domain: XML Support
 *
 */

public class XMLConverter
{
  /**
   * Prevent Construction
   */
  private XMLConverter()
  {
  }

  /**
   * Return an XML encoded (yes/no) string based on a given boolean.  This method ensures
   * consistency of boolean xml values.
   *
   * @return "yes" if param is true, "no" otherwise
   */
  public static String toYesNo(boolean value)
  {
    // Always lowercase "yes" or "no", so every boolean in the XML is written the same way.
    return value ? "yes" : "no";
  }
}
