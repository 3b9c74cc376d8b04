package com.torvevia.wp.om;

/**
 * Describes a chart type -- and provides access to axis specific information (used by drilling
 * algorithm, for instance)
 * 
 *
 */
public interface OMChartType 
{

  /**
   * Returns the chart type family. @see OMChart
   * @return the family
   */
  int getFamily();

  /**
   * Returns whether this is a 2D or 3D chart. @see OMChart
   * @return True if 3D.
   */
  boolean is3D();

  /**
   * Returns whether this is a 3D Look chart. @see OMChart
   * @return True if 3D Look.
   */
  boolean is3DLook();
  
  /**
   * Returns the Bar form. @see OMChart
   * @return the form
   */
  int getForm();

	/**
	 * Returns the XML name.
	 *
	 * @return the XML name
	 */
	String getXmlName();
  
  /**
   * Returns whether this is an horizontal or vertical chart. @see OMChart
   * @return True if horizontal.
   */
  boolean isHorizontal();

  /**
   * Returns whether this is a pie. @see OMChart
   * 
   * @return True if pie.
   */
  boolean isPie();

  /**
   * Returns the Z axis type. @see OMChart
   * @return the Z axis type
   */
  int getZAxisType();

  /**
   * Returns the X axis type. @see OMChart
   * @return the X axis type
   */
  int getXAxisType();

  /**
   * Returns the Y axis type. @see OMChart
   * @return the Y axis type
   */
  int getYAxisType();

  /**
   * @return which dimension axis holds the measures
   */
  int getXTableDimensionAxis();

  /**
   * Returns the sort axis. 
   * @return the sort axis
   */
  int getSortAxis(boolean isReport);

  /**
   * Returns the sort axis. 
   * @return the sort axis
   */
  int getSortAxisForBlockAxis(int iBlockAxisType);
}
