package com.torvevia.rebean.wi.html;

import com.torvevia.rebean.internal.markup.HtmlWriter;
import com.torvevia.rebean.internal.xml.XmlReader;

/**
 * <p>
 * Interface for all styles dictionaries. Subclasses have to generate styles depending on the html
 * version differences (html4 or xhtml)
 * </p>
 */
public abstract class StyleDictionary
{
	/**
	 * These stay null until a subclass assigns them, so the abstract methods must not be called
	 * before that.
	 */
	protected XmlReader reader = null;
	protected HtmlWriter writer = null;
	protected ReportOutputNameTable nameTable = null;
	protected HtmlGeneratorArguments arguments = null;

	public abstract void GenerateCssStyles();

	/**
	 * <p>
	 * Generates a CSS style for a given ID. ID can be cell, font, or background ID. 3 modes possible
	 * are CSS style sheets, inline and both. This way, only one method manages style generation.
	 * </p>
	 * 
	 * @param sid
	 *            the sid to use, cannot be null
	 * @param optionCss
	 *            holds the bitwise flags to use during generation
	 * @return CSS style as a string. If attribute are missing (for example, missing width
	 *         information for an image) it is not added to the style. If nothing needs to be
	 *         generated, empty string is returned. If sid is not found returns null for debug
	 *         purposes.
	 */
	public abstract String GenerateCssClassSelectors(String sid, int optionCss);

	/**
	 * <p>
	 * Interface for generating only Inline styles for a given sid that are equivalent to the output of
	 * the GenerateCssClassSelectors when arguments.styleOutputType() == Arguments.STYLE_INLINE.
	 * </p>
	 * 
	 * @param sid
	 *            the sid to use
	 * @param optionCss
	 *            holds the bitwise flags to use during generation
	 * @return CSS style as a string. It is an inline style string, example: "border-color: green; "
	 *         ready to be added on a style attribute
	 */
	public abstract String GenerateInlineStyle(String sid, int optionCss);
}
