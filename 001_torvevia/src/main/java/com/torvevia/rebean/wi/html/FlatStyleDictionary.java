/*
 * Reads the style dictionary section of the XML stream into FlatStyle objects keyed by their sid,
 * then renders a stored style as an inline CSS declaration string. GenerateCssStyles must run
 * before GenerateInlineStyle, since until then the table is empty and every lookup yields only the
 * selector suffix. Parent inheritance is resolved while reading, using styles already stored.
 * Image backgrounds may register resource ids with the owning generator in MHTML mode.
 */
package com.torvevia.rebean.wi.html;

import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.internal.xml.XmlEventType;
import com.torvevia.rebean.internal.xml.XmlException;
import com.torvevia.rebean.util.REExceptionFactory;

import java.util.Hashtable;

public final class FlatStyleDictionary extends StyleDictionary {
	/**
	 * The reader, writer, name table and arguments are taken from the generator once here and
	 * shared with it.
	 */
	public FlatStyleDictionary(HtmlGenerator htmlGenerator) {
		if (null == htmlGenerator) {
			throw new IllegalArgumentException("htmlGenerator");
		}
		this.htmlGenerator = htmlGenerator;
		this.reader = htmlGenerator.getReader();
		this.writer = htmlGenerator.getWriter();
		this.nameTable = htmlGenerator.getNameTable();
		this.arguments = htmlGenerator.getArguments();
	}

	/**
	 * Consumes events until the style dictionary's end element. Each style with a sid is parsed,
	 * resolved against its parent and stored.
	 */
	public void GenerateCssStyles() {
		try {
			while (true) {
				if (XmlEventType.START_ELEMENT == this.reader.getEventType()) {
					if (this.nameTable.getView().getElements().getStyle() == this.reader.getName()) {
						String styleId = Strings.nullForEmpty(this.reader.getAttributeValue("sid"));
						if (null == styleId) {
							// skip styles without an id, advancing so the loop does not stall
							this.reader.next();
							continue;
						}
						// Read before FlatStyle is built, because the FlatStyle constructor moves
						// the reader off the style start element.
						String styleParent = this.reader.getAttributeValue("parent");
						FlatStyle flatStyle = new FlatStyle(this.reader, this.nameTable);
						if (!Strings.isEmpty(styleParent)) {
							// Only a parent stored earlier in the stream is found; otherwise the
							// style stays unresolved. Since stored parents have already inherited,
							// chains resolve transitively.
							FlatStyle parentFlatStyle = (FlatStyle) this.styles.get(styleParent);
							if (null != parentFlatStyle) {
								flatStyle.InheritStyle(parentFlatStyle);
							}
						}

						if (null != flatStyle) {
							// A repeated sid replaces the earlier entry, and later styles then
							// inherit from the replacement.
							this.styles.put(styleId, flatStyle);
						}
					}
				} else {
					if ((XmlEventType.END_ELEMENT == this.reader.getEventType()) && (this.nameTable.getView().getElements().getStyledict() == this.reader.getName())) {
						return;
					}
				}
				this.reader.next();
			}
		} catch (XmlException ex) {
			throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(null, null, ex).fillInStackTrace();
		}
	}

	public String GenerateCssClassSelectors(String inlineStyle, int cssId) {
		return "";
	}

	/**
	 * Builds the declarations in a fixed order: font, alignments, borders, then background. An
	 * unknown or empty styleId yields only the optional selector suffix.
	 */
	public String GenerateInlineStyle(String styleId, int cssId) {
		StringBuffer inlineStyle = new StringBuffer();
		if ((!Strings.isEmpty(styleId)) && (0 < this.styles.size())) {
			FlatStyle flatStyle = (FlatStyle) this.styles.get(styleId);
			if (null != flatStyle) {
				if (flatStyle.getHasFont()) {
					// Follows the CSS font shorthand order: style, variant (always normal),
					// weight, size, then family. A size of 0 or less, including the unset -1,
					// omits the size token.
					inlineStyle.append("font:");
					if (FlatStyle.STYLE_ITALIC == (FlatStyle.STYLE_ITALIC & flatStyle.getFontStyle())) {
						inlineStyle.append("italic");
					} else {
						inlineStyle.append("normal");
					}
					inlineStyle.append(' ');
					inlineStyle.append("normal");
					inlineStyle.append(' ');
					if (FlatStyle.STYLE_BOLD == (FlatStyle.STYLE_BOLD & flatStyle.getFontStyle())) {
						inlineStyle.append("bold");
					} else {
						inlineStyle.append("normal");
					}
					inlineStyle.append(' ');
					int fontSize = flatStyle.getFontSize();
					if (0 < fontSize) {
						inlineStyle.append(fontSize);
						inlineStyle.append("px ");
					}
					inlineStyle.append(' ');
					if (!Strings.isEmpty(flatStyle.getFontName())) {
						inlineStyle.append(flatStyle.getFontName());
					}
					inlineStyle.append(';');
					if (0 < fontSize) {
						// Rounds 1.2 times the size. For example, size 12 gives 12*1.2+0.5 = 14.9,
						// truncated to "line-height:14px;".
						int lineHeight = (int) (fontSize * 1.2D + 0.5D);
						if (0 < lineHeight) {
							inlineStyle.append("line-height:");
							inlineStyle.append(lineHeight);
							inlineStyle.append("px;");
						}
					}
					if (!Strings.isEmpty(flatStyle.getFontColor())) {
						inlineStyle.append("color:");
						inlineStyle.append(flatStyle.getFontColor());
						inlineStyle.append(';');
					}
					// Strike alone yields "line-through", underline alone " underline", both
					// "line-through underline", and neither "none".
					inlineStyle.append("text-decoration:");
					if (FlatStyle.STYLE_STRIKE == (FlatStyle.STYLE_STRIKE & flatStyle.getFontStyle())) {
						inlineStyle.append("line-through");
					}
					if (FlatStyle.STYLE_UNDERLINE == (FlatStyle.STYLE_UNDERLINE & flatStyle.getFontStyle())) {
						inlineStyle.append(' ');
						inlineStyle.append("underline");
					}
					if (0 == ((FlatStyle.STYLE_STRIKE | FlatStyle.STYLE_UNDERLINE) & flatStyle.getFontStyle())) {
						inlineStyle.append("none");
					}
					inlineStyle.append(';');
				}
				if (!Strings.isEmpty(flatStyle.getTextAlign())) {
					inlineStyle.append("text-align:");
					inlineStyle.append(flatStyle.getTextAlign());
					inlineStyle.append(';');
				}
				if (!Strings.isEmpty(flatStyle.getVerticalAlign())) {
					inlineStyle.append("vertical-align:");
					inlineStyle.append(flatStyle.getVerticalAlign());
					inlineStyle.append(';');
				}
				if (flatStyle.getHasBorder()) {
					FlatBorder[] borders = flatStyle.getBorders();
					// Borders are emitted in slot order: top, left, right, bottom.
					for (int index = 0; index < borders.length; index++) {
						FlatBorder border = borders[index];
						if (null != border) {
							inlineStyle.append(border.getCssBorder());
						}
					}
				}
				if (flatStyle.getHasBackground()) {
					if (!Strings.isEmpty(flatStyle.getBackground().getColor())) {
						inlineStyle.append("background-color:");
						inlineStyle.append(flatStyle.getBackground().getColor());
						inlineStyle.append(';');
					}
					String backgroundURL = flatStyle.getBackground().getURL();
					if (!Strings.isEmpty(backgroundURL)) {
						inlineStyle.append("background-image:");
						inlineStyle.append("url(");
						if ((null != this.arguments) && ((backgroundURL.startsWith("boimg://")) || (backgroundURL.startsWith("bores://")))) {
							if (!this.htmlGenerator.getMHtmlMode()) {
								inlineStyle.append(Strings.emptyForNull(this.arguments.getImagesUrl()));
							} else {
								inlineStyle.append("cid:");
								if (!this.htmlGenerator.getReportParts()) {
									// The cast requires the generator to be the page or part MHTML
									// subclass matching getReportParts, otherwise it throws
									// ClassCastException.
									MHtmlPageGenerator mhtmFullPage = (MHtmlPageGenerator) this.htmlGenerator;
									if (null != mhtmFullPage) {
										mhtmFullPage.AddResourceId(backgroundURL);
									}
								} else {
									MHtmlPartGenerator mhtmPart = (MHtmlPartGenerator) this.htmlGenerator;
									if (null != mhtmPart) {
										mhtmPart.AddResourceId(backgroundURL);
									}
								}
							}
						}
						inlineStyle.append(backgroundURL);
						inlineStyle.append(");");
					}
					// Type 0 maps to no-repeat, 4 to repeat, 1 to repeat-x and 2 to repeat-y. Any
					// other value leaves the property value empty before the semicolon.
					int backgroundRepeatType = flatStyle.getBackground().getType();
					inlineStyle.append("background-repeat:");
					if (0 == backgroundRepeatType) {
						inlineStyle.append("no-repeat");
					} else {
						if (4 == backgroundRepeatType) {
							inlineStyle.append("repeat");
						} else {
							if (1 == backgroundRepeatType) {
								inlineStyle.append("repeat-x");
							} else {
								if (2 == backgroundRepeatType) {
									inlineStyle.append("repeat-y");
								}
							}
						}
					}
					inlineStyle.append(';');
					int va = flatStyle.getBackground().getVerticalAlignment();
					int ha = flatStyle.getBackground().getHorizontalAlignment();
					// The position is written unless va is 0 and ha is 8 together.
					if ((0 != va) || (8 != ha)) {
						inlineStyle.append("background-position:");
						inlineStyle.append(flatStyle.getBackground().getCssHorizontalAlignment());
						inlineStyle.append(' ');
						inlineStyle.append(flatStyle.getBackground().getCssVerticalAlignment());
						inlineStyle.append(';');
					}
				}
			}
		}

		// A cssId of 0 appends no selector text.
		if (0 != cssId) {
			inlineStyle.append(CssSelector.GetInlineStyleSelector(cssId));
		}
		return inlineStyle.toString();
	}

	/**
	 * Maps sid strings to FlatStyle; filled only by GenerateCssStyles.
	 */
	private Hashtable styles = new Hashtable();
	private HtmlGenerator htmlGenerator;
}
