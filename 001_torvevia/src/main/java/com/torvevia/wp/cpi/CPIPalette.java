/*
 * Keeps up to MAX_COLOR colors in a fixed array, with _size marking how many leading slots are in
 * use. setColor grows _size to the highest index written, and apply copies another palette into a
 * new array. setDefaultValue fills slots from the TPP provider's default palette background
 * colors. equals compares the size and each used slot.
 */
package com.torvevia.wp.cpi;

import com.torvevia.wp.tpi.TPPFactory;
import com.torvevia.wp.xml.IXMLWriteable;
import com.torvevia.wp.xml.XMLWriter;

import java.awt.Color;
import java.io.IOException;
import java.io.Serializable;

/**
 *	Class to set,change,get color values from/to palette  
 */
public class 
CPIPalette 
implements Serializable, IXMLWriteable
{
	/**
	 * Not final. Array allocation and the index checks read it at call time.
	 */
	public static int 	MAX_COLOR = 32;
	private Color	  	_color[];
	/**
	 * Count of leading slots in use. Slots below it may still be null.
	 */
	private int			_size = 0;

	public 
	CPIPalette()
	{
		_color = new Color[MAX_COLOR];
	}


	public
	CPIPalette(CPIPalette iPalette)
	{
		  // apply allocates the array itself, so this constructor depends on it rather than on the
		  // default constructor.
		  apply(iPalette);
	}


  public CPIPalette
  doCopy()
  {
		return new CPIPalette(this);
	}


  public void
  apply(CPIPalette iPalette)
  {
		if (iPalette == null)
			return;
		// Applying a palette to itself would replace the array before reading from it, which would
		// lose its colors, so it is refused.
		if (iPalette == this)
		{
			System.out.println("Do not apply palette on itSelf ");
			return;
		}
		// A fresh array keeps the two palettes independent. The Color objects are shared, which
		// works because Color is immutable.
		_color = new Color[MAX_COLOR];
		_size = iPalette.getSize();
		for ( int i = 0; i < iPalette.getSize(); i++ )
			this.setColor( i, iPalette.getColor( i ) );
	}

  public void
  setPalette(Color iColor[])
  {
		_size = iColor.length;
		// Longer input is truncated, so 40 colors keep the first 32. Slots beyond a smaller new
		// size are left in place but ignored.
		if ( _size > MAX_COLOR ) _size = MAX_COLOR;
		for ( int i=0; i<_size; i++ )
			_color[i] = iColor[i];		
	}
	
  public void
  setPalette(int iColor[])
  {
		_size = iColor.length;
		if ( _size > MAX_COLOR ) _size = MAX_COLOR;
		// Each int is read as 0xRRGGBB with alpha forced to opaque.
		for ( int i=0; i<_size; i++ )
			_color[i] = new Color(iColor[i]);
	}


  public void
  setColor(int iIndex,Color iColor)
  {
		if ( iIndex >= MAX_COLOR )
			return;
		// Setting index 5 on an empty palette makes the size 6, leaving slots 0 to 4 null.
		if ( iIndex >= _size )
			_size = iIndex + 1;
		if ( _color[iIndex] != iColor )
			_color [iIndex] = iColor;
	}

  public void
  setMonoColor(Color iColor)
  {
		// Only slots below _size change.
		for (int i=0; i<_size;i++)
			_color[i] = iColor;
	}


  public Color
  getColor(int iIndex)
  {
		// An index at or past capacity returns white instead of throwing. An unused in-range slot
		// returns whatever it holds, possibly null.
		if ( iIndex >= MAX_COLOR )
			return Color.white;
		return 	_color[iIndex];
	}

  public int
  getSize()
  {
		return _size;
	}

	public void 
	writeXML(XMLWriter w) throws IOException {
	}	

	public boolean
	equals(Object o)
	{
		if (o == this) return true;
		if (! (o instanceof CPIPalette)) return false;
		CPIPalette p = (CPIPalette) o;

		// Palettes with different sizes are unequal even when their shared slots match. Slots past
		// the size are ignored.
		if (getSize() != p.getSize()) return false;

		boolean returnValue = true;
		for (int i = 0;i < getSize();i++)
			if (!CPIUtils.equals(_color[i],p._color[i])) {
				returnValue = false; break;
			}
		return returnValue;
	}

	/** 
	 * Load palettes default values.
	 */
	public void setDefaultValue()
	{
		int iIndex;
		CPIGraphics ratio;

		// The loop runs over a fixed 32 slots. A null default leaves the existing color in that
		// slot.
		for (iIndex = 0; iIndex < 32; iIndex++)
		{
			ratio = TPPFactory.getTPPFactory().getTPPProvider().getDefaultPalette(iIndex);
			if (ratio != null)
				setColor(iIndex, ratio.getBgColor());
		}
	}

	/**
	 * Get print able string
	 */
	public String
	toString()
	{
  	String buf = "Palette ";

		buf += "{";
		String paletteStr = "";
		for (int index=0;index<_size;index++)
		{
			if (_color[index] == null)
				{buf += "NULL, ";continue;}
			if (index!=0)
				buf += ", ";
			paletteStr = "0x";
			// Each component is padded to two hex digits, so Color(10,200,0) prints as 0x0ac800.
			String tmp = Integer.toString(_color[index].getRed(),16);
			if (tmp.length() == 1) tmp = "0"+tmp;
			paletteStr += tmp;
			tmp = Integer.toString(_color[index].getGreen(),16);
			if (tmp.length() == 1) tmp = "0"+tmp;
			paletteStr += tmp;
			tmp = Integer.toString(_color[index].getBlue(),16);
			if (tmp.length() == 1) tmp = "0"+tmp;
			paletteStr += tmp;
			buf += paletteStr;
		}
		buf += "}";
		return buf;
	}


} // End of class
