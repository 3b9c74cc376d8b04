/*
 * Turns one style element of an XML report stream into font, border, background and alignment
 * settings, and lets a style fill its unset parts from a parent style. The constructor reads
 * eagerly: it consumes reader events from the style's start up to its matching end element.
 * fontStyle is a bit field whose low bits hold the font flags that were set and whose high bits
 * record which font attributes were absent. InheritStyle relies on those absent-markers, on the -1
 * size and on null or empty strings to decide what to take from the parent.
 */
package com.torvevia.rebean.wi.html;

import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.internal.xml.XmlEventType;
import com.torvevia.rebean.internal.xml.XmlException;
import com.torvevia.rebean.internal.xml.XmlReader;
import com.torvevia.rebean.util.REExceptionFactory;

public final class FlatStyle {
	/**
	 * The reader should be positioned at the style start element. On return it rests on that
	 * style's end element, so a caller's next() moves past the style.
	 */
	public FlatStyle(XmlReader reader, ReportOutputNameTable nameTable) {
		if (null == reader) {
			throw new NullPointerException("reader");
		}
		if (null == nameTable) {
			throw new NullPointerException("nameTable");
		}
		ParseXml(reader, nameTable);
	}

	public boolean getHasFont() {
		return this.hasFont;
	}

	public boolean getHasBorder() {
		return this.hasBorder;
	}

	public boolean getHasBackground() {
		return this.hasBackground;
	}

	public String getFontName() {
		return this.face;
	}

	public int getFontStyle() {
		return this.fontStyle;
	}

	public int getFontSize() {
		return this.size;
	}

	public String getFontColor() {
		return this.color;
	}

	public String getTextAlign() {
		return this.textAlign;
	}

	public String getVerticalAlign() {
		return this.verticalAlign;
	}

	public FlatBackground getBackground() {
		return this.background;
	}

	public FlatBorder[] getBorders() {
		return this.borders;
	}

	/**
	 * Fills only what this style left unset. A parent's flag is read through its has-flag, so a
	 * parent with no font element contributes no font values. Call it after the parent has itself
	 * inherited if chained styles are wanted.
	 */
	public void InheritStyle(FlatStyle parentStyle) {
		if (null == parentStyle) {
			throw new NullPointerException("parentStyle");
		}
		if (parentStyle.getHasFont()) {
			int parentFontStyle = parentStyle.getFontStyle();
			// STYLE_NONE means no font element was parsed, so the parent's whole bit field is
			// copied, absent-markers included.
			if ((STYLE_NONE == this.fontStyle)) {
				this.fontStyle = parentFontStyle;
			} else {
				// Example: italic absent here gives 128 in fontStyle. If the parent's value is
				// 2|256, then 2 is OR-ed in and this style becomes italic. An explicit
				// italic="false" sets neither bit and so blocks inheritance.
				if ((STYLE_ITALIC_UNDEFINED == (STYLE_ITALIC_UNDEFINED & this.fontStyle))) {
					this.fontStyle = (this.fontStyle | (STYLE_ITALIC & parentFontStyle));
				}
				if ((STYLE_BOLD_UNDEFINED == (STYLE_BOLD_UNDEFINED & this.fontStyle))) {
					this.fontStyle = (this.fontStyle | (STYLE_BOLD & parentFontStyle));
				}
				if ((STYLE_STRIKE_UNDEFINED == (STYLE_STRIKE_UNDEFINED & this.fontStyle))) {
					this.fontStyle = (this.fontStyle | (STYLE_STRIKE & parentFontStyle));
				}
				if ((STYLE_UNDERLINE_UNDEFINED == (STYLE_UNDERLINE_UNDEFINED & this.fontStyle))) {
					this.fontStyle = (this.fontStyle | (STYLE_UNDERLINE & parentFontStyle));
				}
			}
			if ((-1 == this.size)) {
				this.size = parentStyle.getFontSize();
			}
			if ((null == this.face)) {
				this.face = parentStyle.getFontName();
			}
			if ((null == this.color)) {
				this.color = parentStyle.getFontColor();
			}
			this.hasFont = true;
		}

		if (parentStyle.getHasBorder()) {
			this.hasBorder = true;
			// Indices match across both arrays. A border missing here takes the parent's object
			// itself, so the two styles then share that FlatBorder.
			for (int border = 0; border < this.borders.length; border++) {
				if ((null != this.borders[border]) && (null != parentStyle.borders[border])) {
					this.borders[border].InheritBorder(parentStyle.borders[border]);
				} else {
					if (null != parentStyle.borders[border]) {
						this.borders[border] = parentStyle.borders[border];
					}
				}
			}
		}

		if (parentStyle.getHasBackground()) {
			this.hasBackground = true;
			// As with borders, a missing background is shared with the parent rather than rebuilt.
			if ((null != this.background) && (null != parentStyle.background)) {
				this.background.InheritBackground(parentStyle.background);
			} else {
				if (null != parentStyle.background) {
					this.background = parentStyle.background;
				}
			}
		}
		// Parsed alignments are never null but may be empty, so emptiness is the unset test.
		if (Strings.isEmpty(getTextAlign())) {
			if (!Strings.isEmpty(parentStyle.getTextAlign())) {
				this.textAlign = parentStyle.getTextAlign();
			}
		}

		if (Strings.isEmpty(getVerticalAlign())) {
			if (!Strings.isEmpty(parentStyle.getVerticalAlign())) {
				this.verticalAlign = parentStyle.getVerticalAlign();
			}
		}
	}

	/**
	 * Scans events until the end of the style element. The first event is the style start itself,
	 * which matches no child branch and is simply skipped.
	 */
	private void ParseXml(XmlReader reader, ReportOutputNameTable nameTable) {
		try {
			while (true) {
				if (XmlEventType.START_ELEMENT == reader.getEventType()) {
					if (nameTable.getView().getElements().getFont() == reader.getName()) {
						this.hasFont = true;
						String fontFace = reader.getAttributeValue("face");
						if (!Strings.isEmpty(fontFace)) {
							this.face = fontFace;
						}
						String italic = reader.getAttributeValue("italic");
						if (Strings.isEmpty(italic)) {
							// An absent attribute sets only the marker bit. A value other than
							// "true" sets nothing at all.
							this.fontStyle = (this.fontStyle | STYLE_ITALIC_UNDEFINED);
						} else {
							if ((italic.equals("true"))) {
								this.fontStyle = (this.fontStyle | STYLE_ITALIC);
							}
						}
						String bold = reader.getAttributeValue("bold");
						if (Strings.isEmpty(bold)) {
							this.fontStyle = (this.fontStyle | STYLE_BOLD_UNDEFINED);
						} else {
							if ((bold.equals("true"))) {
								this.fontStyle = (this.fontStyle | STYLE_BOLD);
							}
						}
						String underline = reader.getAttributeValue("underline");
						if (Strings.isEmpty(underline)) {
							this.fontStyle = (this.fontStyle | STYLE_UNDERLINE_UNDEFINED);
						} else {
							if ((underline.equals("true"))) {
								this.fontStyle = (this.fontStyle | STYLE_UNDERLINE);
							}
						}
						String strike = reader.getAttributeValue("strike");
						if (Strings.isEmpty(strike)) {
							this.fontStyle = (this.fontStyle | STYLE_STRIKE_UNDEFINED);
						} else {
							if ((strike.equals("true"))) {
								this.fontStyle = (this.fontStyle | STYLE_STRIKE);
							}
						}
						String fontSize = reader.getAttributeValue("size");
						if (!Strings.isEmpty(fontSize)) {
							// A non-numeric size throws NumberFormatException, which is not caught
							// by the XmlException handler below.
							this.size = Integer.parseInt(fontSize);
						}
						String fontColor = reader.getAttributeValue("rgb");
						if (!Strings.isEmpty(fontColor)) {
							this.color = fontColor;
						}
					} else {
						if (nameTable.getView().getElements().getBorder() == reader.getName()) {
							this.hasBorder = true;
							FlatBorder border = new FlatBorder(reader, nameTable);
							if (null != border) {
								// An ALL border is split into four side copies. A later
								// single-side border element then overwrites only its own slot.
								if ((BorderSide.ALL == border.getSide())) {
									this.borders[0] = new FlatBorder(border, BorderSide.TOP);
									this.borders[1] = new FlatBorder(border, BorderSide.LEFT);
									this.borders[2] = new FlatBorder(border, BorderSide.RIGHT);
									this.borders[3] = new FlatBorder(border, BorderSide.BOTTOM);
								} else {
									if ((BorderSide.TOP == border.getSide())) {
										this.borders[0] = border;
									} else {
										if ((BorderSide.LEFT == border.getSide())) {
											this.borders[1] = border;
										} else {
											if ((BorderSide.RIGHT == border.getSide())) {
												this.borders[2] = border;
											} else {
												if ((BorderSide.BOTTOM == border.getSide())) {
													this.borders[3] = border;
												}
											}
										}
									}
								}
							}
						} else {
							if (nameTable.getView().getElements().getBackground() == reader.getName()) {
								this.hasBackground = true;
								this.background = new FlatBackground(reader, nameTable);
							} else {
								if (nameTable.getView().getElements().getHalign() == reader.getName()) {
									// An absent value becomes an empty string, which InheritStyle
									// treats as unset.
									this.textAlign = Strings.emptyForNull(reader.getAttributeValue("value"));
								} else {
									if (nameTable.getView().getElements().getValign() == reader.getName()) {
										this.verticalAlign = Strings.emptyForNull(reader.getAttributeValue("value"));
									}
								}
							}
						}
					}
				} else {
					// Matching the name keeps end tags of nested children from ending the scan
					// early.
					if ((XmlEventType.END_ELEMENT == reader.getEventType()) && (nameTable.getView().getElements().getStyle() == reader.getName())) {
						return;
					}
				}
				reader.next();
			}
		} catch (XmlException ex) {
			// XML reader failures leave this method as the factory's invalid-XML runtime
			// exception, with the original as cause.
			throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(null, null, ex).fillInStackTrace();
		}
	}

	private boolean hasFont;
	private String face;
	/**
	 * -1 marks "no size given", so an explicit size of 0 is kept during inheritance.
	 */
	private int size = -1;
	private String color;
	/**
	 * Holds the OR of the STYLE_ constants below: values 2 to 16 are set flags, and 128 to 1024
	 * mark the matching attribute as absent.
	 */
	private int fontStyle;
	private boolean hasBorder;
	/**
	 * Slots 0 to 3 hold the top, left, right and bottom borders. A null slot means that side was
	 * not given.
	 */
	private FlatBorder[] borders = new FlatBorder[4];
	private boolean hasBackground;
	private FlatBackground background;
	private String textAlign;
	private String verticalAlign;
	public static final int STYLE_NONE = 0;
	public static final int STYLE_NORMAL = 1;
	public static final int STYLE_ITALIC = 2;
	public static final int STYLE_BOLD = 4;
	public static final int STYLE_STRIKE = 8;
	public static final int STYLE_UNDERLINE = 16;
	public static final int STYLE_ITALIC_UNDEFINED = 128;
	public static final int STYLE_BOLD_UNDEFINED = 256;
	public static final int STYLE_STRIKE_UNDEFINED = 512;
	public static final int STYLE_UNDERLINE_UNDEFINED = 1024;
}
