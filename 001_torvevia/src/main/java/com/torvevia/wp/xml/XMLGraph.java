/*
 * Declares the setters through which a chart is configured: size, padding, 3D look, title, legend,
 * data look and palette, walls, and per-axis labels, scale, grid and markers, with addCell placing
 * cells at an int position.
 */
package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.cpi.CPIPalette;

import java.awt.Color;

public abstract interface XMLGraph
{
  /**
   * The first group of constants runs from 0 to 3, and the legend and wall groups reuse 0 to 2. A
   * constant from the wrong group therefore still compiles and cannot be told apart at run time;
   * pass the group that matches the parameter.
   */
  public static final int PRIMARY_VALUE = 0;
  public static final int SECONDARY_VALUE = 1;
  public static final int PRIMARY_ORDINAL = 2;
  public static final int SECONDARY_ORDINAL = 3;
  public static final int LEGEND_LEFT = 0;
  public static final int LEGEND_RIGHT = 1;
  public static final int LEGEND_BOTTOM = 2;
  public static final int WALL_LEFT = 0;
  public static final int WALL_RIGHT = 1;
  public static final int WALL_FLOOR = 2;
  
  public abstract void addCell(XMLCell cell, Object data, int position);
  
  public abstract void setEditGraphics(CPIGraphics graphics);
  
  public abstract void setSize(int width, int height);
  
  public abstract void set3DLook(boolean look3D);
  
  public abstract void setPadding(int padding);
  
  public abstract void setTitle(XMLCell title);
  
  public abstract void setLegendVisible(boolean visible);
  
  public abstract void setLegendPosition(int position);
  
  public abstract void setLegendLook(CPIGraphics look);
  
  public abstract void setLegendTitleLook(CPIGraphics look);
  
  public abstract void setDataShaped(boolean shaped);
  
  public abstract void setDataPalette(CPIPalette palette);
  
  /**
   * Both wall methods take the wall as a plain int, so the same overlap of values applies to them.
   */
  public abstract void setWallVisible(int wall, boolean visible);
  
  public abstract void setWallColor(int wall, Color color);
  
  public abstract void setDataVisible(boolean visible);
  
  public abstract void setDataLabelsVisible(boolean visible);
  
  public abstract void setValueInPercentage(boolean percentage);
  
  public abstract void setDataLook(CPIGraphics look);
  
  public abstract void setLabelLook(int axis, CPIGraphics look);
  
  public abstract void setValues(int axis, int values, CPIGraphics look);
  
  public abstract void setAxis(int axis, boolean visible, boolean labelsVisible, boolean ticksVisible, CPIGraphics look);
  
  /**
   * Shorter form of the setAxis above, without separate flags for labels and ticks.
   */
  public abstract void setAxis(int axis, boolean visible, CPIGraphics look);
  
  public abstract void setAxisTitle(int axis, XMLCell title);
  
  public abstract void setAxisScale(int axis, boolean logarithmic, boolean autoScale, boolean hasMin, double min, boolean hasMax, double max);
  
  public abstract void setAxisGrid(int axis, Color color);
  
  public abstract void setAxisMarker(int axis, int marker);
  
  public abstract void setVaryDataShape(boolean vary);
  
  public abstract void setDataShapeBorderColor(Color color);
}
