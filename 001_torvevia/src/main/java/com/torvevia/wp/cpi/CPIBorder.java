package com.torvevia.wp.cpi;

import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;

/**
 * A border is described by (a) a thickness and (b) a color. The thickness is
 * one of the allowed constants.
 * 
 */
public class CPIBorder implements java.io.Serializable, CPIHelpedClass,
		DBGTraceable {

	private static final long serialVersionUID = 1L;
	protected int _style = 0; // style of the border: no, thin, medium
	protected java.awt.Color _color = null; // color of the border
	public static final int UNDEFINED = 0;
	public static final int NONE = 1;
	public static final int THIN = 2;
	/**
	 * THICK serializes as the medium metric size and BIG_THICK as the thick one.
	 */
	public static final int THICK = 3; // medium
	public static final int BIG_THICK = 4; // thick
	public static final int DASH = 5;
	public static final int DASH2 = 6;
	public static final int DRAW3D = 7;
	// metric thickness of the different styles of borders
	public static final int DFLT_THIN = 50;
	public static final int DFLT_THICK = 100;
	public static final int DFLT_BIG_THICK = 150;
	public static final float FLOAT_THIN_VALUE = CPIConstants
			.metricToPixelFloat(DFLT_THIN);
	public static final float FLOAT_THICK_VALUE = CPIConstants
			.metricToPixelFloat(DFLT_THICK);
	public static final float FLOAT_BIG_THICK_VALUE = CPIConstants
			.metricToPixelFloat(DFLT_BIG_THICK);
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	public static final int TOP = 3;
	public static final int BOTTOM = 4;

	private CPIClassHelper _helper;

	// The thickness of the border in pixels. It is initialized to -1 until
	// it is set.
	int _borderThicknessInPixel = -1;

	/**
	 * @see CPIClassHelper
	 */
	public CPIBorder() {
		super();
		_helper = CPIFactory.getCPIFactory().createBorderHelper(this);
	}

	/**
	 * Copy constructor.
	 * 
	 * @param border
	 */
	protected CPIBorder(CPIBorder border) {
		super();
		
		setColor(border.getColor());
		setStyle(border.getStyle());		

        // A helper is copied only when both objects have exactly the same runtime class; a
        // subclass gets a new helper from the factory.
        if ( border._helper == null ) _helper = null;
		else if (this.getClass().getName().equals(
				border.getClass().getName()))
			_helper = border._helper.doCopy(this);
		else
			_helper = CPIFactory.getCPIFactory().createBorderHelper(this);
	}

	public CPIBorder(java.awt.Color color, int style) {
		super();
		
		setColor(color);
        setStyle(style);
        
		_helper = CPIFactory.getCPIFactory().createBorderHelper(this);
	}

	public CPIBorder doCopy() {
		return new CPIBorder(this);
	}

	/**
	 * DBG_CLASS_ID is used by the debugging tool
	 */
	private static final int DBG_CLASS_ID = DBGClassIDGenerator
			.getNewID(CPIBorder.class);

	public int getDebugClassID() {
		return DBG_CLASS_ID;
	}

	public CPIClassHelper getHelper() {
		return _helper;
	}

	/** Inherit all properties from its father */
	public void inherit() {
		_style = 0;
		_color = null;
	}

	/**
	 * Copies the border passed in argument.
	 * 
	 * @param src
	 *            contains the border we copy
	 * @param grf
	 *            the graphics we set the border into
	 * @param father
	 *            the father's graphics
	 */
	public CPIBorder setBorder(CPIBorder src, CPIGraphics grf,
			CPIGraphics father) {
		// A complex source forces this border to become complex so each side survives; the
		// returned object may not be this.
		if (src instanceof CPIBorderComplex) {
			// If src is a complex or if grf is a complex we have to create
			// a complex to enshure that we have all the border informations
			CPIBorder border = turnToComplex();
			return border.setBorder(src, grf, father);
		} else if (father != null
				&& father.getBorderEx() instanceof CPIBorderComplex) {
			// Inheriting from a complex father makes this border complex too, with its own side
			// objects, each side taking the source value against the father's matching side.
			CPIBorderComplex border = turnToComplex();
			
			border.getTop().setSimpleBorder(src, grf, father, TOP);
			border.getBottom().setSimpleBorder(src, grf, father, BOTTOM);
			border.getLeft().setSimpleBorder(src, grf, father, LEFT);
			border.getRight().setSimpleBorder(src, grf, father, RIGHT);
			
			return border;
		}
		// else apply the border whatever its position
		else {
			// A simple source has the same value on every side, so TOP stands for all of them.
			setSimpleBorder(src, grf, father, TOP);
		}
		return this;
	}

	/**
	 * This is a little utility method that set an individual border (left,
	 * right, top, bottom) of this with ones from a complex
	 * 
	 * @see CPIBorder#setBorder(CPIBorder, CPIGraphics, CPIGraphics)
	 */
	protected void setSimpleBorder(CPIBorder src, CPIGraphics grf,
			CPIGraphics father, int border) {
		// If src is a complex we apply only the border given in argument but
		// we don't impose the fact to be a complex to our subclasses
		setStyle(src.getStyle(father, border), grf, border);
		setColor(src.getColor(father, border), grf, border);
	}

	/**
	 * @return a CPIComplexBorder built from this Border, each of its four
	 *         sides being a copy of this
	 */
	public CPIBorderComplex turnToComplex() {
		// Each side gets its own copy so later per-side changes do not affect the others.
		return new CPIBorderComplex(new CPIBorder(this), new CPIBorder(this),
				new CPIBorder(this), new CPIBorder(this));
	}

	/**
	 * This version do nothing If the current class is a CPIComplexBorder it is
	 * approximate by this one
	 * 
	 * @return this
	 */
	public CPIBorder turnToSimple() {
		return this;
	}

	/**
	 * Sets the border style. See the constants listed above. The style is set
	 * only if it is different from the style of grf.getBorderEx(father). If
	 * grf==null or if the style is different the style is set otherwise it is
	 * set to UNDEFINED.
	 * 
	 * @param style
	 * @param grf
	 * @param border
	 */
	public void setStyle(int style, CPIGraphics grf, int border) {
		if (grf != null) {
			CPIBorder gref = grf.getBorderEx();
			int gStyle = gref.getStyle(grf.getFather(), border);

			// Storing UNDEFINED when the value matches the parent's effective style keeps only
			// overrides, letting inheritance supply the rest.
			if ((style == UNDEFINED) || (style == gStyle)) {
				setStyle(UNDEFINED);
				return;
			}
		}

		setStyle(style);
	}

	/**
	 * Sets the border style. See the constants listed above.
	 * 
	 * @param style
	 */
	public void setStyle(int style) {
		this._style = style;
	}

	/**
	 * Sets the border style and color. See the constants listed above.
	 * 
	 * @param style
	 * @param color
	 */
	public void setStyleAndColor(int style, java.awt.Color color) {
		setStyle(style);
		setColor(color);
        
	}

	/**
	 * Sets the border color. The color is set only if it is different from the
	 * color of grf.getBorderEx(father) if grf==null of the color of grf aren't
	 * different the color of this is set to null.
	 * 
	 * @param color
	 * @param grf
	 * @param border
	 */
	public void setColor(java.awt.Color color, CPIGraphics grf, int border) {
		if (grf != null) {
			CPIBorder gref = grf.getBorderEx();
			java.awt.Color gColor = gref.getColor(grf.getFather(), border);

			// Like the style setter, a color equal to the inherited one is stored as null so it is
			// inherited.
			if ((color == null) || (color.equals(gColor))) {
				setColor(null);
				return;
			}
		}
		setColor(color);
	}

	/**
	 * Sets the border color.
	 * 
	 * @param color
	 */
	public void setColor(java.awt.Color color) {
		this._color = color;
        
	}

	/**
	 * @param grf
	 * @param border
	 * @return the border color. If color of grf is null the one of father (if a
	 *         father)
	 */
	public java.awt.Color getColor(CPIGraphics grf, int border) {
		java.awt.Color color = getColor();
		if ((color == null) && (grf != null)) {
			// Walks up the graphics hierarchy until some ancestor defines a color; null if none
			// does.
			return (grf.getBorderEx()).getColor(grf.getFather(), border);
		} else {
			return color;
		}
	}

	public java.awt.Color getColor() {
		return this._color;
	}

	/**
	 * @param grf
	 *            graphic a descendant
	 * @return the border style. If style of grf is UNDEFINED the one of father
	 *         (if a father)
	 */
	public int getStyle(CPIGraphics grf, int border) {
		// Unresolved styles climb the graphics ancestry; with no ancestor left the result is NONE,
		// never UNDEFINED.
		if (_style == UNDEFINED) {
			if (grf != null) {
				CPIBorder gref = grf.getBorderEx();

				return gref.getStyle(grf.getFather(), border);
			} else {
				// it's not bad for us to draw a buttom styled border
				return NONE;
			}
		} else {
			return _style;
		}
	}

	public int getStyle() {
		return _style;
	}

	/**
	 * @return the coefficient relative to the thickness of the border
	 */
	public int getPaddingOffset() {
		// DASH, DASH2 and DRAW3D give no padding.
		switch (_style){
           case UNDEFINED: return 0;
           case NONE:      return 0;
		   case THIN:      return 1;
		   case THICK:     return 2;
		   case BIG_THICK: return 3;
		}
		return 0;
	}

	public boolean isTransparent(CPIGraphics grf) {
		return (getStyle(grf, CPIBorder.TOP) == CPIBorder.NONE)
				&& (getStyle(grf, CPIBorder.BOTTOM) == CPIBorder.NONE)
				&& (getStyle(grf, CPIBorder.LEFT) == CPIBorder.NONE)
				&& (getStyle(grf, CPIBorder.RIGHT) == CPIBorder.NONE);
	}

	public void writeXML(XMLWriter writer) throws IOException {
		writeXML(writer, "all");
	}

	public void writeXML(XMLWriter writer, String side) throws IOException {
		// Nothing is written for a fully inherited border
		if (_style != UNDEFINED || _color != null) {
			writer.startElement("BORDER");

			writer.addAttribute("SIDE", side);

			if (_color != null) {
				CPIGraphics.writeColor(writer, _color);
			}

			if (_style != UNDEFINED) {
				writeXMLStyle(writer);
			}

			writer.endElement();
		}
	}

	private void writeXMLStyle(XMLWriter writer) throws IOException {
		String style = "plain";
		int size = 0;
		// DASH, DASH2 and DRAW3D fall through as "plain" with THICK 0, which getSizeFromMetric
		// reads back as UNDEFINED.
		switch (_style) {
		case THIN:
			size = DFLT_THIN;
			break;
		case THICK:
			size = DFLT_THICK;
			break;
		case BIG_THICK:
			size = DFLT_BIG_THICK;
			break;
		case NONE:
			style = "none";
			break;
		case UNDEFINED:
			return;
		}
		writer.addAttribute("THICK", size);
		writer.addAttribute("STYLE", style);
	}

	public void setThicknessInPixel(int thickness) {
		_borderThicknessInPixel = thickness;
	}

	public int getThicknessInPixel() {
		return _borderThicknessInPixel;
	}

	/**
	 * Maps a serialized style and metric size to a style constant, e.g. plain at 80 gives THICK
	 * and at 200 is capped to BIG_THICK with a warning.
	 */
	public static int getSizeFromMetric(String style, int size) {
		if (style == null || style.length() == 0
				|| style.equals("undefined"))
			return UNDEFINED;
		else {
			if (style.equals("none")) {
				return NONE;
			} else if (style.equals("plain")) {
				if (size == 0) {
					return UNDEFINED; // no plain border!?
				} else if (size <= DFLT_THIN) {
					return THIN;
				} else if (size <= DFLT_THICK) {
					return THICK;
				} else if (size <= DFLT_BIG_THICK) {
					return BIG_THICK;
				} else {
					if (DBGMain.isWarnEnabled(CPIBorder.class)) {
						DBGMain.log(2,
								CPIBorder.class,
								"Border size too big: " + size, null);
					}
					return BIG_THICK;
				}
			}
			if (DBGMain.isErrorEnabled(CPIBorder.class)) {
				DBGMain.log(1,
						CPIBorder.class,
						"Could not determine border style from size=" + size
								+ " and style=" + style, null);
			}
			return UNDEFINED;
		}
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		} else if ((obj instanceof CPIBorder) && (!(obj instanceof CPIBorderComplex))) {
			CPIBorder objBdr = (CPIBorder) obj;

			return (CPIUtils.equals(_color, objBdr._color)
					&& _style == objBdr._style);
		} else {
			return false;
		}
	}
	}
