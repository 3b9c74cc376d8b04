/*
 * Adapts a CPIBorder held by a DecorationImpl to the SimpleBorder interface. Colour and style
 * calls go to the border and pass the decoration's father graphics; setColor and getSize also pass
 * the stored side. Sizes map between BorderSize and numeric style codes. toComplex puts a complex
 * border into the decoration and returns a wrapper around that decoration.
 */
package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;
import com.torvevia.wp.cpi.CPIBorder;
import com.torvevia.wp.cpi.CPIBorderComplex;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.cpi.CPIUtils;

import java.awt.Color;
import java.io.Serializable;

public class SimpleBorderImpl implements SimpleBorder, Serializable 
{
	private static Logger m_logger = Logger.getInstance(SimpleBorder.class.getName());
	
	/**
	 * The border.
	 */
	private CPIBorder       _border;
	/**
	 * The graphics which "holds" the border.
	 */	
	private DecorationImpl _graphics;
	/**
	 * setColor and getSize use this side; it stays TOP when the one-argument constructor builds
	 * the object.
	 */
	private int _side = CPIBorder.TOP;
	
// --------------------
// Constructors methods
// --------------------

	public SimpleBorderImpl(DecorationImpl graphics)
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("SimpleBorder() graphics=" + graphics);	

		_graphics  = graphics;				
		_border = graphics.getBorderEx(false);
	}
	public SimpleBorderImpl(DecorationImpl graphics, CPIBorder border, int side)
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("SimpleBorder() graphics=" + graphics + " border=" + border);	
		
		_graphics  = graphics;
		_border    = border;
		_side 	   = side;
	}
	
// ---------------------------------------------
// Implementation of the SimpleBorder interfaces
// ---------------------------------------------

	public Color getColor() 
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("getColor");	
			
		return _border.getColor(_graphics.getFather(), 0);
	}
	public void setColor(Color color)
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("setColor color=" + color);
			
		_border.setColor(color, _graphics.getFather(), _side);
	}
	/**
	 * Gets the width of all of a border's sides.
	 **/
	public BorderSize getSize() 
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("getSize");	

		// Style 2, 3 and 4 read as THIN, MEDIUM and THICK; any other code, such as 0 or 1, reads
		// as NONE.
		switch (_border.getStyle(_graphics.getFather(), _side))
		{
			case 2: return BorderSize.THIN;
			case 3: return BorderSize.MEDIUM;
			case 4: return BorderSize.THICK;
		}
		
		return BorderSize.NONE;
	}
	/**
	 * Sets the width of all of a border's sides.
	 **/
	public void setSize(BorderSize size)
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("setSize size=" + size);	
			
		CPIGraphics father = _graphics.getFather();
		
		// A null size needs a father graphics, or it throws NullPointerException; with a father
		// present, style 0 is set.
		if (size == null)
		{
			if (father == null)
				throw new NullPointerException();
				
			_border.setStyle(0);
			
			return;
		}

		// BorderSize value 1, 2 or 3 becomes style 2, 3 or 4; any other value sets style 1, which
		// getSize reads back as NONE.
		switch (size.value())
		{
			case 1:
				_border.setStyle(2);
				break;
			case 2:
				_border.setStyle(3);
				break;
			case 3:
				_border.setStyle(4);
				break;
			default:
				_border.setStyle(1);				
				break;
		}
	}
	/**
	 * Converts a SimpleBorder to a ComplexBorder.
	 **/
	public ComplexBorder toComplex()
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("toComplex");

		CPIBorderComplex complex = _border.turnToComplex();
		// The decoration now holds the complex border, while this object keeps its old _border
		// reference.
		_graphics.setBorder(complex);

		return new ComplexBorderImpl(_graphics);
	}

// --------------------
// Infrastructure stuff
// --------------------
	
	public boolean equals(Object paramObject)
	{
		if (paramObject == this)
			return true;

		if (!(paramObject instanceof SimpleBorderImpl))
			return false;

		SimpleBorderImpl simpleborder = (SimpleBorderImpl)paramObject;

		// Equality rests only on the wrapped borders; the decoration and side are not compared.
		return CPIUtils.equals(_border, simpleborder._border);
	}
	public String toString()
	{
		return CPIUtils.stdToString(this, SimpleBorder.class);
	}
}
