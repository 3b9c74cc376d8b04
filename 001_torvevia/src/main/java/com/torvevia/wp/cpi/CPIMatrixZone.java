package com.torvevia.wp.cpi;

import java.io.Serializable;

/**
 * Matrix zone.<br>
 * This class defines a zone in a matrix of information.
 */
public class 
CPIMatrixZone 
implements Serializable
{
  public int _row;
  public int _column;

  public int _height;
  public int _width;




  public 
  CPIMatrixZone() 
  {
    _row 		= 0;
    _column 	= 0;
    _height 	= 0;
    _width 		= 0;
  }


  public
  CPIMatrixZone(int iRow, int iColumn, int iHeight, int iWidth) 
  {
    _row 		= iRow;
    _column 	= iColumn;
    // The constructor takes height before width, and so do the fields, so the width and height
    // arguments must not be swapped.
    _width 		= iWidth;
    _height 	= iHeight;
  }


  public 
  CPIMatrixZone(CPIMatrixPosition iPosition) 
  {
    _row 		= iPosition._row;
    _column 	= iPosition._column;
    _height 	= 0;
    _width 		= 0;
  }


  public 
  CPIMatrixZone(CPIMatrixSize iSize) 
  {
    _row		= 0;
    _column		= 0;
    _height		= iSize._height;
    _width 		= iSize._width;
  }


  public 
  CPIMatrixZone(CPIMatrixZone iZone) 
  {
    _row		= iZone._row;
    _column		= iZone._column;
    _height		= iZone._height;
    _width 		= iZone._width;
  }


  public boolean
  isEmpty()
  {
    // A zone with zero rows or zero columns holds no position, whatever its origin.
    return (_height == 0) || (_width == 0);
  }


  public boolean
  contains(CPIMatrixPosition iPosition)
  {
    // Bounds are half-open: a zone at row 2 with height 3 holds rows 2, 3 and 4 but not 5, and
    // columns work the same way.
    return ((iPosition._row 	>= _row) &&
		    (iPosition._row 	< (_row + _height)) &&
		    (iPosition._column >= _column) &&
		    (iPosition._column < (_column + _width)));
  }


  /** 
   * Compares this object against the specified object.
   * @param iObject the object to compare with.
   * @return true if the objects are the same, false otherwise.
   */
  public boolean
  equals(Object iObject)
  {
    if ((iObject instanceof CPIMatrixZone) == false)
    {
      return false;
    }

    if (iObject == this)
    {
      return true;
    }

    CPIMatrixZone zone = (CPIMatrixZone)iObject;

    return (zone._row == _row) &&
	   (zone._column == _column) &&
	   (zone._height == _height) &&
	   (zone._width == _width);
  } // equals


  /**
   * Returns a string representation of the object.
   * @return a string representation of the object.
   */
  public String
  toString() 
  {

    StringBuffer buffer = new StringBuffer("{pos=(");
    buffer.append(_row).append(", ").append(_column);
    buffer.append("), height=").append(_height);
    buffer.append(", width=").append(_width).append('}');

    return buffer.toString();
  } // toString


} // End of class
