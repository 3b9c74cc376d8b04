package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPIBorder;
import com.torvevia.wp.cpi.CPIBorderComplex;
import com.torvevia.wp.cpi.CPIConstants;
import com.torvevia.wp.cpi.CPIGFont;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.cpi.CPIReference;
import com.torvevia.wp.cpi.CPISize;
import com.torvevia.wp.cpi.CPISkinImage;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.awt.Color;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

////////////////////////////////////////////////////////////////////////////////
public class XMLHelper implements DBGTraceable
{
	//////////////////////////////////////////////////////////////////////////
	// Data members
	//////////////////////////////////////////////////////////////////////////
	// Internal boolean decoding conversion
	private static final int YESNO		= 1;
	private static final int TRUEFALSE	= 2;
	private static final int ONOFF		= 3;
	private static final int YN			= 4;

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// DBGTraceable
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public int getDebugClassID()
	{ return DBG_CLASS_ID; }

	//////////////////////////////////////////////////////////////////////////
	// Encoding/decoding
	//////////////////////////////////////////////////////////////////////////
	/**
	 * Replaces the entities &lt; &gt; &amp; &quot; &apos; and &nbsp; in a string by their characters.
	 * 
	 * @param s (String): String to unescape.
	 * @return Unescaped string.
	 */
	public static String unescape(String s)
	{
		if(s == null) {
			return s;
		}
		StringBuffer s2 = new StringBuffer();
		int length = s.length();
		for (int i = 0; i < length; ) {
			char c = s.charAt(i);
			// Every entity here is at least four characters, so the check guarantees that
			// charAt(i+3) is in range. The longer entities add their own length checks. A lone '&'
			// or an unknown entity is copied through unchanged.
			if(c == '&' && length >= i + 4) {
				// &lt;
				if(s.charAt(i + 1) == 'l' && s.charAt(i + 2) == 't' && s.charAt(i + 3) == ';') {
					s2.append("<");
					i += 4;
					continue;
				}
				// &gt;
				if(s.charAt(i + 1) == 'g' && s.charAt(i + 2) == 't' && s.charAt(i + 3) == ';') {
					s2.append(">");
					i += 4;
					continue;
				}
				// &amp;
				if(length > i + 4 && s.charAt(i + 1) == 'a' && s.charAt(i + 2) == 'm' && s.charAt(i + 3) == 'p' && s.charAt(i + 4) == ';') {
					s2.append("&");
					i += 5;
					continue;
				}
				// &quot;
				if(length > i + 5 && s.charAt(i + 1) == 'q' && s.charAt(i + 2) == 'u' && s.charAt(i + 3) == 'o' && s.charAt(i + 4) == 't' && s.charAt(i + 5) == ';') {
					s2.append("\"");
					i += 6;
					continue;
				}
				// &apos;
				if(length > i + 5 && s.charAt(i + 1) == 'a' && s.charAt(i + 2) == 'p' && s.charAt(i + 3) == 'o' && s.charAt(i + 4) == 's' && s.charAt(i + 5) == ';') {
					s2.append("\'");
					i += 6;
					continue;
				}
				// &nbsp;
				if(length > i + 5 && s.charAt(i + 1) == 'n' && s.charAt(i + 2) == 'b' && s.charAt(i + 3) == 's' && s.charAt(i + 4) == 'p' && s.charAt(i + 5) == ';') {
					// &nbsp; is turned into an ordinary space, not U+00A0.
					s2.append(" ");
					i += 6;
					continue;
				}
			}
			s2.append(c);
			i++;
		}
		return s2.toString();
	}

	/**
	 * Decodes the text content of a DATASTRING element.
	 * 
	 * @param xmlElem (Element): Element whose first text child is read.
	 * @return String: Value of the first text child, or null.
	 */
	public static String decodeDataString(Element xmlElem)
	{
		String dataString = null;

		NodeList children = xmlElem.getChildNodes();
		// Only the first text child is used. Text split across several nodes, for example by a
		// CDATA section or a comment, is read only up to the first piece.
		for(int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if(node != null && node.getNodeType() == org.w3c.dom.Node.TEXT_NODE) {
				dataString = node.getNodeValue();
				break;
			}
		}
		
		return dataString;
	}

	/**
	 * Decodes the integer content of a DATAINTEGER element.
	 * 
	 * @param xmlElem (Element): Element whose first text child is read.
	 * @return int: Value of the first text child, or 0.
	 */
	public static int decodeDataInteger(Element xmlElem)
	{
		int dataInteger = 0;

		NodeList children = xmlElem.getChildNodes();
		for(int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if(node != null && node.getNodeType() == org.w3c.dom.Node.TEXT_NODE) {
				String nodeValue = node.getNodeValue().trim();
				try {
					// If parsing fails the result stays 0 and the loop still stops at this first
					// text node.
					dataInteger = Integer.parseInt(nodeValue);
				} catch(NumberFormatException e) {
					if (DBGMain.isErrorEnabled(XMLHelper.class))
						DBGMain.log(1, XMLHelper.class, "decodeDataInterger NumberFormatException " + nodeValue, e);
				}
				break;
			}
		}

		return dataInteger;
	}

	/**
	 * Decode an integer attribute.
	 * 
	 * @param attr (Attr): Attribute to decode, can be null.
	 * @param defVal (int): Default value, returned if attribute is null or empty.
	 * @return The integer value of the attribute, or defVal.
	 */
	public static int decodeInteger(Attr attr, int defVal)
	{
		int	i;

		// An empty string counts as absent and yields defVal without logging. A malformed value
		// also yields defVal, but is logged.
		if (attr == null || attr.getValue().length() == 0)
			return defVal;

		try {
			i = Integer.parseInt(attr.getValue());
		}
		catch(NumberFormatException nfe) {
			if (DBGMain.isErrorEnabled(XMLHelper.class))
				DBGMain.log(1, XMLHelper.class, attr.getName() + ": not a valid number: " + attr.getValue(), nfe);
			i = defVal;
		}

		return i;
	}

	/**
	 * Decode a float attribute.
	 * 
	 * @param attr (Attr): Attribute to decode, can be null.
	 * @param defVal (float): Default value, returned if attribute is null or empty.
	 * @return The float value of the attribute, or defVal.
	 */
	public static float decodeFloat(Attr attr, float defVal)
	{
		float	i;

		if (attr == null || attr.getValue().length() == 0)
			return defVal;

		try {
			i = Float.parseFloat(attr.getValue());
		}
		catch(NumberFormatException nfe) {
			if (DBGMain.isErrorEnabled(XMLHelper.class))
				DBGMain.log(1, XMLHelper.class, attr.getName() + ": not a valid number: " + attr.getValue(), nfe);
			i = defVal;
		}

		return i;
	}

	/**
	 * Decode a boolean attribute.
	 * 
	 * @param attr (Attr): Attribute to decode. Can be null or empty.
	 * @param defVal (boolean): Default value, in case attr is null or empty.
	 * @param type (int): Boolean type, one of YESNO, TRUEFALSE, ONOFF or YN.
	 * @return boolean: true, false, or defVal.
	 */
	private static boolean decodeBoolean(Attr attr, boolean defVal, int type)
	{
		// Default
		boolean oRet = defVal;

		if (attr == null || attr.getValue().length() == 0)
			return oRet;

		String value = attr.getValue();

		if (value == null) {
			if (DBGMain.isWarnEnabled(XMLHelper.class))
				DBGMain.log(2, XMLHelper.class, attr.getName() + ": no value", null);
			return oRet;
		}

		String yes = null;
		String no = null;

		switch(type) {
			case ONOFF :
				yes = "ON";
				no	= "OFF";
				break;
			case YN :
				yes = "Y";
				no	= "N";
				break;
			case YESNO :
				yes = "yes";
				no	= "no";
				break;
			case TRUEFALSE :
				yes = "true";
				no	= "false";
				break;
		}
		// An unknown type leaves both strings null and returns defVal. Matching is exact and
		// case-sensitive, so "Yes" is rejected and logged, and the default is kept.
		if (yes != null || no != null) {
			if (value.compareTo(yes) == 0)
				oRet = true;
			else if (value.compareTo(no) == 0)
				oRet = false;
			else {
				if (DBGMain.isErrorEnabled(XMLHelper.class))
					DBGMain.log(1, XMLHelper.class, attr.getName() + ": not a boolean value: " + value, null);
			}
		}

		return oRet;
	}

	/**
	 * Decode an "yes/no" boolean attribute.
	 * 
	 * @param attr (Attr): Attribute to decode. Can be null or empty.
	 * @param defVal (boolean): Default value, in case attr is null or empty.
	 * @return boolean: true, false, or defVal.
	 */
	public static boolean decodeYesNo(Attr attr, boolean defVal)
	{ return decodeBoolean(attr, defVal, YESNO); }

	/**
	 * Decode an "true/false" boolean attribute.
	 * 
	 * @param attr (Attr): Attribute to decode. Can be null or empty.
	 * @param defVal (boolean): Default value, in case attr is null or empty.
	 * @return boolean: true, false, or defVal.
	 */
	public static boolean decodeTrueFalse(Attr attr, boolean defVal)
	{ return decodeBoolean(attr, defVal, TRUEFALSE); }

	/**
	 * Decode an "Y/N" boolean attribute.
	 * 
	 * @param attr (Attr): Attribute to decode. Can be null or empty.
	 * @param defVal (boolean): Default value, in case attr is null or empty.
	 * @return boolean: true, false, or defVal.
	 */
	public static boolean decodeYN(Attr attr, boolean defVal)
	{ return decodeBoolean(attr, defVal, YN); }

	/**
	 * Decode an "ON/OFF" boolean attribute.
	 * 
	 * @param attr (Attr): Attribute to decode. Can be null or empty.
	 * @param defVal (boolean): Default value, in case attr is null or empty.
	 * @return boolean: true, false, or defVal.
	 */
	public static boolean decodeONOFF(Attr attr, boolean defVal)
	{ return decodeBoolean(attr, defVal, ONOFF); }

	/**
	 * Decode a sampling supporting attribute
	 * 
	 * @param attr attribute to decode
	 * @return 0 for no support, 1 for "random", 2 for "randomandrepeatable"
	 * 
	 */
	public static int decodeSamplingSupporting(Attr attr)
	{
		// Default
		int oRet = 0;

		if (attr == null || attr.getValue().length() == 0)
			return oRet;

		String value = attr.getValue();

		if (value == null) {
			if (DBGMain.isWarnEnabled(XMLHelper.class))
				DBGMain.log(2, XMLHelper.class, attr.getName() + ": no value", null);
			return oRet;
		}

		// Any other value, including a different case, silently gives 0.
		if (value.compareTo("random") == 0)
			oRet = 1;
		else if (value.compareTo("randomandrepeatable") == 0)
			oRet = 2;

		return oRet;
	}

	/**
	 * Parses a border node to compute a border size.
	 * 
	 * @param xml (Element): Element from which to read the border style.
	 * @return int: The border size for the style and thickness.
	 */
	public static int decodeBorderStyle(Element xml)
	{
		// The defaults are asymmetric: 50 applies only when THICK is present but not a number,
		// while a missing THICK gives 0.
		int thick = 50;
		String style = "plain";

		// Style
		Attr at = xml.getAttributeNode("STYLE");
		if (at != null)
			style = at.getValue();

		// Thick
		at = xml.getAttributeNode("THICK");
		if (at != null) {
			// Conversion
			try	{ thick = Integer.parseInt(at.getValue()); }
			catch(NumberFormatException nfe) {
				if (DBGMain.isErrorEnabled(XMLHelper.class))
					DBGMain.log(1, XMLHelper.class, "decodeBorderStyle: NumberFormatException " + at.getValue(), nfe);
			}
		} else
			thick = 0;

		return CPIBorder.getSizeFromMetric(style, thick);
	}

	/**
	 * Parses a entry to create a color.
	 * 
	 * @param e (Element): Tag from which to get the color information.
	 * @return Color
	 */
	public static Color decodeColor(Element e)
	{
		Attr a;
		int r, g, b;

		// All of R, G and B must be present, or no color is returned. A malformed component
		// becomes 0. Out-of-range values make the Color constructor throw
		// IllegalArgumentException.
		a = e.getAttributeNode("R");
		if (a == null)
			return null;
		r = decodeInteger(a, 0);

		a = e.getAttributeNode("G");
		if (a == null)
			return null;
		g = decodeInteger(a, 0);

		a = e.getAttributeNode("B");
		if (a == null)
			return null;
		b = decodeInteger(a, 0);

		return new Color(r, g, b);
	}

	/**
	 * Parses a FONT entry to create a font.
	 * 
	 * @param f (Element): Tag from which to get the font information.
	 * @param par (CPIGraphics): parameterGrapics which will have the corresponding font
	 */
	public static void decodeFont(Element f, CPIGraphics par)
	{
		String fontname = null;
		int fontsize	= -1;
		int fontstyle	= -1;
		boolean tmp;
		boolean underline = false, strike = false, wrap = false;
		String orientation = "";

		// Attributes
		NamedNodeMap attrs = f.getAttributes();
		if (attrs != null) {
			// A FONT element with no attributes changes nothing on par, not even the text color.
			if (attrs.getLength() == 0)
				return;

			for (int i = 0; i < attrs.getLength(); i++) {
				Attr a = (Attr)attrs.item(i);
				String s = a.getName();

				if (s.compareTo("FACE") == 0)
					fontname = a.getValue();
				else if (s.compareTo("SIZE") == 0)
					fontsize = XMLHelper.decodeInteger(a, fontsize);
				else if (s.compareTo("BOLD") == 0) {
					tmp = XMLHelper.decodeYesNo(a, false);
					// A fontstyle of -1 means no BOLD or ITALIC attribute was seen. Seeing either
					// attribute, even with "no", moves it to 0 so the plain style is passed on
					// explicitly. Bold adds 1 and italic adds 2, so both give 3.
					if (fontstyle < 0 )
						fontstyle = 0;
					// bold flag
					if (tmp)
						fontstyle |= 1;
				}
				else if (s.compareTo("ITALIC") == 0) {
					tmp = XMLHelper.decodeYesNo(a, false);
					if (fontstyle < 0)
						fontstyle = 0;
					// italic flag
					if (tmp)
						fontstyle |= 2;
				} else if (s.compareTo("UNDERLINE") == 0)
					underline = XMLHelper.decodeYesNo(a, false);
				else if (s.compareTo("STRIKE") == 0)
					 strike = XMLHelper.decodeYesNo(a, false);
				else if (s.compareTo("WRAPTEXT") == 0)
					 wrap = XMLHelper.decodeYesNo(a, false);
				else if (s.compareTo("ORIENTATION") == 0)
					 orientation = a.getValue();
			}

			Color textColor = decodeColor(f);
			// Unspecified face and size reach the factory as null and -1.
			CPIGFont newFont = XMLFactory.getXMLFactory().createGFont(fontname, fontstyle, fontsize);
			newFont.setOrientation(orientation);
			par.setFontEx(newFont);
			par.setUnderlineEffect(underline);
			par.setStrikeEffect(strike);
			par.setWrapEffect(wrap);

			if (textColor != null)
				par.setTextColor(textColor);
		}
	}

	/**
	 * Parses a SIZE entry to create a CPISize element.
	 * 
	 * @param h (Element): Tag from which to get the size information.
	 * @param ref (CPIReference): 
	 * @return CPISize
	 */
	public static CPISize decodeSize(Element h, CPIReference ref)
	{
		// The defaults are used as they are, while any attribute value is passed through
		// CPIConstants.fromMetric first.
		int Width = 4050;
		int Height = 675;
		int xPadding = 75;
		int xSpacing = 0;

		// Attributes
		NamedNodeMap attrs = h.getAttributes();
		if (attrs != null) {
			for (int i = 0; i < attrs.getLength(); i++) {
				Attr a = (Attr)attrs.item(i);
				String s = a.getName();

				if (s.compareTo("WIDTH") == 0)
					Width = CPIConstants.fromMetric(XMLHelper.decodeInteger(a, Width));

				else if (s.compareTo("HEIGHT") == 0)
					Height = CPIConstants.fromMetric(XMLHelper.decodeInteger(a, Height));

				else if (s.compareTo("PADDING") == 0)
					xPadding = CPIConstants.fromMetric(XMLHelper.decodeInteger(a, xPadding));

				else if (s.compareTo("SPACING") == 0)
					xSpacing = CPIConstants.fromMetric(XMLHelper.decodeInteger(a, xPadding));
			}
		}

		return new CPISize(Width, Height, xPadding, xSpacing);
	}

	/**
	 * Parses a SKIN entry to create a skin element.
	 * 
	 * @param h (Element): Tag from which to get the skin information
	 * @param ref (CPIReference): reference used for this skin.
	 * @return CPISkinImage
	 */
	public static CPISkinImage decodeSkin(Element h, CPIReference ref)
	{
		String skinName = null;
		String fileName = null;
		String pictType = null;
		int Width =  0;
		int Height = 0;

		// Attributes
		NamedNodeMap attrs = h.getAttributes();
		if (attrs != null) {
			for (int i = 0; i < attrs.getLength(); i++) {
				Attr a = (Attr)attrs.item(i);
				String s = a.getName();

				if (s.compareTo("NAME") == 0)
					skinName = a.getValue();
				else if (s.compareTo("TYPE") == 0)
					pictType = a.getValue();
				else if (s.compareTo("WIDTH") == 0)
					Width = XMLHelper.decodeInteger(a, Width);
				else if (s.compareTo("HEIGHT") == 0)
					Height = XMLHelper.decodeInteger(a, Height);
			}
		}

		// Data string
		NodeList data = h.getChildNodes();
		for(int j = 0; j < data.getLength(); j++) {
			Node node = data.item(j);
			if(node != null && node.getNodeType() == org.w3c.dom.Node.TEXT_NODE)
				fileName = node.getNodeValue().trim();
		}

		return XMLFactory.getXMLFactory().createSkinImage(skinName, fileName, pictType, Width, Height, ref);
	}

	/**
	 * Parses a BACKGROUND entry to set the skin and background color.
	 * 
	 * @param h (Element): Tag from which to get the BACKGROUND information.
	 * @param par (CPIGraphics): parameterGraphics which will have the corresponding skin
	 * @param ref (CPIReference): reference used for this skin. Can be null.
	 */
	public static void decodeBackground(Element h, CPIGraphics par, CPIReference ref)
	{
		String skinName = null;
		String url = null;
		String pictType = null;
		int Width = 0;
		int Height = 0;
		int HAlign = 1;
		int VAlign = 1;
		int r = -1;
		int g = -1;
		int b = -1;

		// Attributes
		NamedNodeMap attrs = h.getAttributes();
		if (attrs != null) {
			for (int i = 0; i < attrs.getLength(); i++) {
				Attr a = (Attr)attrs.item(i);
				String s = a.getName();

				if (s.compareTo("NAME") == 0)
					skinName = a.getValue();
				else if (s.compareTo("URL") == 0)
					url = a.getValue();
				else if (s.compareTo("TYPE") == 0)
					pictType = a.getValue();
				else if (s.compareTo("INNERWIDTH") == 0)
					Width = XMLHelper.decodeInteger(a, Width);
				else if (s.compareTo("INNERHEIGHT") == 0)
					Height = XMLHelper.decodeInteger(a, Height);
				else if (s.compareTo("R") == 0)
					r = XMLHelper.decodeInteger(a, r);
				else if (s.compareTo("G") == 0)
					g = XMLHelper.decodeInteger(a, g);
				else if (s.compareTo("B") == 0)
					b = XMLHelper.decodeInteger(a, b);
				else if (s.compareTo("HALIGN") == 0)
					HAlign = XMLHelper.decodeHAlignment(a.getValue());
				else if (s.compareTo("VALIGN") == 0)
					VAlign = XMLHelper.decodeVAlignment(a.getValue());
			}
		}

		// The skin is built from URL. NAME alone does not install a skin.
		if(url != null) {
			CPISkinImage skin = XMLFactory.getXMLFactory().createSkinImage(skinName, url, pictType, Width, Height, ref);
			skin.setVPosition(VAlign);
			skin.setHPosition(HAlign);
			par.setSkinImage(skin);
		}

		// Only R decides whether a background color is set. If G or B is missing it stays -1, and
		// new Color throws IllegalArgumentException.
		if(r >= 0)
			par.setBgColor(new Color(r,g,b));
	}

	/**
	 * Decode a horizontal alignment
	 * 
	 * @param xmlValue(String): an XML text value
	 * @return the index of the value in CPIGraphics.HALIGN_XML_NAMES, or -1
	 */
	public static int decodeHAlignment(String xmlValue)
	{ return decodeAlignment(xmlValue, CPIGraphics.HALIGN_XML_NAMES); }
		
	/**
	 * Decode a vertical alignment
	 * 
	 * @param xmlValue(String): an XML text value
	 * @return the index of the value in CPIGraphics.VALIGN_XML_NAMES, or -1
	 */
	public static int decodeVAlignment(String xmlValue)
	{ return decodeAlignment(xmlValue, CPIGraphics.VALIGN_XML_NAMES); }
		
	/**
	 * Decode an alignment
	 * 
	 * @param xmlValue(String): an XML text value
	 * @param values(String[]): list of XML values
	 * @return the index of the value in the list, or -1
	 */
	private static int decodeAlignment(String xmlValue, String[] values)
	{
		if(xmlValue == null)
			return -1;
		
		for(int i = 0; i < values.length; i++) {
			if(xmlValue.equals(values[i]))
				return i;
		}

		if (DBGMain.isErrorEnabled(XMLHelper.class))
			DBGMain.log(1, XMLHelper.class, "No alignment found for " + xmlValue, null);
		
		return -1;
	}
	
	/**
	 * Parses a HLINKCOLOR entry to set a hyperlink color.
	 * 
	 * @param h (Element): Tag from which to get the HLINKCOLOR information.
	 * @param par (CPIGraphics): parameterGraphics which will have the corresponding color
	 */
	public static void decodeHyperlink(Element h, CPIGraphics par)
	{
		String state = null;
		int r = -1;
		int g = -1;
		int b = -1;

		// Attributes
		NamedNodeMap attrs = h.getAttributes();
		if(attrs != null) {
			for(int i = 0; i < attrs.getLength(); i++) {
				Attr a = (Attr)attrs.item(i);
				String s = a.getName();

				if (s.compareTo("STATE") == 0)
					state = a.getValue();
				else if (s.compareTo("R") == 0)
					r = XMLHelper.decodeInteger(a, r);
				else if (s.compareTo("G") == 0)
					g = XMLHelper.decodeInteger(a, g);
				else if (s.compareTo("B") == 0)
					b = XMLHelper.decodeInteger(a, b);
			}
		}

		// The hyperlink color is ignored unless R is present. If R is present, STATE must be too,
		// otherwise state.equals throws NullPointerException. States other than "link" and
		// "visited" are ignored.
		if(r < 0)
			return;

		if(state.equals("link"))
			par.setHyperlinkColor(new Color(r, g, b));
		else if(state.equals("visited"))
			par.setHyperlinkVisitedColor(new Color(r, g, b));
	}

    /**
    * This functions parses a GRAPHIC styleSetedUp Node to fill the passed in CPIGraphics 
    * object.
    * 
    * @param xml (Element): Tag from which to get the GRAPHIC styleSetedUp information.
    * @param graphics (CPIGraphics): graphics which will have the corresponding styleSetedUp
    * @param ref (CPIReference): 	
	* @param locale (Locale): Locale to search for. Has preference over fallbackLocale. Can be null.
	* @param fallbackLocale (Locale): Fallback locale to search for.
	* @return XMLStyle (CPIGraphics) updated
    */
	public static XMLStyle decodeGraphic(Element xml, CPIGraphics graphics, CPIReference ref, Locale locale, Locale fallbackLocale)
	{
		CPIBorderComplex multiBorder = null;

		// The language is resolved once from the GRAPHIC element and its ancestors, falling back
		// to the fallback locale's tag. Every child lookup below uses it as the inherited
		// language.
		String language = getLanguage(xml, getXMLLanguage(fallbackLocale));
		Element h = getFirstChildElement(xml, "FONT", locale, fallbackLocale, language);
		if(h != null)
			decodeFont(h, graphics);
			
		NodeList hlNodeList = getChildElements(xml, "HLINKCOLOR", locale, fallbackLocale, "STATE", language);
		if(hlNodeList != null) {
			for (int i = 0, length = hlNodeList.getLength(); i< length; i++)
				decodeHyperlink((Element)hlNodeList.item(i), graphics);
		}

		h = getFirstChildElement(xml, "BACKGROUND", locale, fallbackLocale, language);
		if(h != null)
			decodeBackground(h, graphics, ref);

		NodeList bordersList = getChildElements(xml, "BORDER", locale, fallbackLocale, "SIDE", language);
		if(bordersList != null) {
			for(int i = 0, length = bordersList.getLength(); i < length; i++) {	
				h = (Element)bordersList.item(i);
				Color bc = decodeColor(h);
				int bs = decodeBorderStyle(h);

				Attr at = h.getAttributeNode("SIDE");
				if(at != null) {
					String s = at.getValue();

					// An "all" border replaces the whole border at once. The per-side border below
					// is applied afterwards and overrides it whenever any single side was given.
					if (s.compareTo("all") == 0)
						graphics.setBorder(new CPIBorder(bc, bs));
					else {
						if(multiBorder == null)
							multiBorder = new CPIBorderComplex(null, 0, 0, 0, 0);

						if (s.compareTo("left") == 0)
							multiBorder.setLeft(new CPIBorder(bc, bs));
						else if (s.compareTo("right") == 0)
							multiBorder.setRight(new CPIBorder(bc, bs));
						else if (s.compareTo("top") == 0)
							multiBorder.setTop(new CPIBorder(bc, bs));
						else if (s.compareTo("bottom") == 0)
							multiBorder.setBottom(new CPIBorder(bc, bs));
					}
				}
			}
		}

		// HALIGN and VALIGN nodes
		h = getFirstChildElement(xml, "HALIGN", locale, fallbackLocale, language);
		if(h != null) {	
			int align = XMLHelper.decodeHAlignment(h.getAttribute("VALUE"));
			// -1 means the value was not found in the names table, so the current alignment is
			// kept.
			if(align != -1)
				graphics.setHAlignment(align);
		}
		h = getFirstChildElement(xml, "VALIGN", locale, fallbackLocale, language);
		if(h != null) {	
			int align = XMLHelper.decodeVAlignment(h.getAttribute("VALUE"));
			if(align != -1)
				graphics.setVAlignment(align);
		}

		if(multiBorder != null)
			graphics.setBorder(multiBorder);

		// A missing or malformed PARENT gives 0, while a missing or malformed SID gives -1.
		int parentSID = 0;
		Attr at = xml.getAttributeNode("PARENT");
		if(at != null) {
			try { parentSID = Integer.parseInt(at.getValue()); }
			catch(NumberFormatException nfe) {
				if (DBGMain.isErrorEnabled(XMLHelper.class))
					DBGMain.log(1, XMLHelper.class, "PARENT: NumberFormatException " + at.getValue(), nfe);
			}
		}

		int sid = -1;
		at = xml.getAttributeNode("SID");
		if(at != null) {
			try { sid = Integer.parseInt(at.getValue()); }
			catch(NumberFormatException nfe) {
				if (DBGMain.isErrorEnabled(XMLHelper.class))
					DBGMain.log(1, XMLHelper.class, "SID: NumberFormatException " + at.getValue(), nfe);
			}
		}

		XMLStyle style = new XMLStyle(graphics, sid, parentSID); 
		return style;
	}

	/**
	* This functions parses a GRAPHIC Node to create a styleSetedUp.
	* 
	* @param xml (Element): Tag from which to get the GRAPHIC information.
	* @param ref (CPIReference): 
	* @param locale (Locale): Locale to search for. Has preference over fallbackLocale. Can be null.
	* @param fallbackLocale (Locale): Fallback locale to search for.
	* @return CPIGraphics
	*/
	public static CPIGraphics decodeGraphic(Element xml, CPIReference ref, Locale locale, Locale fallbackLocale)
	{
		// Create graphics
		CPIGraphics graphics = XMLFactory.getXMLFactory().createGraphics();
		decodeGraphic(xml, graphics, ref, locale, fallbackLocale); 
		return graphics;
	}
	
	/**
	 * Decodes a date given as a number of seconds.
	 */
	static public Date decodeDate(String value)
	{
		try {
			long date = Long.parseLong(value);
			// The value is in seconds and is scaled to the milliseconds that Date expects, for
			// example 86400 gives one day after the epoch. A null or non-numeric value returns
			// null.
			long millis = date * 1000L;
			return new Date(millis);
		} catch (NumberFormatException e) {
			if (DBGMain.isDebugEnabled(XMLHelper.class))
				DBGMain.log(6, XMLHelper.class, "Cannot decode date: "+ value, e);
		}
		return null;
	}
	
//////////////////////////////////////////////////////////////////////////////
// Export methods to use the 'errorFactory'
//////////////////////////////////////////////////////////////////////////////
    /**
     * Return the error code of the user error of the given XMLError.
     *
     * @param e the XMLError from which the error code is recovered 
     * @return the error code, or -1.
     */
    public static int getErrorCode(XMLError e) 
    {
    	int errIdx = -1;
		
        //get the default error index
        try {
        	errIdx = e.getUserErrorIndex();
        }
        catch (Exception ex) {
        	DBGMain.log(1, XMLHelper.class, "getErrorCode error", ex); 
        }

        // Returns -1 both when there is no user error and when the code is not numeric.
        try {
	        //no valid user error index: no error code
			if (errIdx == -1)
				return -1;
				
			return Integer.parseInt(e.getErrorCode(errIdx));
        }
        catch (Exception ex) {
            DBGMain.log(1, XMLHelper.class, "getErrorCode error", ex); 
			return -1;
        }
    }

	/** 
	 * Return the command name of the user error of the given XMLError.
	 *
	 * @param e the XMLError from which the command name is recovered  
	 * @return the command name, or null.
	 */
    public static String getCommandName(XMLError e) 
    {
    	int errIdx = -1;
		
        //get the default error index
        try {
        	errIdx = e.getUserErrorIndex();
        }
        catch (Exception ex) {
        	DBGMain.log(1, XMLHelper.class, "getCommandName error", ex); 
        }

	    //no valid user error index: no command name
	    if (errIdx == -1)
	    	return null;
		
        try {
			return e.getCommandName(errIdx);	
        }
        catch (Exception ex) {
            DBGMain.log(1, XMLHelper.class, "getErrorCode error", ex); 
			return null;
        }
    }

    /**
     * Build the message for the given error
     * 
     * @param e the XMLError from which the message is built  
     * @return the error message.
     */
    public static String getMessage(XMLError e) 
    {
    	int errIdx = -1;
		
        //get the default error index
        try {
        	errIdx = e.getUserErrorIndex();
        }
        catch (Exception ex) {
        	DBGMain.log(1, XMLHelper.class, "getMessage error", ex); 
        }
        if (errIdx == -1)
    		return null;
			
        return getMessage(e, errIdx);
    }
  
    /**
     * Return the dp long name for the given error
     * 
     * @param e the XMLError from which the dp long name is recovered
     * @return the message dp long name.
     */
    public static String getDpLongName(XMLError e) 
    {
        int errIdx = -1;
        try {
        	errIdx = e.getUserErrorIndex();
        }
        catch (Exception ex) {
            DBGMain.log(1, XMLHelper.class, "getDpLongName error", ex); 
        }
        if (errIdx == -1)
    		return null;
			
        try {
            return e.getDpLongName(errIdx);
        }
        catch (Exception ex) {
            DBGMain.log(1, XMLHelper.class, "getDpLongName error", ex); 
            return null;
        }
    }

	/**
	 * Build the message corresponding to the specified error in the XMLError
	 * given in parameter
	 *
	 * @param e the XMLError from which the message is built 
	 * @param index the index of the error that we want to generate the message
	 * @return the error message.
	 */
	public static String getMessage(XMLError e, int index)
	{
		try {
			return e.getMessage(index);
		}
		catch (Exception ex) {
			DBGMain.log(1, XMLHelper.class, "getMessage error", ex); 
			return 
			"Cannot generate error message due to the following reason:\n" + 
			ex.getMessage();
		}
	}

	/**
	 * Get the error help context id.
	 * 
	 * @param e the XMLError from which the help is build 
	 * @return the help context id.
	 */
	public static String getHelp(XMLError e)
	{
		// Unlike the other accessors, this does not catch exceptions from getUserErrorIndex.
		int index = e.getUserErrorIndex();
		// no user error: use the first error
		if(index == -1)
			index = 0;
		return getHelp(e, index);
	}

	/**
	 * Return the help context id corresponding to the error of the specified index.
	 *
	 * @param e		the related errorFactory
	 * @param index  the error index
	 * @return the help context id, or "no_help_available".
	 */
	public static String getHelp(XMLError e, int index)
	{
		try {
			StringBuffer helpbuf = new StringBuffer("error:");
			helpbuf.append(e.getComponent(index));
			String errorCode = e.getErrorCode(index);
			
			// Set up error code to 5 digits length
			final int REQ_LENGTH = 5 ;
			int l = errorCode.length() ;
			
			// Pads the code with leading zeros to five digits, for example "42" becomes "00042",
			// giving "error:" + component + "00042". Longer codes are left as they are.
			if (l < REQ_LENGTH) {
				for (int i = 0 ; i < REQ_LENGTH - l ; i ++){
					errorCode = "0" + errorCode ;
				}		
			}
			
			helpbuf.append(errorCode);
			return helpbuf.toString(); 
		}
		catch (Exception ex) {
			DBGMain.log(1, XMLHelper.class, "getHelp error", ex); 
			return "no_help_available";
		}
	}
	
    /**
     * Build the internal representation of a language.
     * 
     * @param locale
     * @return The string representation of a language.
     */
    public static String getXMLLanguage(Locale locale) {
    	if(locale == null)
    		return null;
    	
		StringBuffer result = new StringBuffer(20);
    	String language = locale.getLanguage();
    	result.append(language);
    	
    	String country = locale.getCountry();
    	String variant = locale.getVariant();

    	if(!country.equals(""))
    		result.append('-').append(country); 
    	
    	if(variant != null) {
    		if(!variant.equals("")) 
    			result.append('-').append(variant);
		}
    	
    	return result.toString();
    }

    /**
     * Compare an internal representation of language with a locale.
     * 
     * @param xml
     * @param locale (Locale): Locale to compare with. Can be null.
     * @return Comparison result: 4: language, country and variant / 3: language and variant / 2: language and country / 1: language only / 0: rejected.
     */
    private static int compareXMLLangs(String xml, Locale locale) {
    	// Check if private use
    	if(xml == null || locale == null || xml.startsWith("x-") || xml.startsWith("i-") || xml.startsWith("-"))
			return 0;
    	
    	int idx1 = xml.indexOf('-');
    	int length = xml.length();
    	
    	String language = locale.getLanguage();
    	if(idx1 == -1)
    		return xml.equalsIgnoreCase(language) ? 1 : 0;
	
    	if(!xml.substring(0, idx1).equalsIgnoreCase(language))
    		return 0;
		
    	// A tag ending in a bare dash, such as "en-", counts as language only.
    	if(idx1 == length - 1)
    		return 1;
    	
		int idx2 = xml.indexOf('-', idx1 + 1);
		String country = locale.getCountry();
		String variant = locale.getVariant();

    	// Two-part tag, or three parts with an empty last part. The second part is tried as a
    	// country first, then as a variant, so "en-US" scores 2 for en_US.
    	if(idx2 == -1 || idx2 == length - 1) {
    		String value = idx2 == -1 ? xml.substring(idx1 + 1) : xml.substring(idx1 + 1, idx2);
    		if(value.equalsIgnoreCase(country))
    			return 2;
    		else if(value.equalsIgnoreCase(variant))
    			return 3;
    		
    		return 0;
    	}
    	
		String value1 = xml.substring(idx1 + 1, idx2);
		String value2 = xml.substring(idx2 + 1);
    	
    	// Empty country, as in "en--POSIX": only the variant is checked, giving 3.
    	if(idx2 == idx1 + 1)
    		return value2.equalsIgnoreCase(variant) ? 3 : 0;
    	
    	return value1.equalsIgnoreCase(country) && value2.equals(variant) ? 4 : 0;
    }

    /**
     * Find the internal computed representation of a language from a node.
     * 
	 * 
     * @param xml (Element): .
     * @return (String): Language. Can be null.
     */
    public static String getLanguage(Node xml) {
    	return getLanguage(xml, null);
    }
    
    /**
     * Find the internal computed representation of a language from a node.
     * 
	 * 
     * @param xml (Element): .
     * @param defaultValue (String): Default value, returned of no language information was found. Can be null.
     * @return (String): Language. Can be null.
     */
    public static String getLanguage(Node xml, String defaultValue) {
    	// Walks up from the node to the document root and returns the first xml:lang found. That
    	// makes an inner element's language override its ancestors'.
    	while(xml != null) {
    		NamedNodeMap attrs = xml.getAttributes();

    		if(attrs != null) {
    			Node attr = attrs.getNamedItem("xml:lang");

    			if(attr != null)
    				return attr.getNodeValue();
    		}
    		
    		xml = xml.getParentNode();
    	}
    	
    	return defaultValue;
    }

    /**
     * Find the first element whose tagName matches the specified value and xml:lang attribute is closest to the specified locales.
     * 
     * @param xml (Element): Parent element.
     * @param tagName (String): Tag name to search for.
	 * @param locale (Locale): Locale to search for. Has preference over fallbackLocale. Can be null.
	 * @param fallbackLocale (Locale): Fallback locale to search for. If null, the first matching element is returned.
     * @return Element or null.
     */
    public static Element getFirstChildElement(Element xml, String tagName, Locale locale, Locale fallbackLocale) {
    	return getFirstChildElement(xml, tagName, locale, fallbackLocale, getLanguage(xml, getXMLLanguage(fallbackLocale)));
    }

    /**
     * Find the first element whose tagName matches the specified value and xml:lang attribute is closest to the specified locales.
     * 
     * @param xml (Element): Parent element.
     * @param tagName (String): Tag name to search for.
	 * @param locale (Locale): Locale to search for. Has preference over fallbackLocale. Can be null.
	 * @param fallbackLocale (Locale): Fallback locale to search for. If null, the first matching element is returned.
     * @param parentLanguage (String): Computed language from parent element, or default language if none.
     * @return Element or null.
     */
    public static Element getFirstChildElement(Element xml, String tagName, Locale locale, Locale fallbackLocale, String parentLanguage) {
    	NodeList hNodeList = xml.getElementsByTagName(tagName);
    	
		if(hNodeList == null)
			return null;
		int length = hNodeList.getLength();
		if(length == 0)
			return null;
		// With no fallback locale, language is ignored and the first element in document order is
		// returned, including deeper descendants, since getElementsByTagName searches the whole
		// subtree.
		if(fallbackLocale == null)
			return (Element)hNodeList.item(0);

		XMLElement best = new XMLElement();
		for(int i = 0; i < length; i++)
			best.set((Element)hNodeList.item(i), locale, fallbackLocale, parentLanguage);
	    	    	
    	return best.getBest();
    }

    /**
     * Retrieve a set of child elements from an element whose tagName matches the specified value and xml:lang attribute is closest to the specified locales and which have unique values of the specified attribute.
     * 
     * @param xml (Element): Parent element.
     * @param tagName (String): Tag name to search for.
	 * @param locale (Locale): Locale to search for. Has preference over fallbackLocale. Can be null.
	 * @param fallbackLocale (Locale): Fallback locale to search for. If null, all matching elements are returned.
	 * @param key (String): Key name of attribute for set of elements.
     * @return NodeList, never null.
     */
    public static NodeList getChildElements(Element xml, String tagName, Locale locale, Locale fallbackLocale, String key) {
    	return getChildElements(xml, tagName, locale, fallbackLocale, key, getLanguage(xml, getXMLLanguage(fallbackLocale)));
    }

    /**
     * Retrieve a set of child elements from an element whose tagName matches the specified value and xml:lang attribute is closest to the specified locales and which have unique values of the specified attribute.
     * 
     * @param xml (Element): Parent element.
     * @param tagName (String): Tag name to search for.
	 * @param locale (Locale): Locale to search for. Has preference over fallbackLocale. Can be null.
	 * @param fallbackLocale (Locale): Fallback locale to search for. If null, all matching elements are returned.
	 * @param key (String): Key name of attribute for set of elements.
     * @param parentLanguage (String): Computed language from parent element, or default language if none. Might be null or empty.
     * @return NodeList, never null.
     */
    public static NodeList getChildElements(Element xml, String tagName, Locale locale, Locale fallbackLocale, String key, String parentLanguage) {
    	NodeList hNodeList = xml.getElementsByTagName(tagName);
    	
		if(hNodeList == null)
			return new XMLNodeList();

		// With no fallback locale, every matching element is returned unfiltered, so duplicates
		// for the same key value are kept.
		if(fallbackLocale == null)
			return hNodeList;
		
		int length = hNodeList.getLength();
		if(length == 0)
			return new XMLNodeList();
			
		// Groups candidates by their key attribute value and picks one best element per group. The
		// keys vector preserves first-appearance order, which a Hashtable does not, so the result
		// follows document order.
		Hashtable nodes = new Hashtable();
		Vector keys = new Vector();

		for(int i = 0; i < length; i++) {
			Element node = (Element)hNodeList.item(i);
			String keyValue = node.getAttribute(key);
			// An absent attribute is grouped under the empty string, so all elements without the
			// key share one group.
			if(keyValue == null)
				keyValue = "";
			XMLElement set = (XMLElement)nodes.get(keyValue);
			
			if(set == null) {
				set = new XMLElement();
				nodes.put(keyValue, set);
				keys.addElement(keyValue);
			}
			
			set.set(node, locale, fallbackLocale, parentLanguage);
		}
		
		int hKeysSize = keys.size();

		XMLNodeList elements = new XMLNodeList();
		for(int j = 0; j < hKeysSize; j++) {
			XMLElement set = (XMLElement)nodes.get(keys.elementAt(j));
			// A group where no element matched either locale adds a null entry to the list.
			elements.addNode(set.getBest());
		}
		
    	return elements;
    }

	/**
	 * Get a stack trace
	 *
	 * @param e the throwable to print.
	 * @return the printed stack trace.
	 */
	public static String getStacktrace(Throwable e)
	{
		StringWriter st = new StringWriter(512);
		e.printStackTrace(new PrintWriter(st));
		return st.toString();
	}

    ///////////////////////////////////////////////////////////////////////////    
    // XMLNodeList
    ///////////////////////////////////////////////////////////////////////////    
    /**
     * A simple NodeList implementation.
     */
    public static class XMLNodeList implements NodeList	{
		// Data members.
		private Vector m_elems;

		/**
		 * Constructor.
		 */
		public XMLNodeList()
		{}

		/**
		 * Constructor with an initial capacity.
		 */
		public XMLNodeList(int initialCapacity)
		{ m_elems = new Vector(initialCapacity); }

		public void addNode(Node node)
		{
			if(m_elems == null)
				m_elems = new Vector();
			
			m_elems.addElement(node);
		}

		public void clear()
		{
			if(m_elems != null) {
				m_elems.removeAllElements();
				// Drops the Vector so the list returns to its unallocated state. getLength then
				// reports 0 again.
				m_elems = null;
			}
		}
		
		public int getLength()
		{ return m_elems == null ? 0 : m_elems.size(); }
		
		public Node item(int index)
		{ 
			// Keeps the NodeList contract of throwing on an out-of-range index even while the list
			// is still empty and unallocated.
			if(m_elems == null)
				throw new ArrayIndexOutOfBoundsException(Integer.toString(index));
			
			return (Node)m_elems.elementAt(index); 
		}
		
		public String toString()
		{ return getClass().getName() + ": " + getLength(); }

		public boolean equals(Object obj)
		{
			if(obj == this)
				return true;

			if(obj instanceof XMLNodeList == false)
				return false;

			XMLNodeList other = (XMLNodeList)obj;
			return CPIUtils.equals(m_elems, other.m_elems);
		}
    }

    ///////////////////////////////////////////////////////////////////////////    
    // XMLElement
    ///////////////////////////////////////////////////////////////////////////    
    private static class XMLElement {
    	// Data members.
    	private Element _best;
    	private int _bestScore;
    	private boolean _ownLang;
    	
    	// Construction.
    	public XMLElement() 
    	{ }
    	
    	public int set(Element elem, Locale locale, Locale fallbackLocale) {
    		Node father = elem.getParentNode();
        	return set(elem, locale, fallbackLocale, father == null ? getXMLLanguage(fallbackLocale) : getLanguage(father, getXMLLanguage(fallbackLocale)));
    	}
    	
    	/**
    	 * Scores one candidate against the locales and keeps it if it beats the current best. A
    	 * match on the primary locale (score 1 to 4) always wins over any fallback match, and once
    	 * one exists fallback matches are ignored. Within the same tier only a strictly higher
    	 * score replaces the best, so on a tie the earlier element stays.
    	 */
    	public int set(Element elem, Locale locale, Locale fallbackLocale, String parentLanguage) {
			String lang = elem.getAttribute("xml:lang");
			
    		// An element without its own xml:lang inherits the language computed for its parent,
    		// which may itself be the fallback locale's tag.
    		if(lang == null || lang.equals(""))
    			lang = parentLanguage;
			
    		int result = 0;

    		// The language may be a comma-separated list, for example "fr, de-DE". Each entry is
    		// scored separately and the element keeps the best of them. The return value is only
    		// the score of the last entry.
    		StringTokenizer token = new StringTokenizer(lang, ",");
    		while(token.hasMoreTokens()) {
    			String value = token.nextToken().trim();
    			result = compareXMLLangs(value, locale);
    			if(result >= 1) {
    				if(!_ownLang) {
    					_ownLang = true;
    					_best = elem;
    					_bestScore = result;
    				}
    				else if(result > _bestScore) {
    					_best = elem;
    					_bestScore = result;
    				}
    			}
    			else if(!_ownLang) {
    				// Only reached while no element has matched the primary locale. A fallback
    				// score of 0 never replaces the best, so if nothing matches at all getBest
    				// returns null.
    				result = compareXMLLangs(value, fallbackLocale);
    				if(result > _bestScore) {
    					_best = elem;
    					_bestScore = result;
    				}
    			}
    		}
    		
    		return result;
    	}

    	public Element getBest()
    	{ return _best; }
    }
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Data members
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(XMLHelper.class);
}
