package com.torvevia.wp.cpi;

import java.io.Serializable;

/**
 * Matrix position.<br>
 * This class defines a position in a matrix of information.
 */
public class 
CPIMatrixPosition 
implements Serializable
{
  private static final long serialVersionUID = 6441005789365244201L;
  public int _row;
  public int _column;




  public 
  CPIMatrixPosition() 
  {
    _row 		= 0;
    _column 	= 0;
  }


  public
  CPIMatrixPosition(int iRow, int iColumn) 
  {
    _row 		= iRow;
    _column 	= iColumn;
  }


  public 
  CPIMatrixPosition(CPIMatrixPosition iPosition) 
  {
    // Copies row and column only; a CPIMatrixHit passed in gives a plain position.
    _row 		= iPosition._row;
    _column 	= iPosition._column;
  }


  public CPIMatrixPosition
  doCopy()
  {
    return new CPIMatrixPosition(this);
  }


  public void
  setPosition(int iRow, int iColumn)
  {
    _row 		= iRow;
    _column 	= iColumn;
  }


  public void
  setPosition(CPIMatrixPosition iPosition)
  {
    _row 		= iPosition._row;
    _column 	= iPosition._column;
  }


  /**
   * Compares this object against the specified object.
   * @param iObject the object to compare with.
   * @return true if the objects are the same, false otherwise.
   */
  public boolean
  equals(Object iObject)
  {
    if ((iObject instanceof CPIMatrixPosition) == false)
    {
      return false;
    }

    if (iObject == this)
    {
      return true;
    }

    CPIMatrixPosition position = (CPIMatrixPosition)iObject;
    
    // Any CPIMatrixPosition with the same row and column matches, so a plain position can equal a
    // hit while the hit, which also compares quadrant, bounds and target, does not equal it back.
    return (position._row == _row) && (position._column == _column);
  } // equals


  /**
   * Returns a hash code for the object, from the row and the column as equals compares them.
   * @return a hash code value for this object.
   */
  public int
  hashCode()
  {
    return (_row * 31) + _column;
  } // hashCode


  /**
   * Returns a string representation of the object.
   * @return a string representation of the object.
   */
  public String
  toString() 
  {

    StringBuffer buffer = new StringBuffer("(");
    buffer.append(_row).append(", ").append(_column);
    buffer.append(')');

    return buffer.toString();
  } // toString


} // End of class
