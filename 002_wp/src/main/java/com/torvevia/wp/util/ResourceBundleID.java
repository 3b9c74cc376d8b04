package com.torvevia.wp.util;

/**
 * Base class for strongly named enumerated values.  This
 * implementation combines the use of enumerated values with the identification of a
 * particular i18n resource bundle.
 * <p>
 * Functional Domain: Utilities
 *
 */
public class ResourceBundleID extends Enum
{
  // The base name of the resource bundle
  private final String baseName;
  
  // The incrementable unique ID
  private static int nextID;
  
  /**
   * Constructor.
   * 
   * @param name The display name of this instance
   * @param baseName The base name of the resource bundle
   */
  protected ResourceBundleID(String name, String baseName)
  {
    // IDs are handed out in construction order from 0 across every subclass. They stay unique and
    // dense, which lets ResourceManager use them as list indexes.
    super(nextID++, name);
    this.baseName = baseName;
  }

  /**
   * Return the base name of the bundle that this instance identifies.
   */
  public String getBaseName()
  {
    return baseName;
  }
}
