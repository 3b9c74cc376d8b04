/*
 * Extends a matrix row and column with a quadrant bit mask, an arbitrary target object and an
 * optional rectangle. Constructors start the quadrant at 0 (undefined) unless one is given, with
 * target and bounds null. The copy constructor, which doCopy uses, duplicates the rectangle but
 * shares the target reference. equals adds quadrant, bounds and target to the base row and column
 * comparison.
 */
package com.torvevia.wp.cpi;

import java.awt.Rectangle;

/**
 * Matrix hits.<br>
 *
 */
public class 
CPIMatrixHit extends CPIMatrixPosition
{
  /**
   * Bit flags, as decoded in toString: 1 top, 4 bottom, 2 left, 8 right, 0x10 center. Several may
   * be combined, and 0 means undefined.
   */
  public int 	_quadrant;
  private Object  _target;
  private Rectangle _bounds;


  public 
  CPIMatrixHit() 
  {
    super();
    _quadrant 		= 0;
    _target		= null;
    _bounds		= null;
  }


  public
  CPIMatrixHit(int iRow, int iColumn) 
  {
    super(iRow, iColumn);
    _quadrant 		= 0;
    _target		= null;
    _bounds		= null;
  }


  public
  CPIMatrixHit(int iRow, int iColumn, int iQuadrant) 
  {
    super(iRow, iColumn);
    _quadrant 		= iQuadrant;
    _target		= null;
    _bounds		= null;
  }


  public 
  CPIMatrixHit(CPIMatrixPosition iPosition) 
  {
    super(iPosition);
    _quadrant 		= 0;
    _target		= null;
    _bounds		= null;
  }


  public 
  CPIMatrixHit(CPIMatrixPosition iPosition, int iQuadrant) 
  {
    super(iPosition);
    _quadrant 		= iQuadrant;
    _target		= null;
    _bounds		= null;
  }


  public 
  CPIMatrixHit(CPIMatrixHit iHit) 
  {
    super(iHit);
    _quadrant 		= iHit._quadrant;
    _target		= iHit._target;
    // A new Rectangle is made so that resizing the copy's bounds cannot alter the source hit.
    _bounds		= ((iHit._bounds == null) ? null : new Rectangle(iHit._bounds));
  }


  public CPIMatrixPosition
  doCopy()
  {
    // Declared to return CPIMatrixPosition so that it overrides the base doCopy. Callers cast the
    // result to reach the hit fields.
    return new CPIMatrixHit(this);
  }


  public int
  getQuadrant()
  {
    return _quadrant;
  }


  public void
  setQuadrant(int iQuadrant)
  {
    _quadrant = iQuadrant;
  }


  public Rectangle
  getBounds()
  {
    // Returns the stored rectangle itself, so changing it changes this hit. setBounds(Rectangle)
    // likewise keeps the caller's reference.
    return _bounds;
  }


  public void
  setBounds(Rectangle iBounds)
  {
    _bounds = iBounds;
  }


  public void
  setBounds(int iX, int iY, int iWidth, int iHeight)
  {
    _bounds = new Rectangle(iX, iY, iWidth, iHeight);
  }


  public Object
  getTarget()
  {
    return _target;
  }


  public void
  setTarget(Object iTarget)
  {
    _target = iTarget;
  }


  /** 
   * Compares this object against the specified object.
   * @param iObject the object to compare with.
   * @return true if the objects are the same, false otherwise.
   */
  public boolean
  equals(Object iObject)
  {
    // Running the instanceof test first also rejects null.
    if ((iObject instanceof CPIMatrixHit) == false)
    {
      return false;
    }

    if (iObject == this)
    {
      return true;
    }

    CPIMatrixHit hit = (CPIMatrixHit)iObject;

    // The inherited hashCode uses only row and column, which stays consistent here because hits
    // that are equal also have equal positions.
    return ((super.equals(iObject) && (hit._quadrant == _quadrant)) && CPIUtils.equals(_bounds, hit._bounds)) && CPIUtils.equals(_target, hit._target);
  } // equals


  /**
   * Returns a string representation of the object.
   * @return a string representation of the object.
   */
  public String
  toString() 
  {

    StringBuffer buffer = new StringBuffer("{");
    // Counts the names already written, so that " | " goes only between names. For example,
    // quadrant 5 gives "TOP | BOTTOM" and 0x12 gives "LEFT | CENTER".
    int nb = 0;

    buffer.append(super.toString());

    buffer.append(", quandrant=").append(_quadrant).append(" (");

    // quadrant bits: 1 top, 4 bottom, 2 left, 8 right, 0x10 center
    if (_quadrant == 0)
    {
      buffer.append("UNDEFINED");
    }
    else
    {
      // Names print in a fixed order of top, bottom, left, right, center. Bits above 0x10 are
      // ignored, so 0x20 alone prints empty parentheses.
      if ((_quadrant & 1) != 0)
      {
        buffer.append("TOP");
        nb++;
      }
      if ((_quadrant & 4) != 0)
      {
        if (nb > 0)
        {
          buffer.append(" | ");
        }
        buffer.append("BOTTOM");
        nb++;

      }
      if ((_quadrant & 2) != 0)
      {
        if (nb > 0)
        {
          buffer.append(" | ");
        }
        buffer.append("LEFT");
        nb++;
      }
      if ((_quadrant & 8) != 0)
      {
        if (nb > 0)
        {
          buffer.append(" | ");
        }
        buffer.append("RIGHT");
        nb++;
      }
      if ((_quadrant & 0x10) != 0)
      {
        if (nb > 0)
        {
          buffer.append(" | ");
        }
        buffer.append("CENTER");
        nb++;
      }
    }

    buffer.append("), bounds=").append(_bounds);
    buffer.append(", target=").append(_target);
    buffer.append(")}");

    return buffer.toString();
  } // toString


} // End of class
