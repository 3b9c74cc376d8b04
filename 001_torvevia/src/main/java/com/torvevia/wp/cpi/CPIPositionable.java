package com.torvevia.wp.cpi;

import java.awt.Rectangle;

/**
 * Interface for objects that can be positioned and sized.
 *
 */
public interface 
CPIPositionable 
{
	public void
  setPosition(int iLeft, int iTop);

	public void
  moveBy(int iDx, int iDy);

	public void
  setSize(int iWidth, int iHeight);

	/**
	 * Returns the current bounds of the object, with its position and size.
	 */
	public Rectangle
  getExtent();


} // End of class
