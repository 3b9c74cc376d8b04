package com.torvevia.wp.cpi;

import com.torvevia.wp.xml.XMLConverter;
import com.torvevia.wp.xml.XMLEncoder;
import com.torvevia.wp.xml.XMLWriter;

import java.awt.Color;
import java.io.IOException;
import java.io.Serializable;

/**
 * Used to put together these parameters :
 * -text style
 * -text color
 * -text size
 */
public class CPIGFont implements Serializable {
   
   /**
    * Ratio used by estimateHeight, equal to 1.2; for example 10 points times 50 gives 500 before
    * conversion.
    */
   private static final float SIZE_FACTOR = (float)72.0 / (float)60.0;
   
// ------------- constants

	/**
	 * Flag indicating value is not defined
	 */
	public static final int NOT_DEFINED = -1;
	
	/**
	 * Flag indicating none is used.
	 */
	public static final int NONE = 0;
	
	/**
	 * Flag indicating value is defined.
	 */
	public static final int DEFINED = 1;
	
	/**
	 * Flag indicating normal style
	 */
	public static final int NORMAL = 0;
	
	/**
	 * Flag indicating bold style
	 */
	public static final int BOLD = 1;
	
	/**
	 * Flag indicating italic style
	 */
	public static final int ITALIC = 2;
	
	/******************************************
	 * Constants defined for the text's orientation
	 *****************************************/

	/**
	 * Flag indicating the text is rotated by 45 degrees
	 */
	public static final int D45 = 1;
	
	/**
	 * Flag indicating the text is rotated by 90 degrees
	 */
	public static final int D90 = 2;
	
	/**
	 * Flag indicating the text is rotated by 180 degrees
	 */
	public static final int D180 = 3;

	/**
	 * Flag indicating the text is rotated by 270 degrees
	 */
	public static final int D270 = 4;
	
	/**
	 * Flag indicating the text is rotated by 315 degrees
	 */
	public static final int D315 = 5;

	
	/**
	 * Flag indicating the text must follow the Hotel conventions
	 */
	public static final int HOTEL = 6;

	
// ------------ variables 
   
   /**
    * Defines the font name of the text.
    */
   private String _name;
   
   /**
    * Defines the text size in points.
    */
   private int _size;

   /** 
    * The default font size.
    */
   private int _defaultSize;

   /**
    * Defines the text style.
    */
   private int _style;

   /**
    * Defines the text color.
    */
   private Color _textColor;
   
   /**
    * Defines the hyperlink color.
    */
   private Color _hyperlinkColor;
   
   /**
    * Defines the visited hyperlink color.
    */
   private Color _hyperlinkVisitedColor;
   
   /** 
    * Flag indicating whether the text must be wrapped when it overflows.
    * Could be NOT_DEFINED, NONE or DEFINED
    */
   private int _wrap;
   
   /**
    * Flag indicating whether the text is underlined.
    * Could be NOT_DEFINED, NONE or DEFINED
    */
   private int _underline;
   
   /**
    * Flag indicating whether the text is striked.
    * Could be NOT_DEFINED, NONE or DEFINED
    */
   private int _strike;
   
   /**
    * Indicates the text orientation.
    * Could be NOT_DEFINED or one of the flags :
    * NONE, D45, D90, D180, D270, D315 or HOTEL.
    */
   private int _orientation;
   
   ////////////////////////////////////////////
   // ---- Constructors

	/**
	 * Constructs a new CPIGFont.
	 */
	public CPIGFont() {
		// Starts with every attribute undefined so that all values are inherited from the father
		// graphics.
		reset();
	}

	/**
	 * Protected copy constructor.
	 */
	protected CPIGFont(CPIGFont font) {
		_name = font._name;
		_style = font._style;
		_size = font._size;
		_defaultSize = font._defaultSize;
		_textColor = font._textColor;
		_hyperlinkColor = font._hyperlinkColor;
		_hyperlinkVisitedColor = font._hyperlinkVisitedColor;
		_wrap = font._wrap;
		_underline = font._underline;
		_strike = font._strike;
		_orientation = font._orientation;
	}

	/**
	 * Name, style and size are taken as given while the effects and orientation stay NOT_DEFINED,
	 * so they are inherited.
	 */
	public CPIGFont(String fontName, int fontStyle, int fontSize) {
		_name = fontName;
		_style = fontStyle;
		_size = fontSize;
		// Unlike reset, this sets the default size to 0, and XML writers emit SIZE="0" when the
		// size is not positive.
		_defaultSize = 0;
		_textColor = null;
		_hyperlinkColor = null;
		_hyperlinkVisitedColor = null;
		_underline = NOT_DEFINED;
		_strike = NOT_DEFINED;
		_wrap = NOT_DEFINED;
		_orientation = NOT_DEFINED;
	}

	/**
	 * Shallow copy: the Color instances are shared, which is fine because java.awt.Color is
	 * immutable.
	 */
	public CPIGFont doCopy() {
		return new CPIGFont(this);
	}

	////////////////////////////////////////////
	// ---- Methods

	public void reset() {
		// _defaultSize is left untouched on purpose, so a reset font keeps its fallback size for
		// the XML writers.
		_name = null;
		_style = NOT_DEFINED;
		_size = NOT_DEFINED;
		_textColor = null;
		_hyperlinkColor = null;
		_hyperlinkVisitedColor = null;
		_underline = NOT_DEFINED;
		_strike = NOT_DEFINED;
		_wrap = NOT_DEFINED;
		_orientation = NOT_DEFINED;
	}

	public void setFont(CPIGFont font, CPIGraphics father, CPIGraphics oldFather) {
		// A null source font means "inherit everything", the same as a newly built font.
		if (font == null) {
			reset();
			return;
		}
		// Each value is resolved against oldFather and then stored only if it differs from the new
		// father, so the font keeps holding just the overrides relative to its new parent.
		setName(font.getName(oldFather), father);
		setStyle(font.getStyle(oldFather), father);
		setSize(font.getSize(oldFather), father);
		setColor(font.getColor(oldFather), father);
		setHyperlinkColor(font.getHyperlinkColor(oldFather), father);
		setHyperlinkVisitedColor(font.getHyperlinkVisitedColor(oldFather), father);
		setUnderlineEffect(font.getUnderlined(oldFather), father);
		setStrikeEffect(font.getStriked(oldFather), father);
		setWrapEffect(font.getWrapped(oldFather), father);
		setOrientation(font.getOrientation(oldFather), father);
	}

	/**
	 * Gets the font name.
	 * @param father the father graphics
	 * @return the font name
	 */
	public String getName(CPIGraphics father) {
		String fn = getName();
		// A null name means inherited; with no father the null is returned unchanged.
		return ((fn == null && father != null) ? father.getFontName() : fn);
	}

	/**
	 * Gets the font name.
	 * @return the font name
	 */
	public String getName() {
		return _name;
	}

	/**
	 * Gets the font size.
	 * @param father the father graphics
	 * @return the font size as number of points.
	 */
	public int getSize(CPIGraphics father) {
		int size = getSize();
		// NOT_DEFINED (-1) marks an inherited size; other values, including 0, are returned as
		// they are.
		return ((size == NOT_DEFINED && father != null) ? father.getFontSize() : size);
	}

	/**
	 * Gets the font size.
	 * @return the font size as number of points.
	 */
	public int getSize() {
		return _size;
	}

	/**
	 * Gets the style of this font.
	 * @param father the father graphics
	 * @return The style of this font.
	 */
	public int getStyle(CPIGraphics father) {
		int value = getStyle();
		return ((value == NOT_DEFINED && father != null) ? father.getFontStyle() : value);
	}

	/**
	 * Gets the style of this font.
	 * @return The style of this font.
	 */
	public int getStyle() {
		return _style;
	}

	/**
	 * Sets the new color but compares the color with father's color first
	 */
	public void setColor(Color gcolor, CPIGraphics father) {
		// Storing null when the colour equals the father's keeps it inherited, so a later change
		// to the father's colour still shows through.
		if (father != null) {
			Color fcolor = father.getTextColor();
			// A null colour is also stored as null, which clears any override whatever the
			// father's colour is.
			if (gcolor == null || gcolor.equals(fcolor))
				gcolor = null;
		}
		setColor(gcolor);
	}

	/**
	 * Set the texte color of this font.
	 */
	public void setColor(Color color) {
		_textColor = color;
	}

	/**
	 * Return the text graphics
	 * @param father the father graphics
	 */
	public Color getColor(CPIGraphics father) {
		Color gcolor = getColor();
		return ((gcolor == null && father != null) ? father.getTextColor() : gcolor);
	}

	protected Color getColor() {
		return _textColor;
	}

	/**
	 * Sets the new hyperlink color but compares the color with father's hyperlink color first
	 */
	public void setHyperlinkColor(Color gcolor, CPIGraphics father) {
		if (father != null) {
			Color fcolor = father.getHyperlinkColor();
			if (gcolor == null || gcolor.equals(fcolor))
				gcolor = null;
		}
		setHyperlinkColor(gcolor);
	}

	public void setHyperlinkColor(Color color) {
		_hyperlinkColor = color;
	}

	/**
	 * Sets the new hyperlink visited color but compares the color with father's hyperlink visited color first
	 */
	public void setHyperlinkVisitedColor(Color gcolor, CPIGraphics father) {
		if (father != null) {
			Color fcolor = father.getHyperlinkVisitedColor();
			if (gcolor == null || gcolor.equals(fcolor))
				gcolor = null;
		}
		setHyperlinkVisitedColor(gcolor);
	}

	public void setHyperlinkVisitedColor(Color color) {
		_hyperlinkVisitedColor = color;
	}

	/**
	 * Return the linkColor
	 * @param father the father graphics
	 */
	public Color getHyperlinkColor(CPIGraphics father) {
		Color gcolor = getHyperlinkColor();
		return ((gcolor == null && father != null) ? father.getHyperlinkColor() : gcolor);
	}

	public Color getHyperlinkColor() {
		return _hyperlinkColor;
	}

	/**
	 * Return the linkVisitedColor
	 * @param father the father graphics
	 */
	public Color getHyperlinkVisitedColor(CPIGraphics father) {
		Color gcolor = getHyperlinkVisitedColor();
		return ((gcolor == null && father != null) ? father.getHyperlinkVisitedColor() : gcolor);
	}

	public Color getHyperlinkVisitedColor() {
		return _hyperlinkVisitedColor;
	}

	/**
	 * Tells if this is the default text color this font set.
	 * 
	 * @see #setColor
	 * @return true if the color of this font is the default color. False otherwise.
	 */
	public boolean isDefaultColor() {
		return _textColor == null;
	}

	//-----------------------------------------------------------------------------------------------------
	// Underline
	//-----------------------------------------------------------------------------------------------------

	/**
	 * Sets the underline effect but compares the value with father's first
	 */
	public void setUnderlineEffect(boolean underline, CPIGraphics father) {
		// A boolean cannot say "inherit", so a value equal to the father's effective one is stored
		// as NOT_DEFINED; otherwise it becomes DEFINED or NONE.
		if (father != null && underline == father.isUnderlined()) {
			setUnderlineEffect(NOT_DEFINED);
		} else
			setUnderlineEffect(underline);
	}

	/**
	 * Sets the underline effect.
	 */
	public void setUnderlineEffect(int underline) {
		_underline = underline;

	}

	/**
	 * Sets the underline effect but compares the value with father's first
	 */
	public void setUnderlineEffect(int underline, CPIGraphics father) {
		// Compared against the father's own stored flag, not its resolved value, so if the father
		// inherits, an explicit value is kept here.
		if (underline != NOT_DEFINED && father != null && underline == father.getGFont().getUnderlined())
			underline = NOT_DEFINED;
		setUnderlineEffect(underline);
	}

	/**
	 * Sets the underline effect.
	 */
	public void setUnderlineEffect(boolean underline) {
		setUnderlineEffect(underline ? DEFINED : NONE);
	}

	/**
	 * Sets the underline effect with NOT_DEFINED.
	 */
	public void inheritUndelineEffect() {
		setUnderlineEffect(NOT_DEFINED);
	}

	//-----------------------------------------------------------------------------------------------------
	// Strike
	//-----------------------------------------------------------------------------------------------------

	/**
	 * Sets the strike effect but compares the value with father's first
	 */
	public void setStrikeEffect(boolean strike, CPIGraphics father) {
		if (father != null && strike == father.isStriked())
			setStrikeEffect(NOT_DEFINED);
		else
			setStrikeEffect(strike);
	}

	/**
	 * Sets the strike effect but compares the value with father's first
	 */
	public void setStrikeEffect(int strike, CPIGraphics father) {
		// Compared with the father's stored strike flag only, the same rule as underline.
		if (strike != NOT_DEFINED && father != null && strike == father.getGFont().getStriked())
			strike = NOT_DEFINED;
		setStrikeEffect(strike);
	}

	/**
	 * Sets the strike effect.
	 */
	public void setStrikeEffect(int strike) {
		_strike = strike;
	}

	/**
	 * Sets the strike effect.
	 */
	public void setStrikeEffect(boolean strike) {
		setStrikeEffect(strike ? DEFINED : NONE);
	}

	/**
	 * Sets the strike effect with NOT_DEFINED.
	 */
	public void inheritStrikeEffect() {
		setStrikeEffect(NOT_DEFINED);
	}

	//-----------------------------------------------------------------------------------------------------
	// Wrap
	//-----------------------------------------------------------------------------------------------------

	/**
	 * Sets the wrap effect but compares the value with father's first
	 */
	public void setWrapEffect(boolean wrap, CPIGraphics father) {
		if (father != null && wrap == father.isWrapped())
			setWrapEffect(NOT_DEFINED);
		else
			setWrapEffect(wrap);
	}

	/**
	 * Sets the wrap effect but compares the value with father's first
		 */
	public void setWrapEffect(int wrap, CPIGraphics father) {
		// Compared with the father's stored wrap flag only, the same rule as underline.
		if (wrap != NOT_DEFINED && father != null && wrap == father.getGFont().getWrapped())
			wrap = NOT_DEFINED;
		setWrapEffect(wrap);
	}

	/**
	 * Sets the wrap effect.
	 */
	public void setWrapEffect(int wrap) {
		_wrap = wrap;
	}

	/**
	 * Sets the wrap effect.
	 */
	public void setWrapEffect(boolean wrap) {
		setWrapEffect(wrap ? DEFINED : NONE);
	}

	/**
	 * Sets the wrap effect with NOT_DEFINED.
	 */
	public void inheritWrapEffect() {
		setWrapEffect(NOT_DEFINED);
	}

	//-----------------------------------------------------------------------------------------------------
	// Orientation
	//-----------------------------------------------------------------------------------------------------

	/**
	 * Sets the text orientation.
	 * Compares the new orientation with the graphics one.
	 */
	public void setOrientation(int orientation, CPIGraphics graphics) {
		if (graphics != null) {
			int currentOrientation = graphics.getOrientation();

			// NOT_DEFINED, or a value equal to the graphics' orientation, is stored as inherited.
			if (orientation == NOT_DEFINED || orientation == currentOrientation) {
				setOrientation(NOT_DEFINED);
				return;
			}
		}

		setOrientation(orientation);
	}

	/**
	 * Sets the text orientation.
	 */
	public void setOrientation(int orientation) {
		_orientation = orientation;
	}

	/**
	 * Sets the text orientation.
	 */
	public void setOrientation(String orientation) {
		// Unknown strings map to NONE, not NOT_DEFINED, so the result is always an explicit
		// orientation; a null string throws.
		_orientation = stringToOrientation(orientation);
	}

	//-----------------------------------------------------------------------------------------------------
	// Underline
	//-----------------------------------------------------------------------------------------------------
	/**
	 * Returns true whether this text is underlined. Uses the supplied father to determine if the
	 * underline effect is inherited.
	 * @param father the father graphics
	 * @return true whether this text is underlined. False otherwise.
	 */
	public boolean isUnderlined(CPIGraphics father) {
		int underline = getUnderlined();
		// Only DEFINED counts as underlined; NONE, or NOT_DEFINED with no father, yields false.
		return ((underline == NOT_DEFINED && father != null) ? father.isUnderlined() : underline == DEFINED);
	}

	/**
	 * Returns an int indicating whether this text is underlined. Uses the supplied father to determine if the
	 * underline effect is inherited. The returned int equals one of the following: NOT_DEFINED, NONE, or
	 * DEFINED.
	 * @param father the father graphics
	 * @return An int indicating whether this text is underlined.
	 */
	protected int getUnderlined(CPIGraphics father) {
		int value = getUnderlined();
		// Walks up the chain of fathers until a level with an explicit value is found; it can
		// still return NOT_DEFINED if no level sets one.
		return ((value == NOT_DEFINED && father != null) ? father.getGFont().getUnderlined(father.getFather()) : value);
	}

	/**
	 * Returns an int indicating whether this text is underlined. The returned int equals one of the following:
	 * NOT_DEFINED, NONE, or DEFINED.
	 * @return An int indicating whether this text is underlined.
	 */
	protected int getUnderlined() {
		return _underline;
	}

	//-----------------------------------------------------------------------------------------------------
	// Strike
	//-----------------------------------------------------------------------------------------------------
	/**
	 * Returns true whether this text is striked. Uses the supplied father to determine if the
	 * strike effect is inherited.
	 * @param father the father graphics
	 * @return true whether this text is striked. False otherwise.
	 */
	public boolean isStriked(CPIGraphics father) {
		int strike = getStriked();
		return ((strike == NOT_DEFINED && father != null) ? father.isStriked() : strike == DEFINED);
	}

	/**
	 * Returns an int indicating whether this text is striked. Uses the supplied father to determine if the
	 * strike effect is inherited. The returned int equals one of the following: NOT_DEFINED, NONE, or
	 * DEFINED.
	 * @param father the father graphics
	 * @return An int indicating whether this text is striked.
	 */
	protected int getStriked(CPIGraphics father) {
		int value = getStriked();
		// Recursive inheritance through the father chain, the same as getUnderlined(father).
		return ((value == NOT_DEFINED && father != null) ? father.getGFont().getStriked(father.getFather()) : value);
	}

	/**
	 * Returns an int indicating whether this text is striked. The returned int equals one of the following:
	 * NOT_DEFINED, NONE, or DEFINED.
	 * @return An int indicating whether this text is striked.
	 */
	protected int getStriked() {
		return _strike;
	}

	//-----------------------------------------------------------------------------------------------------
	// Wrap
	//-----------------------------------------------------------------------------------------------------
	/**
	 * Returns true whether this text must be wrapped.
	 * @param father the father graphics
	 * @return true whether this text must be wrapped. False otherwise.
	 */
	public boolean isWrapped(CPIGraphics father) {
		int wrap = getWrapped();
		return ((wrap == NOT_DEFINED && father != null) ? father.isWrapped() : wrap == DEFINED);
	}

	/**
	 * Returns an int indicating whether this text is wrapped.
	 * The returned int equals one of the following:
	 * NOT_DEFINED, NONE, or DEFINED.
	 * @param father the father graphics
	 * @return An int indicating whether this text is wrapped.
	 */
	protected int getWrapped(CPIGraphics father) {
		int value = getWrapped();
		// Recursive inheritance through the father chain, the same as getUnderlined(father).
		return ((value == NOT_DEFINED && father != null) ? father.getGFont().getWrapped(father.getFather()) : value);
	}

	/**
	 * Returns an int indicating whether this text is wrapped. The returned int equals one of the following:
	 * NOT_DEFINED, NONE, or DEFINED.
	 * @return An int indicating whether this text is wrapped.
	 */
	protected int getWrapped() {
		return _wrap;
	}

	//-----------------------------------------------------------------------------------------------------
	// Orientation
	//-----------------------------------------------------------------------------------------------------
	/**
	 * Returns the text orientation
	 * @param father the father graphics
	 */
	public int getOrientation(CPIGraphics father) {
		int value = getOrientation();
		return ((value == NOT_DEFINED && father != null) ? father.getOrientation() : value);
	}

	/**
	 * Returns the text orientation
	 */
	protected int getOrientation() {
		return _orientation;
	}

	////////////////////////////////////////////
	// ---- getters and setters


	/** 
	 * Sets the font name of the text. 
	 * Compares the new name with the one from the graphics.
	 * @param name font name
	 * @param gc the graphics to use to compare the parameters.
	 */
	public void setName(String name, CPIGraphics gc) {
		if (gc != null) {
			String plainName = gc.getFontName();
			// A null name, or one equal to the graphics' font name, is stored as null so it is
			// inherited.
			if (name == null || name.equals(plainName)) {
				setName(null);
				return;
			}
		}

		setName(name);
	}

	/** 
	 * Sets the font name of the text.
	 * @param name font name
	 */
	public void setName(String name) {
		_name = name;
	}

	/**
	 * Sets the style of this font. The style can be NORMAL, BOLD, ITALIC, or BOLD | ITALIC. 
	 * Compares the new style with the one from the graphics.
	 * @param style The style of this font.
	 * @param graphics the graphics to use to compare the parameters.
	 */
	public void setStyle(int style, CPIGraphics graphics) {
		if (graphics != null) {
			int plainStyle = graphics.getFontStyle();

			// Style is a bit mask (BOLD 1 | ITALIC 2 = 3); NOT_DEFINED or the graphics' own style
			// is stored as inherited.
			if (style == NOT_DEFINED || style == plainStyle) {
				setStyle(NOT_DEFINED);
				return;
			}
		}

		setStyle(style);
	}

	/**
	 * Sets the style of this font. The style can be NORMAL, BOLD, ITALIC, or BOLD | ITALIC. 
	 * @param style The style of this font.
	 */
	public void setStyle(int style) {
		_style = style;
	}

	/** 
	 * Sets the font size of the text.
	 * Compares the new size with the one from the graphics.
	 * @param height font size
	 */
	public void setSize(int height, CPIGraphics gc) {
		if (gc != null) {
			int plainHeight = gc.getFontSize();
			// Any negative height, not only -1, is turned into NOT_DEFINED when a graphics object
			// is given; without one, the value is stored as it is.
			if (height < 0 || height == plainHeight) {
				setSize(NOT_DEFINED);
				return;
			}
		}

		setSize(height);
	}

	/** 
	 * Sets the font size of the text. 
	 * @param height font size
	 */
	public void setSize(int height) {
		_size = height;
	}
	
	/** Set the real default font size (in points). 
	 * @param size The real default font size (in points). 
	 */
	public void setDefaultSize(int size) {
		_defaultSize = size;
	}

	/** Get the real default font size (in points). 
	 * @return The real default font size (in points). 
	 */
	public int getDefaultSize() {
		return _defaultSize;
	}
	
	////////////////////////////////////////////
	// ---- others
	

	protected boolean isInheriting() {
		// Orientation is not part of this test, so a font that only sets orientation still counts
		// as inheriting, and writeXml(StringBuffer) then writes nothing at all.
		return _name == null && _style == NOT_DEFINED && _size == NOT_DEFINED && _textColor == null && _hyperlinkColor == null && _hyperlinkVisitedColor == null && _wrap == NOT_DEFINED && _underline == NOT_DEFINED && _strike == NOT_DEFINED;
	}

	/******************************************
	Returns true if the object to be tested is equal to this CPIGFont, in which case
	the fields are compared. Returns false for any object that is not a CPIGFont.
	******************************************/
	public boolean equals(Object obj) {
		// The instanceof check also rejects null before the cast.
		if (! (obj instanceof CPIGFont)) return false;
		if (obj == this) return true;

		CPIGFont gf = (CPIGFont)obj;

		// Every attribute takes part, including orientation, but _defaultSize does not.
		return 
		 CPIUtils.equals(_name, gf._name)
		 && _style == gf._style
		 && _size == gf._size
		 && CPIUtils.equals(_textColor, gf._textColor)
		 && CPIUtils.equals(_hyperlinkColor, gf._hyperlinkColor)
		 && CPIUtils.equals(_hyperlinkVisitedColor, gf._hyperlinkVisitedColor)
		 && _wrap == gf._wrap
		 && _underline == gf._underline
		 && _orientation == gf._orientation
		 && _strike == gf._strike;
	}
	
	// ------------- xml Writters (with or without graphics)
	/** 
	 * Transforms this cpigfont into an XML data structure.
	 * Nothing is written if this font only inherits its parameters.
	 * @param sb the stringbuffer which will hold the xml structure.
	 */
	public void writeXml(StringBuffer sb) {
		// An inheriting font gives no element here, but the graphics overloads still write an
		// empty FONT element.
		if (isInheriting())
			return;
		sb.append("<FONT");

		if (getName() != null) {
			sb.append(" FACE=\"");
			sb.append(XMLEncoder.encode(getName()));
			sb.append('"');
		}

      // write size, falling back to the default font size
      if ( this.getSize() > 0) {
   		sb.append(" SIZE=").append('\"').append(getSize()).append('\"');
      }
      else {
		   // SIZE is always written; a size that is not positive falls back to the default size,
		   // which may be 0.
		   sb.append(" SIZE=").append('\"').append(this.getDefaultSize()).append('\"');
      }

		int styleFlag = getStyle();
		if (styleFlag != NOT_DEFINED) {
			sb.append(" BOLD=\"");
			// Bits are tested separately, so style 3 gives BOLD="yes" ITALIC="yes".
			sb.append((styleFlag & BOLD) != 0 ? "yes" : "no");
			sb.append('"');
			sb.append(" ITALIC=\"");
			sb.append((styleFlag & ITALIC) != 0 ? "yes" : "no");
			sb.append('"');
		}

		if (getUnderlined() != NOT_DEFINED) {
			sb.append(" UNDERLINE=\"");
			sb.append(getUnderlined() == DEFINED ? "yes" : "no");
			sb.append('"');
		}

		if (getStriked() != NOT_DEFINED) {
			sb.append(" STRIKE=\"");
			sb.append(getStriked() == DEFINED ? "yes" : "no");
			sb.append('"');
		}

		if (getWrapped() != NOT_DEFINED) {
			sb.append(" WRAPTEXT=\"");
			sb.append(getWrapped() == DEFINED ? "yes" : "no");
			sb.append('"');
		}		 
		if (getOrientation() != NOT_DEFINED) {
			sb.append(" ORIENTATION=\"");
			// Throws IllegalArgumentException for any value other than the seven known constants.
			sb.append(orientationToString(getOrientation()));
			sb.append('"');
		}

      Color color = getColor();
		if ( color != null) {
			sb
				.append(" R=\"")
				.append(color.getRed())
				.append("\" G=\"")
				.append(color.getGreen())
				.append("\" B=\"")
				.append(color.getBlue())
				.append('"');
		}
		
		sb.append('/').append('>').append('\n');
	}


	/** 
	 * Transforms this cpigfont into an XML data structure.
	 * The graphics passed in parameter's function is to compare its
	 * own parameters with those of the gcpigfont.
	 * @param gc the graphics used as a parameters source if the 
	 * gcpigfont has undefined name, size or style.
	 * @param sb the stringbuffer which will hold the xml structure.
	 */
	public void writeXml(StringBuffer sb, CPIGraphics gc) {
		sb.append("<FONT");

		// Name, size and style are resolved through gc only when the font has its own overrides;
		// the effects below are always written from this font's stored values.
		if (!isInheriting()) {
			String plainName = getName(gc);
			if (plainName != null) {
				sb.append(" FACE=\"");
				sb.append(XMLEncoder.encode(plainName));
				sb.append('"');
			}

			int plainHeight = getSize(gc);
			if (plainHeight > 0)
				sb.append(" SIZE=").append('\"').append(plainHeight).append('\"');
         else {
            sb.append(" SIZE=").append('\"').append(this.getDefaultSize()).append('\"');
         }

			int styleFlag = getStyle(gc);
			if (styleFlag != NOT_DEFINED) {
				sb.append(" BOLD=\"");
				sb.append((styleFlag & BOLD) != 0 ? "yes" : "no");
				sb.append('"');
				sb.append(" ITALIC=\"");
				sb.append((styleFlag & ITALIC) != 0 ? "yes" : "no");
				sb.append('"');
			}
		}
		
		// The stored value is used, not the inherited one, so only explicit overrides are written.
		int underlined = getUnderlined();
		if (underlined != NOT_DEFINED) {
			sb.append(" UNDERLINE=\"");
			sb.append(underlined == DEFINED ? "yes" : "no");
			sb.append('"');
		}

		int striked = getStriked();
		if (striked != NOT_DEFINED) {
			sb.append(" STRIKE=\"");
			sb.append(striked == DEFINED ? "yes" : "no");
			sb.append('"');
		}

		int wrapped = getWrapped();
		if (wrapped != NOT_DEFINED) {
			sb.append(" WRAPTEXT=\"");
			sb.append(wrapped == DEFINED ? "yes" : "no");
			sb.append('"');
		}

		int orientation = getOrientation();
		if (orientation != NOT_DEFINED) {
			sb.append(" ORIENTATION=\"");
			sb.append(orientationToString(orientation));
			sb.append('"');
		}

      Color tcolor = getColor();
      if ( tcolor != null){
         sb
            .append(" R=\"")
            .append(tcolor.getRed())
            .append("\" G=\"")
            .append(tcolor.getGreen())
            .append("\" B=\"")
            .append(tcolor.getBlue())
            .append('"');
      }
   
		sb.append('/').append('>').append('\n');
	}		
	
	//------------- xml writers
	/**
	 * Transforms this Font into an XML data structure and add
	 * the data in the xmlstream passed in argument.
	 * 
	 * @param xmlstream XMLWriter
	 */
	public void writeXML(XMLWriter xmlstream) throws IOException {
			writeXML(xmlstream, null);
	}

	/**
	 * Transforms this Font into an XML data structure and add
	 * the data in the xmlstream passed in argument.
	 * 
	 * @param xmlstream XMLWriter
	 * @param gc CPIGraphics
	 */
	public void writeXML(XMLWriter xmlstream, CPIGraphics gc) throws IOException {
			writeXML(xmlstream, gc, true);
	}


	/**
	 * Transforms this Font into an XML data structure and add
	 * the data in the xmlstream passed in argument.
	 * Can specify if wrapping must be exported or not
	 * 
	 * @param xmlstream XMLWriter
	 * @param gc CPIGraphics
	 */
	public void writeXML(XMLWriter xmlstream, CPIGraphics gc, boolean mustDoWrap) throws IOException {
		
		xmlstream.startElement("FONT");
		
		if (!isInheriting()) {
			String plainName = getName(gc);
			if (plainName != null) 
				xmlstream.addAttribute("FACE", plainName);
			
			int plainHeight = getSize(gc);
			if (plainHeight > 0)
				xmlstream.addAttribute("SIZE", plainHeight);
			else if (getDefaultSize() != 0)
				xmlstream.addAttribute("SIZE", getDefaultSize());

			int styleFlag = getStyle(gc);
			if (styleFlag != NOT_DEFINED) {
				xmlstream.addAttribute("BOLD", XMLConverter.toYesNo((styleFlag & BOLD) != 0));
				xmlstream.addAttribute("ITALIC", XMLConverter.toYesNo((styleFlag & ITALIC) != 0));
			}
		}

		int underlined = getUnderlined();
		if (underlined != NOT_DEFINED) 
			xmlstream.addAttribute("UNDERLINE", XMLConverter.toYesNo(underlined == DEFINED));
		
		int striked = getStriked();
		if (striked != NOT_DEFINED)
			xmlstream.addAttribute("STRIKE", XMLConverter.toYesNo(striked == DEFINED));
		
		// Lets callers leave WRAPTEXT out of the output even when it is set.
		if (mustDoWrap) {
			int wrapped = getWrapped();
			if (wrapped != NOT_DEFINED) 
				xmlstream.addAttribute("WRAPTEXT", XMLConverter.toYesNo(wrapped == DEFINED));
		}

		int orientation = getOrientation();
		if (orientation != NOT_DEFINED)
			xmlstream.addAttribute("ORIENTATION", orientationToString(orientation));
		
		Color color = getColor();
		if (color != null)	
			CPIGraphics.writeColor(xmlstream, color);
		
		xmlstream.endElement();
		
	}
	//
	// privates
	//
	static protected String orientationToString(int orientation) {
		switch(orientation) {
			case NONE : return "none";
			case D45 : return "45D";
			case D90 : return "90D";
			case D180 : return "180D";
			case D270 : return "270D";
			case D315 : return "315D";
			case HOTEL : return "hotel";
			default:
				throw new IllegalArgumentException("Cannot convert to string: " + orientation);
		}
	}
	
	static protected int stringToOrientation(String stringvalue) {
		// Matching is exact and case-sensitive; these strings mirror those made by
		// orientationToString.
		if (stringvalue.compareTo("none") ==0)
			return NONE;
		if (stringvalue.compareTo("45D") ==0)
			return D45;
		if (stringvalue.compareTo("90D") ==0)
			return D90;
		if (stringvalue.compareTo("180D") ==0)
			return D180;
		if (stringvalue.compareTo("270D") ==0)
			return D270;
		if (stringvalue.compareTo("315D") ==0)
			return D315;
		if (stringvalue.compareTo("hotel") ==0)
			return HOTEL;
		return NONE;
	}
	
	/**
	 * Free the ressource used by this font
	 */
	public void free() {
		// Only reference fields are cleared; the int flags stay as they are, so the font then
		// reports an inherited name and colours.
		this._name = null;
		this._textColor = null;
		this._hyperlinkColor = null;
		this._hyperlinkVisitedColor = null;
	}
	
	public static int estimateHeight(int heightInPoints) {
		if (heightInPoints <= 0)
			return 0;	// heights are only useful when greater than 0
		// The points are scaled by 50 before fromMetric, then by SIZE_FACTOR and rounded; results
		// come from CPIConstants.fromMetric.
		return Math.round(SIZE_FACTOR * CPIConstants.fromMetric(heightInPoints * 50));
	}
}
