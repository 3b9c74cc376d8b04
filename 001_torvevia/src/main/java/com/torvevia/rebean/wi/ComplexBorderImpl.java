package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;
import com.torvevia.wp.cpi.CPIBorder;
import com.torvevia.wp.cpi.CPIBorderComplex;
import com.torvevia.wp.cpi.CPIUtils;

import java.io.Serializable;

/*
* The ComplexBorder class.
*/
public class ComplexBorderImpl implements ComplexBorder, Serializable {

  private DecorationImpl _graphics;
  private CPIBorderComplex _border;
  private static Logger m_logger = Logger.getInstance(ComplexBorder.class.getName());

  /**
    * Public Constructor.
    *
    * @exclude
    */
  public ComplexBorderImpl(DecorationImpl graphics) {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("ComplexBorder() graphics=" +graphics) ;
    }
    _graphics = graphics;
    // Assumes the decoration currently holds a complex border; otherwise this cast throws
    // ClassCastException.
    _border = (CPIBorderComplex)graphics.getBorderEx();
  }

  /**
    * Get the top border.
    *
    * @return The top border.
    */
  public SimpleBorder getTop() {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("getTop") ;
    }
    // The third argument identifies the side: 1 left, 2 right, 3 top, 4 bottom, matching the four
    // getters.
    return new SimpleBorderImpl(_graphics,_border.getTop(),CPIBorder.TOP);
  }

  /**
    * Get the bottom border.
    *
    * @return The bottom border.
    */
  public SimpleBorder getBottom() {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("getBottom") ;
    }
    return new SimpleBorderImpl(_graphics,_border.getBottom(),CPIBorder.BOTTOM);
  }

  /**
    * Get the left border.
    *
    * @return The left border.
    */
  public SimpleBorder getLeft() {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("getLeft") ;
    }
    return new SimpleBorderImpl(_graphics,_border.getLeft(),CPIBorder.LEFT);
  }

  /**
    * Get the right border.
    *
    * @return The right border.
    */
  public SimpleBorder getRight() {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("getRight") ;
    }
    return new SimpleBorderImpl(_graphics,_border.getRight(),CPIBorder.RIGHT);
  }



  /**
    * .
    * Turns all the four sides except one to Nothing so that the Border style becomes the simple one.
    * This operation allows a global operation at document or chart level.
      *
    * @return the valid SimpleBorder.
    */
  public SimpleBorder toSimple() {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("toSimple") ;
    }
    // Converts the border and installs the result on the decoration, so this ComplexBorderImpl no
    // longer reflects the decoration's border afterwards.
    CPIBorder simpleBorder = _border.turnToSimple();
    _graphics.setBorder(simpleBorder);
    // Uses the top-side identifier 3 for the resulting simple border.
    return new SimpleBorderImpl(_graphics, simpleBorder, CPIBorder.TOP);
  }


  /**
    * Compare the current object and o object.
    *
    * @param o object to test.
    * @return true if equal.
    */

  public boolean equals (Object o) {
    if (o == this)
      return true;
    if (!(o instanceof ComplexBorderImpl))
      return false;
    ComplexBorderImpl oo = (ComplexBorderImpl) o;
    // Equality depends only on the border value, not on the owning decoration. hashCode is not
    // overridden to match.
    return CPIUtils.equals(_border, oo._border);
  }


  /**
    * Display value of ComplexBorder.
    *
    * @return the string.
    *
    * @see Object#toString
    */
  public String toString() {
    return CPIUtils.stdToString(this, ComplexBorder.class);
  }
}
