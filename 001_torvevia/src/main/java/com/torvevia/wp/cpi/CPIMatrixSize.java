package com.torvevia.wp.cpi;

import java.io.Serializable;

/**
 * Matrix size.<br>
 * This class defines a size of information in a matrix.
 */
public class 
CPIMatrixSize 
implements Serializable
{
  public int _height;
  public int _width;

  public 
  CPIMatrixSize() 
  {
    _height		= 0;
    _width		= 0;
  }


  public
  CPIMatrixSize(int iHeight, int iWidth) 
  {
    _height		= iHeight;
    _width 		= iWidth;
  }


  /**
   * Copies the height and the width from the given size.
   */
  public 
  CPIMatrixSize(CPIMatrixSize iSize) 
  {
    _height		= iSize._height;
    _width 		= iSize._width;
  }


  /** 
   * Compares this object against the specified object.
   * @param iObject the object to compare with.
   * @return true if the objects are the same, false otherwise.
   */
  public boolean
  equals(Object iObject)
  {
    if ((iObject instanceof CPIMatrixSize) == false)
    {
      return false;
    }

    if (iObject == this)
    {
      return true;
    }

    CPIMatrixSize size = (CPIMatrixSize)iObject;
    
    // Two sizes are equal only when both height and width match.
    return (size._height == _height) && (size._width == _width);
  } // equals


  /**
   * Returns a string representation of the object.
   * @return a string representation of the object.
   */
  public String
  toString() 
  {

    StringBuffer buffer = new StringBuffer("{height=").append(_height);
    buffer.append(", width=").append(_width).append('}');

    return buffer.toString();
  } // toString


} // End of class
