package com.torvevia.wp.cpi;

import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;

/**
 * A complex border contains 4 simple border. When we access directly we get
 * only the correct value for a simple border (the method relative to the value
 * of a specific border takes an CPIGraphics but they are only used in the
 * setter not in the getters) so when we use the getters of this complex border
 * we have to consider that we can get an UNDEFINED value
 * 
 */
public class CPIBorderComplex extends CPIBorder {
	// All borders are non null for a Complex but they could contains a value of
	// UNDEFINED

	protected CPIBorder _left;

	protected CPIBorder _right;

	protected CPIBorder _top;

	protected CPIBorder _bottom;

	/**
	 * Create a new complex border with the four borders sharing the same color
	 * 
	 * @param color
	 * @param left
	 * @param right
	 * @param top
	 * @param bottom
	 */
	public CPIBorderComplex(java.awt.Color color, int left, int right,
			int top, int bottom) {
		super();
		init(new CPIBorder(color, left), new CPIBorder(color, right),
				new CPIBorder(color, top), new CPIBorder(color, bottom));
	}

	/**
	 * Create a new complex with one border repeated four time
	 * 
	 * @param border
	 */
	public CPIBorderComplex(CPIBorder border) {
		super();
		// Each side gets its own copy so a change to one side does not change the others.
		init(border.doCopy(), border.doCopy(), border.doCopy(), border.doCopy());
	}

	/**
	 * Create a complex with four border object
	 * 
	 * @param left
	 * @param right
	 * @param top
	 * @param bottom
	 */
	public CPIBorderComplex(CPIBorder left, CPIBorder right,
			CPIBorder top, CPIBorder bottom) {
		super();
		init(left, right, top, bottom);
	}

	public CPIBorder doCopy() {
		// Deep copy: each side is copied so the new complex shares no side objects with this one.
		return new CPIBorderComplex(getLeft().doCopy(), getRight().doCopy(),
				getTop().doCopy(), getBottom().doCopy());
	}

	public CPIBorder setBorder(CPIBorder src, CPIGraphics grf,
			CPIGraphics father) {
		if (src instanceof CPIBorderComplex) {
			// If src is complex, we take each of the inherit borders
			// and copy the corresponding border from source.
			CPIBorderComplex inherit = (CPIBorderComplex) src;

			// Each side takes only its own side from the source; grf and father set inherited
			// values to UNDEFINED or null per side.
			_bottom.setSimpleBorder(inherit._bottom, grf, father, BOTTOM);
			_left.setSimpleBorder(inherit._left, grf, father, LEFT);
			_right.setSimpleBorder(inherit._right, grf, father, RIGHT);
			_top.setSimpleBorder(inherit._top, grf, father, TOP);

			return this;

		} else
		{
			// Collapsing to simple keeps only the top side; the other three are discarded in the
			// returned border.
			CPIBorder newBdr = turnToSimple();
			newBdr.setBorder(src, grf, father);
			return newBdr;
		}
	}

	/**
	 * @return true if the complex Border can be converted to a simple Border.
	 */
	public boolean canTurnToSimple() {
		// Compares stored values only, so UNDEFINED or null sides count as equal to each other and
		// nothing is resolved through parents.
		int topStyle = _top.getStyle();
		if ((_bottom.getStyle() == topStyle)
				&& (_left.getStyle() == topStyle)
				&& (_right.getStyle() == topStyle)) {
			java.awt.Color color = _top.getColor();
			if (color == null) {
				if ((_bottom.getColor() == null) && (_left.getColor() == null)
						&& (_right.getColor() == null))
					return true;
			} else if (color.equals(_bottom.getColor())
					&& color.equals(_left.getColor())
					&& color.equals(_right.getColor()))
				return true;
		}
		return false;
	}

	/**
	 * @return this
	 */
	public CPIBorderComplex turnToComplex() {
		return this;
	}

	/**
	 * The top border is used as the simple border representing this one.
	 * 
	 * @return the top border
	 */
	public CPIBorder turnToSimple() {
		return _top; 
	}

	/**
	 * Initialize the complex border with the four border given by argument. The
	 * reference of the border are kept
	 * 
	 * @param left
	 * @param right
	 * @param top
	 * @param bottom
	 */
	public void init(CPIBorder left, CPIBorder right, CPIBorder top,
			CPIBorder bottom) {
		// References are stored as given, not copied; callers that pass one object for several
		// sides get shared sides.
		_left = left;
		_right = right;
		_top = top;
		_bottom = bottom;
	}

	
	public void setLeft(CPIBorder left) {
		_left = left;
	}

	
	public void setRight(CPIBorder right) {
		_right = right;
	}

	
	public void setTop(CPIBorder top) {
		_top = top;
	}

	
	public void setBottom(CPIBorder bottom) {
		_bottom = bottom;
	}

	
	public CPIBorder getLeft() {
		return _left;
	}

	
	public CPIBorder getRight() {
		return _right;
	}

	
	public CPIBorder getTop() {
		return _top;
	}

	
	public CPIBorder getBottom() {
		return _bottom;
	}

	
	/**
	 * Bypass super impl and write the four borders
	 */
	
	public void writeXML(XMLWriter writer) throws IOException {
		// Each side is written separately under its own SIDE name; fully inherited sides write
		// nothing.
		_top.writeXML(writer, "top");
		_bottom.writeXML(writer, "bottom");
		_left.writeXML(writer, "left");
		_right.writeXML(writer, "right");
	}

	
	public java.awt.Color getColor(CPIGraphics grf, int border) {
		java.awt.Color color = getColor(border);
		if ((color == null) && (grf != null)) {
			return (grf.getBorderEx()).getColor(grf.getFather(), border);
		} else {
			return color;
		}
	}

	/**
	 * Unknown side codes fall back to the top side.
	 */
	private java.awt.Color getColor(int border) {
		java.awt.Color result;
		switch (border) {
		case LEFT:
			result = _left.getColor();
			break;
		case RIGHT:
			result = _right.getColor();
			break;
		case TOP:
			result = _top.getColor();
			break;
		case BOTTOM:
			result = _bottom.getColor();
			break;
		default:
			result = _top.getColor();
		}
		return result;
	}

	
	/**
	 * Resolves UNDEFINED through the ancestry like the simple border, but returns UNDEFINED rather
	 * than NONE when there is no ancestor.
	 */
	public int getStyle(CPIGraphics grf, int border) {
		int style = getStyle(border);
		if (style == UNDEFINED && grf != null)
			return grf.getBorderEx().getStyle(grf.getFather(), border);
		else
			return style;
	}

	private int getStyle(int border) {
		int result;
		switch (border) {
		case LEFT:
			result = _left.getStyle();
			break;
		case RIGHT:
			result = _right.getStyle();
			break;
		case TOP:
			result = _top.getStyle();
			break;
		case BOTTOM:
			result = _bottom.getStyle();
			break;
		default:
			result = _top.getStyle();
		}
		return result;
	}

	
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		} else if (!(obj instanceof CPIBorderComplex)) {
			return false;
		} else {
			CPIBorderComplex borderComplex = (CPIBorderComplex) obj;
			return (CPIUtils.equals(_top, borderComplex._top)
					&& CPIUtils.equals(_bottom, borderComplex._bottom)
					&& CPIUtils.equals(_left, borderComplex._left) && CPIUtils
					.equals(_right, borderComplex._right));
		}
	}
}
