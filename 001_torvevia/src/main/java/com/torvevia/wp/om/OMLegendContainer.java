/*
 * Declares how a report item exposes its legend: a read-only decoration plus a visibility flag and
 * a position that can both be changed.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.Decoration;
import com.torvevia.rebean.wi.LegendPosition;

public abstract interface OMLegendContainer
{
  public abstract Decoration getLegendDecoration();

  public abstract boolean isLegendVisible();

  public abstract void setLegendVisible(boolean visible);

  public abstract LegendPosition getLegendPosition();

  public abstract void setLegendPosition(LegendPosition position);
}
