package com.torvevia.wp.cpi;

import com.torvevia.rebean.wi.Alignment;
import com.torvevia.rebean.wi.Attributes;
import com.torvevia.rebean.wi.Decoration;
import com.torvevia.rebean.wi.Font;
import com.torvevia.wp.xml.IXMLWriteable;
import com.torvevia.wp.xml.XMLWriter;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.Serializable;

/**
 * A style node whose unset properties fall back to its father: NOT_DEFINED alignments and null
 * colours or skin images read through the _father chain.
 */
public class CPIGraphics implements Decoration, Serializable, IXMLWriteable {
	private static final long serialVersionUID = 1L;

	/**
	 * Marks an alignment as unset so getHAlignment and getVAlignment delegate to the father.
	 */
	public final static int NOT_DEFINED = -1;

	public final static int NONE = 0;

	public final static int DEFINED = 1;

	public final static int NORMAL = 0;

	public final static int BOLD = 1;

	public final static int ITALIC = 2;

	public final static int HALIGN_LEFT = 0;

	public final static int HALIGN_CENTER = 1;

	public final static int HALIGN_RIGHT = 2;

	/**
	 * Indexed by HALIGN_* values 0 to 2; writeXML uses _hAlign directly as the index.
	 */
	public final static String HALIGN_XML_NAMES[] = { "left", "center",
			"right" };

	public final static int VALIGN_TOP = 0;

	public final static int VALIGN_CENTER = 1;

	public final static int VALIGN_BOTTOM = 2;

	public final static String VALIGN_XML_NAMES[] = { "top", "center",
			"bottom" };

	/**
	 * Same order as VALIGN_XML_NAMES but with "middle" for the centre value.
	 */
	public final static String VALIGN_ROXML_NAMES[] = { "top", "middle",
			"bottom" };

	protected CPIGFont _font;

	protected Color _textColor;

	protected int _hAlign;

	protected int _vAlign;

	protected CPIBorder _border;

	protected Color _backgroundColor;

	protected CPISkinImage _skinImage;

	protected CPIGraphics _father;

	protected PropertyChangeSupport _listeners;

	private boolean m_bAlternateStyle;

	private CPIGraphics m_oHyperLinkColorRef;

	private int m_iSID;

	/**
	 * Copy constructor: the father is shared, not copied, and init copies the font, border and
	 * skin image.
	 */
	protected CPIGraphics(CPIGraphics gr) {
		m_bAlternateStyle = false;
		m_oHyperLinkColorRef = null;
		m_iSID = 0;
		_father = gr._father;
		init(gr);
	}

	public CPIGraphics() {
		m_bAlternateStyle = false;
		m_oHyperLinkColorRef = null;
		m_iSID = 0;
		
		_father = null;
		reset();
	}

	/**
	 * The text colour lives in the font, so _textColor stays null and getTextColor reads it from
	 * the font.
	 */
	public CPIGraphics(CPIGFont f, Color background, Color text) {
		m_bAlternateStyle = false;
		m_oHyperLinkColorRef = null;
		m_iSID = 0;
		_father = null;
		_font = f;
		if (_font != null)
			_font.setColor(text, _father);
		_backgroundColor = background;
		_textColor = null; // use font to set this
		_hAlign = HALIGN_CENTER; // by default
		_vAlign = VALIGN_CENTER;
		_border = new CPIBorder(); // crיe un CPIBorder vide
	}

	protected CPIGFont createGFont(String family, int draw, int size) {
		return new CPIGFont(family, draw, size);
	}

	public void setAlternateStyle(boolean barred) {
		m_bAlternateStyle = barred;
	}

	public boolean istAlternateStyle() {
		return m_bAlternateStyle;
	}

	public void setHyperlinkColor(Color c) {
		_font.setHyperlinkColor(c);
		onPropertyChange("P_RE_HYPERLINKCOLOR", null, c);
	}

	public void setHyperlinkColorRef(CPIGraphics style) {
		m_oHyperLinkColorRef = style;
	}

	public void setHyperlinkVisitedColor(Color c) {
		_font.setHyperlinkVisitedColor(c);
		onPropertyChange("P_RE_HYPERLINKVISITEDCOLOR", null, c);
	}

	/**
	 * The referenced style's hyperlink colour wins when it has one; otherwise this font's colour,
	 * resolved through the father.
	 */
	public Color getHyperlinkColorForPaint() {
		return ((m_oHyperLinkColorRef != null) && (m_oHyperLinkColorRef
				.getHyperlinkColor() != null)) ? m_oHyperLinkColorRef
				.getHyperlinkColor() : _font.getHyperlinkColor(_father);
	}

	public Color getHyperlinkColor() {
		return (_font != null) ? _font.getHyperlinkColor(_father) : null;
	}

	public Color getHyperlinkVisitedColor() {
		return (_font != null) ? _font.getHyperlinkVisitedColor(_father) : null;
	}

	public static CPIGraphics createDefaultGraphics() {
		return createDefaultGraphics(0);
	}

	public static CPIGraphics createDefaultGraphics(int font_type) {
		CPIFactory factory = CPIFactory.getCPIFactory();
		return factory.createGraphics(factory.createDefaultGFont(font_type),
				null, Color.black);
	}

	/**
	 * The child starts from the factory's defaults and inherits every unset property from this
	 * style.
	 */
	public CPIGraphics createChild() {
		CPIGraphics style = CPIFactory.getCPIFactory().createGraphics();
		style._father = this;
		return style;
	}

	public CPIGraphics doCopy() {
		return new CPIGraphics(this);
	}

	/**
	 * Colours are shared by reference; a null border or skin image in g leaves this object's own
	 * value in place.
	 */
	public void init(CPIGraphics g) {
		_font = (g._font == null) ? null : g._font.doCopy();
		_backgroundColor = g._backgroundColor; // hopefully, not modified
		_hAlign = g._hAlign;
		_vAlign = g._vAlign;
		if (g._border != null)
			_border = g._border.doCopy();
		if (g._skinImage != null)
			_skinImage = g._skinImage.doCopy();
		m_bAlternateStyle = g.istAlternateStyle();
		m_oHyperLinkColorRef = g.m_oHyperLinkColorRef;
		m_iSID = g.m_iSID;
	} // init

	public void reset() {
		_font = CPIFactory.getCPIFactory().createGFont();
		_backgroundColor = null;
		_hAlign = NOT_DEFINED;
		_vAlign = NOT_DEFINED;
		_border = new CPIBorder(); // crיe un CPIBorder vide
		_skinImage = null; // no skin by default
		m_bAlternateStyle = false;
	}

	/**
	 * Reset values of this style and set the values of the style given in
	 * parameter, all its children will follow. First it tests if the style
	 * properties are != from null, then it overrides its own ones with the
	 * style's ones
	 */
	public void setGraphics(CPIGraphics g) {
		// Creates a font only when g has one; if both fonts are null the next line throws
		// NullPointerException.
		if (_font == null && g._font != null) {
			_font = CPIFactory.getCPIFactory().createGFont();
		}
		_font.setFont(g._font, _father, g._father);
		setBgColor(g._backgroundColor);
		setHAlignment(g.getHAlignment());
		setVAlignment(g.getVAlignment());
		setBorder(g.getBorderEx());
		setSkinImage(g.getSkinImage());
		setAlternateStyle(g.istAlternateStyle());
	}

	/**
	 * Reset values of this style and set the values of the style given in
	 * parameter like setStyle, but it is just one style and not a set!!! the
	 * childreen will not follow !!! First it tests if the style properties are
	 * != from null, then it overrides its own ones with the style's ones
	 */
	public void setSingleGraphics(CPIGraphics g) {
		if (g == null)
			return;

		if (_font == null && g._font != null) {
			_font = CPIFactory.getCPIFactory().createGFont();
		}
		// Passing null fathers merges g's font without looking at either hierarchy, so children do
		// not follow.
		_font.setFont(g._font, null, null);
		setBgColor(g._backgroundColor);
		setHAlignment(g._hAlign);
		setVAlignment(g._vAlign);
		setBorder(g._border);
		setSkinImage(g._skinImage);
		setAlternateStyle(g.m_bAlternateStyle);
	}

	/**
	 * 
	 * @param father :
	 *            the CPIGraphics containing this
	 */
	public void setFather(CPIGraphics father) {
		// Refuses self-parenting, which would make every inherited getter recurse forever.
		if (father != this)
			_father = father;
	}

	public void setRootFather(CPIGraphics father) {
		// revient tout en haut de la chaine
		CPIGraphics gr = this;
		// Climbs to the topmost ancestor and stops early if the given father is already in the
		// chain, which avoids a cycle.
		while (gr.getFather() != null) {
			gr = gr.getFather();

			if ((gr != null) && father.equals(gr))
				return;
		}
		gr.setFather(father);
	}

	/**
	 * Set the CPIGrapchics containing this, and it look at properties with a
	 * value equal to his father, that enable to let them belong to the father
	 * 
	 * @param father :
	 *            the style which this node belongs in the tree
	 */
	public void setFatherEx(CPIGraphics father) {
		// Effective values are captured before the father changes so they can be compared with the
		// new father's values afterwards.
		CPIGraphics previousFather = _father;
		Color color = getBgColor();
		int align = getHAlignment();
		int vAlign = getVAlignment();
		CPISkinImage skinImage = getSkinImage();
		setFather(father);
		if (father != null) {
			_font.setFont(_font, _father, previousFather);
			_border.setBorder(_border, _father, previousFather);

			// A value equal to the new father's is cleared so it becomes inherited; for example,
			// CENTER under a CENTER father becomes NOT_DEFINED.
			if (CPIUtils.equals(color, father.getBgColor()))
				_backgroundColor = null;
			else
				_backgroundColor = color;

			if (align == father.getHAlignment())
				_hAlign = NOT_DEFINED;
			else
				_hAlign = align;

			if (vAlign == father.getVAlignment())
				_vAlign = NOT_DEFINED;
			else
				_vAlign = vAlign;

			if (CPIUtils.equals(skinImage, father.getSkinImage()))
				_skinImage = null;
			else
				_skinImage = skinImage;
		}
	}

	/**
	 * 
	 * @return CPIGraphics.
	 */
	public CPIGraphics getFather() {
		return _father;
	}

	/**
	 * Defines the color of the text. By default black Color are black
	 * (Color.black)
	 * 
	 * @param c
	 *            Color
	 */
	public void setTextColor(Color c) {
		// Alternate styles ignore this setter and the other style setters that check this flag.
		if (istAlternateStyle())
			return;
		Color oldValue = _textColor;
		_textColor = c;
		_font.setColor(c);
		onPropertyChange("P_RCELL_TEXTCOLOR", oldValue, c);
	}

	/**
	 * Defines the CPIGFont.
	 * 
	 * @param font
	 *            the font.
	 */
	public void setFont(CPIGFont font, CPIGraphics father) {
		if (istAlternateStyle())
			return;
		_font.setFont(font, _father, father);
	}

	// Replaces the font instance directly, without merging with the father.
	public void setFontEx(CPIGFont font) {
		_font = font;
	}

	/**
	 * Defines the name of the font.
	 * 
	 * @param font_name
	 *            the name.
	 */
	public void setFontName(String font_name) {
		_font.setName(font_name, _father);
	}

	/**
	 * Defines the size of the font.
	 * 
	 * @param font_size
	 *            the size.
	 */
	public void setFontSize(int font_size) {
		_font.setSize(font_size, _father);
	}

	/**
	 * S'il est nכcessaire de mettre la valeur utilisateur par dיfaut pour la
	 * taille, on la met dans le premier pere. Ce "setter" est dans les
	 * CPIGraphics parce qu'il y a delegation au pere, comme pour les autres
	 * "setter" de font.
	 */
	public void setDefaultFontSize(int _default_size) {
		// Sizes of zero or less are ignored; a positive size is stored only on the root of the
		// father chain.
		if (_default_size > 0) {
			if (_father != null)
				_father.setDefaultFontSize(_default_size);
			else {
				_font.setDefaultSize(_default_size);
			}
		}
	}

	/**
	 * Defines the style of the font.
	 * 
	 * @param style
	 *            the style which can be NORMAL or BOLD or ITALIC.
	 */
	public void setFontStyle(int style) {
		_font.setStyle(style, _father);
	}

	/**
	 * Defines underline effect on the char for the font
	 * 
	 * @param underline The underline
	 */
	public void setUnderlineEffect(boolean underline) {
		if (istAlternateStyle())
			return;
		_font.setUnderlineEffect(underline);
	}

	/**
	 * Defines strike attribute to the font.
	 * 
	 * @param striked Striked attribute
	 */
	public void setStrikeEffect(boolean striked) {
		if (istAlternateStyle())
			return;
		_font.setStrikeEffect(striked);
	}

	/**
	 * Defines wrap attribute to the font.
	 * 
	 * @param wrap Wrap attribute
	 */
	public void setWrapEffect(boolean wrap) {
		if (istAlternateStyle())
			return;
		// Fires the change event only when the effective wrap value actually differs.
		if (isWrapped() != wrap) {
			boolean oldValue = isWrapped();
			_font.setWrapEffect(wrap);
			onPropertyChange("P_RE_WRAPEFFECT", new Boolean(oldValue),
					new Boolean(wrap));
		}
	}

	/**
	 * Defines orientation of the char for the font.
	 * 
	 * @param rotation
	 *            the orientation
	 */
	public void setOrientation(int rotation) {
		if (istAlternateStyle())
			return;
		_font.setOrientation(rotation);
	}

	/**
	 * Defines the horizontal alignment for this object 3 possibilities are
	 * allowed horizontal : LEFT, CENTER, RIGHT
	 * 
	 * @param alignment
	 *            the alignment to set
	 */
	public void setHAlignment(int alignment) {
		if (istAlternateStyle())
			return;
		if (_hAlign != alignment) {
			int oldValue = _hAlign;
			_hAlign = alignment;
			onPropertyChange("P_RE_HALIGNMENT", new Integer(oldValue),
					new Integer(alignment));
		}
	}

	/**
	 * Defines the horizontal alignment for this object if different from the
	 * father 3 possibilities are allowed horizontal : LEFT, CENTER, RIGHT
	 * 
	 * @param alignment
	 *            the alignment to set
	 */
	public void setHAlignmentEx(int alignment) {
		if (istAlternateStyle())
			return;

		// Stores NOT_DEFINED when the value equals the father's, so the value stays inherited.
		if (_father != null)
			_hAlign = (_father.getHAlignment() == alignment) ? NOT_DEFINED
					: alignment;
		else
			_hAlign = alignment;
	}

	/**
	 * DOES NOT set a default alignment for the corresponding _father. Defines
	 * the vertical alignment for this object 3 possibilities are allowed
	 * vertical : TOP, CENTER, BOTTOM
	 * 
	 * @param alignment
	 *            the alignment to set
	 */
	public void setVAlignment(int alignment) {
		if (istAlternateStyle())
			return;
		if (_vAlign != alignment) {
			int oldValue = _vAlign;
			_vAlign = alignment;
			onPropertyChange("P_RE_VALIGNMENT", new Integer(oldValue),
					new Integer(alignment));
		}
	}

	/**
	 * DOES NOT set a default alignment for the corresponding _father. Defines
	 * the vertical alignment for this object 3 possibilities are allowed
	 * vertical : TOP, CENTER, BOTTOM
	 * 
	 * @param alignment
	 *            the alignment to set
	 */
	public void setVAlignmentEx(int alignment) {
		if (istAlternateStyle())
			return;

		if (_father != null)
			_vAlign = (_father.getVAlignment() == alignment) ? NOT_DEFINED
					: alignment;
		else
			_vAlign = alignment;
	}

	/**
	 * Defines the background RGB color.
	 * 
	 * @param bgcolor
	 *            the RGB color.
	 */
	public void setBgColor(Color bgcolor) {
		if (istAlternateStyle())
			return;
		Color oldValue = _backgroundColor;
		_backgroundColor = bgcolor;
		onPropertyChange("P_RE_BGCOLOR", oldValue, bgcolor);
	}

	/**
	 * Defines the background RGB color only if the given color is different from
	 * the effective color in the hierarchy (style)
	 * 
	 * @param bgcolor Color
	 */
	public void setBgColorEx(Color bgcolor) {
		if (istAlternateStyle())
			return;
		Color effectiveBgColor = getBgColor();
		// Stores only when the effective colour differs; a null effective colour always stores,
		// even when bgcolor is null.
		if (effectiveBgColor == null || !effectiveBgColor.equals(bgcolor)) {
			_backgroundColor = bgcolor;
		}
	}

	/**
	 * Defines the border RGB color.
	 * 
	 * @param border_color
	 *            the RGB color.
	 */
	public void setBorderColor(Color border_color) {
		if (istAlternateStyle())
			return;
		Color oldValue = _border.getColor();
		_border.setColor(border_color);
		onPropertyChange("P_RE_BORDERCOLOR", oldValue, border_color);
	}

	/**
	 * Defines the border style.
	 * 
	 * @param style
	 *            the border style.
	 */
	public void setBorderStyle(int style) {
		if (istAlternateStyle())
			return;
		int oldValue = _border.getStyle();
		if (style != oldValue) {
			_border.setStyle(style);
			onPropertyChange("P_RE_BORDERSTYLE", new Integer(oldValue),
					new Integer(style));
		}
	}

	/**
	 * Defines the border of the object.
	 * 
	 * @param border
	 *            the border.
	 */
	public void setBorder(CPIBorder border) {
		if (istAlternateStyle())
			return;
		_border = border;
	}

	/**
	 * @return the text Color predefined for this object.
	 */
	public Color getTextColor() {
		// Without a font, the colour passed to the constructor is not kept here and this returns
		// _textColor, which that constructor sets to null.
		if (_font == null)
			return _textColor;
		return _font.getColor(_father);
	}

	public boolean isDefaultTextColor() {
		return (_font.isDefaultColor());
	}

	public CPIGFont getGFont() {
		return _font;
	}

	/**
	 * @param gFont
	 */
	public void setGFont(CPIGFont gFont) {
		// The new font takes the current effective colour and effects before it is merged, so
		// those are not lost.
		if ((_font != null) && (gFont != null)) {
			gFont.setColor(getTextColor());
			gFont.setUnderlineEffect(isUnderlined());
			gFont.setStrikeEffect(isStriked());
			gFont.setWrapEffect(isWrapped());
		}
		_font.setFont(gFont, getFather(), null);
		onPropertyChange("P_RE_GFONT", null, gFont);
	}

	/**
	 * 
	 * @return String
	 */
	public String getFontName() {
		return _font.getName(_father);
	}

	/**
	 * 
	 * @return int
	 */
	public int getFontSize() {
		return _font.getSize(_father);
	}

	/**
	 * Returns the style of the font :
	 * 
	 * @return The style
	 */
	public int getFontStyle() {
		return _font.getStyle(_father);
	}

	public boolean isUnderlined() {
		return _font.isUnderlined(_father);
	}

	public boolean isStriked() {
		return _font.isStriked(_father);
	}
	
	public boolean isWrapped() {
		return _font.isWrapped(_father);
	}
	

	/**
	 * Defines the orientation of the char for the font.
	 * 
	 * @return The orientation
	 */
	public int getOrientation() {
		return _font.getOrientation(_father);
	}

	/**
	 * Retrieves the horizontal alignment for this object 3 possibilities are
	 * allowed horizontal : LEFT, CENTER, RIGHT
	 * 
	 * @return The alignment
	 */
	public int getHAlignment() {
		// Returns NOT_DEFINED only when neither this style nor any father defines an alignment.
		if (_hAlign == NOT_DEFINED && _father != null)
			return _father.getHAlignment();
		return _hAlign;
	}

	/**
	 * Retrieves the horizontal alignment for this object 3 possibilities are
	 * allowed horizontal : LEFT, CENTER, RIGHT
	 * 
	 * @return The alignment
	 */
	public int getMyHAlignment() {
		return _hAlign;
	}

	/**
	 * Indicate if the hAlign property is Default or Defined
	 * 
	 * @return boolean
	 */
	public boolean isDefaultHAlignment() {
		return _hAlign == NOT_DEFINED;
	}

	/**
	 * Retrieves the vertical alignment for this object 3 possibilities are
	 * allowed vertical : TOP, CENTER, BOTTOM
	 * 
	 * @return The alignment
	 */
	public int getVAlignment() {
		if (_vAlign == NOT_DEFINED && _father != null)
			return _father.getVAlignment();
		return _vAlign;
	}

	/**
	 * Retrieves the vertical alignment for this object 3 possibilities are
	 * allowed vertical : TOP, CENTER, BOTTOM
	 * 
	 * @return The alignment
	 */
	public int getMyVAlignment() {
		return _vAlign;
	}

	/**
	 * Indicate if the vAlign property is Default or Defined
	 * 
	 * @return boolean
	 */
	public boolean isDefaultVAlignment() {
		return _vAlign == NOT_DEFINED;
	}

	/**
	 * Retrieves the bacground RGB color.
	 * 
	 * @return The color
	 */
	public Color getBgColor() {
		if (_backgroundColor == null && _father != null)
			return _father.getBgColor();
		return _backgroundColor;
	}

	/**
	 * Indicate if the bgColor property is Default or Defined
	 * 
	 * @return boolean
	 */
	public boolean isDefaultBgColor() {
		return _backgroundColor == null;// NOT_DEFINED
	}

	public CPIBorder getBorderEx() {
		return getBorderEx(true);
	}

	public CPIBorder getBorderNotInherited() {
		return getBorderEx(false);
	}

	public Color getBorderColor() {
		return getBorderColor(true);
	}

	public CPIBorder getBorderEx(boolean inherited) {
		// A plain empty border, with style 0 and no colour, is replaced by a copy of the father's
		// border, so this getter modifies _border.
		if (inherited && _father != null
				&& (_border == null || (!isBorderComplex()
						&& _border.getStyle() == 0
						&& _border.getColor() == null)))
			_border = _father.getBorderEx().doCopy();

		return _border;
	}

	public int getBorderStyle(boolean inherited) {
		// When _border is null and inherited is false, the last line throws NullPointerException.
		if (inherited
				&& (_border == null || (!isBorderComplex()
						&& _border.getStyle() == 0)))
			return _father != null ? _father.getBorderStyle(inherited) : CPIBorder.UNDEFINED;

		return _border.getStyle();
	}

	public Color getBorderColor(boolean inherited) {
		if (inherited
				&& (_border == null || (!isBorderComplex() && _border
						.getColor() == null)))
			return _father != null ? _father.getBorderColor() : null;

		return _border.getColor();
	}

	public boolean isBorderComplex() {
		return (_border instanceof CPIBorderComplex);
	}

	public boolean isTransparent() {
		// Transparent means no effective background colour and no visible border.
		return getBgColor() == null
				&& (getBorderColor() == null || getBorderEx() == null || getBorderEx()
						.isTransparent(_father));
	}

	public void setBorderThick(int paramBorderWidth) {
		if (istAlternateStyle())
			return;
		if (_border == null)
			_border = new CPIBorder();
		// Widths map to styles 0->1, 1->2, 3->3 and 5->4; any other width falls back to style 1.
		switch (paramBorderWidth) {
		case 0:
			_border.setStyle(1);
			break;
		case 1:
			_border.setStyle(2);
			break;
		case 3:
			_border.setStyle(3);
			break;
		case 5:
			_border.setStyle(4);
			break;
		default:
			_border.setStyle(1);
			break;
		} // switch
	}

	public void setSkinImage(CPISkinImage pSkinImage) {
		// Listeners move to the new skin image before the swap; a null argument is handed straight
		// to movePropertyChangeListenersTo.
		if (_skinImage != null)
			_skinImage.movePropertyChangeListenersTo(pSkinImage);
		CPISkinImage oldValue = _skinImage;
		_skinImage = pSkinImage;
		onPropertyChange("P_RE_SKIN", oldValue, pSkinImage);
	}

	public void setSID(int pSID) {
		m_iSID = pSID;
	}

	public int getSID() {
		return m_iSID;
	}

	/**
	 * Retrieves the skin image.
	 * 
	 * @return The background image
	 */
	public CPISkinImage getSkinImage() {
		if (_skinImage == null && _father != null)
			return _father.getSkinImage();
		return _skinImage;
	}

	public static void writeColor(XMLWriter xmlWriter, String tagName,
			Color color) throws IOException {
		xmlWriter.startElement(tagName);
		writeColor(xmlWriter, color);
		xmlWriter.endElement();
	}

	public static void writeColor(XMLWriter xmlWriter, Color color)
			throws IOException {
		xmlWriter.addAttribute("R", color.getRed());
		xmlWriter.addAttribute("G", color.getGreen());
		xmlWriter.addAttribute("B", color.getBlue());
	}

	/**
	 * Writes the style as XML
	 * @param xmlWriter Writer
	 * @throws IOException If can not write on the writer
	 */
	public void writeXML(XMLWriter xmlWriter) throws IOException {
		// Ids of zero are omitted from the output, so this writes a STYLE element with no SID or
		// PARENT.
		writeXML(xmlWriter, 0, 0); // id = 0 & father = 0
	}

	/**
	 * Writes the style as XML
	 * @param xmlWriter Writer
	 * @param id Id of this graphics
	 * @param idFather Id of its father
	 * @throws IOException If can not write on the writer
	 */
	public void writeXML(XMLWriter xmlWriter, int id, int idFather)
			throws IOException {
		writeXML(xmlWriter, id, idFather, true);
	}

	public void writeXML(XMLWriter xmlWriter, int id, int idFather,
			boolean includeDefaultValues) throws IOException {
		xmlWriter.startElement("STYLE");

		if (id > 0)
			xmlWriter.addAttribute("SID", id);
		if (idFather > 0)
			xmlWriter.addAttribute("PARENT", idFather);

		if (_font != null)
			_font.writeXML(xmlWriter, getFather(), includeDefaultValues);

		// A skin image writes the background colour itself; BACKGROUND is written only when there
		// is no skin image.
		if (_skinImage != null) {
			_skinImage.writeXML(xmlWriter, _backgroundColor);
		} else if (_backgroundColor != null) {
			writeColor(xmlWriter, "BACKGROUND", _backgroundColor);
		}

		if (_border != null)
			_border.writeXML(xmlWriter);

		if (_vAlign != NOT_DEFINED) {
			xmlWriter.startElement("VALIGN");
			// Only values 0 to 2 are valid here; any other value besides NOT_DEFINED throws
			// ArrayIndexOutOfBoundsException.
			xmlWriter.addAttribute("VALUE", VALIGN_XML_NAMES[_vAlign]);

			xmlWriter.endElement();
		} // if (_vAlign)

		if (_hAlign != NOT_DEFINED) {
			xmlWriter.startElement("HALIGN");
			xmlWriter.addAttribute("VALUE", HALIGN_XML_NAMES[_hAlign]);

			xmlWriter.endElement();
		} // if (_hAlign)

		// Hyperlink Color
		Color hyperlinkColor = getHyperlinkColor();
		if (hyperlinkColor != null) {
			xmlWriter.startElement("HLINKCOLOR");
			xmlWriter.addAttribute("STATE", "link");
			CPIGraphics.writeColor(xmlWriter, hyperlinkColor);
			xmlWriter.endElement();
		}

		// Hyperlink Visited Color
		Color visitedColor = getHyperlinkVisitedColor();
		if (visitedColor != null) {
			xmlWriter.startElement("HLINKCOLOR");
			xmlWriter.addAttribute("STATE", "visited");
			CPIGraphics.writeColor(xmlWriter, visitedColor);
			xmlWriter.endElement();
		}

		xmlWriter.endElement(); // STYLE
	}

	public boolean equals(Object obj) {
		return equals(obj, false);
	} // equals (Object)

	/**
	 * Test the equality Alignments cans be ignored
	 * @param obj Object to compare
	 * @param ignoreAlignments Ignore the alignements in the test
	 * @return <code>true</code> if objects are equals
	 */
	public boolean equals(Object obj, boolean ignoreAlignments) {
		if (!(obj instanceof CPIGraphics))
			return false;
		if (obj == this)
			return true;

		CPIGraphics g = (CPIGraphics) obj;
		// Compares only local, uninherited fields, and the fathers are compared with equals, which
		// recurses up both chains.
		if (ignoreAlignments)
			return CPIUtils.equals(_font, g._font)
					&& CPIUtils.equals(_border, g._border)
					&& CPIUtils.equals(_backgroundColor, g._backgroundColor)
					&& CPIUtils.equals(_skinImage, g._skinImage)
					&& CPIUtils.equals(_father, g._father);
		else
			return CPIUtils.equals(_font, g._font) && _hAlign == g._hAlign
					&& _vAlign == g._vAlign
					&& CPIUtils.equals(_border, g._border)
					&& CPIUtils.equals(_backgroundColor, g._backgroundColor)
					&& CPIUtils.equals(_skinImage, g._skinImage)
					&& CPIUtils.equals(_father, g._father);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		// The listener support is created lazily, so events fire only after a listener has been
		// added.
		if (_listeners == null)
			_listeners = new PropertyChangeSupport(this);
		_listeners.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		if (_listeners != null)
			_listeners.removePropertyChangeListener(listener);
	}

	protected void onPropertyChange(String name, Object oldValue,
			Object newValue) {
		if (_listeners != null)
			_listeners.firePropertyChange(name, oldValue, newValue);
	}

	/**
	 * Not supported
	 * @return <code>null</code>
	 */
	public Font getFont() {
		return null;
	}

	/**
	 * Not Supported
	 * @param pFont Not Used
	 */
	public void setFont(Font pFont) {
	}

	/**
	 * Not Supported
	 * @return <code>null</code>
	 */
	public Alignment getAlignment() {
		return null;
	}

	/**
	 * Not Supported
	 * @param pAlignement Not Used
	 */
	public void setAlignment(Alignment pAlignement) {
	}

	/**
	 * Not Supported
	 * @return <code>null</code>
	 */
	public Attributes getAttributes() {
		return null;
	}

	/**
	 * Not Supported
	 * @param pAttributes Not Used
	 */
	public void setAttributes(Attributes pAttributes) {
	}

	/**
	 * Not Supported
	 * @return <code>null</code>
	 */
	public Alignment getBackgroundAlignment() {
		return null;
	}

	/**
	 * Not Supported
	 * @param pAlignement Not Used
	 */
	public void setBackgroundAlignment(Alignment pAlignement) {
	}

	// Not supported, not implemented
	/**
	 * Not Supported
	 * @return <code>this</code>
	 */
	public CPIGraphics getInstance() {
		return this;
	}

	/**
	 * Not Supported
	 * @param pCpiControlPane Not Use
	 */
	public void setInstance(CPIGraphics pCpiControlPane) {
	}

	/**
	 * After free, the font-based getters throw NullPointerException.
	 */
	public void free() {
		if (_font != null)
			_font.free();
		_font = null;
	}

}
