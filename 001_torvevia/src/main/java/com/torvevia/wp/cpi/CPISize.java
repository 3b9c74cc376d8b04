package com.torvevia.wp.cpi;

/**
 * A <code>CPISize</code> specifies a size as an elementary resource.
 *
 */
public class CPISize {
  /**
   * main constructor
   *
   * @param width the width in pixels
   * @param height the height in pixels
   * @param padding the padding in pixels
   * @param spacing the spacing in pixels
   */
  public CPISize(int width, int height, int padding, int spacing) {
    m_iWidth = width;
    m_iHeight = height;
    m_iPadding = padding;
    m_iSpacing = spacing;
  }

  /**
   * Returns the width
   *
   * @return the width in pixels
   */
  public int getWidth() {
    return m_iWidth;
  }

  /**
   * Returns the height
   *
   * @return the height in pixels
   */
  public int getHeight() {
    return m_iHeight;
  }

  /**
   * Returns the padding
   *
   * @return the padding in pixels
   */
  public int getPadding() {
    return m_iPadding;
  }

   /**
   * Returns the spacing
   *
   * @return the spacing in pixels
   */
  public int getSpacing() {
    return m_iSpacing;
  }

  /**
   * Spacing has no setter, so it keeps the value given to the constructor. No setter checks its
   * value, so negative sizes are accepted.
   */
  public void setWidth(int width) {
    m_iWidth = width;
  }

  public void setHeight(int height) {
    m_iHeight = height;
  }

  public void setPadding(int padding) {
    m_iPadding = padding;
  }

  private int m_iWidth;
  private int m_iHeight;
  private int m_iPadding;
  private int m_iSpacing;
}
