package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.cpi.CPIReference;

import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Class helping to represent vectors of <code>XMLStyle</code> and
 * methods to handle the alternate style.
 * @see com.torvevia.wp.xml.XMLStyle
 * @see com.torvevia.wp.xml.XMLHelper
 */
public class XMLStyles implements Serializable
{
	/** this catch the reference to the CPIReference */
	CPIReference m_oRef = null;
	
	/** the catch the HyperLink graphics */
	CPIGraphics m_oHyperlinkGraphics = null;
	
		// valid styles
	private Vector _xmlStyle;
		// temporary style
	private Vector _xmlAlternateStyle;
	
	private static final String STYLEDICT = "STYLEDICT";

	/**
	 * <code>XMLStyles</code> constructor
	 */
	public XMLStyles (CPIReference p_oRef)
	{
		m_oRef = p_oRef;		
		
		_xmlStyle = new Vector();
			// arbitrary initial capacity 
		_xmlAlternateStyle = new Vector(10, 5);

		// Slot 0 holds a placeholder with no graphics; every lookup and write loop starts at index
		// 1, so this entry must stay first.
		_xmlStyle.addElement(new XMLStyle(null, 0, 0));
		// The alternate list shares the same placeholder so its loops can also start at 1.
		_xmlAlternateStyle.addElement(_xmlStyle.elementAt(0));
	}
	
	/**
	 * To clear all the contents of the styles and unvalid styles
	 */
	public void clear()
	{
		// Removes all entries, then restores the slot 0 placeholders that lookups skip.
		_xmlStyle.removeAllElements();
		_xmlAlternateStyle.removeAllElements();
		_xmlStyle.addElement(new XMLStyle(null, 0, 0));
		_xmlAlternateStyle.addElement(_xmlStyle.elementAt(0));
	}
	/**
	 * Gets the size of the valid styles
	 */
	public int size()
	{
		return _xmlStyle.size();
	}
	
	/**
	 * Adds a valid style to the list of styles.
	 * @param graphics the style
	 */
	public int addStyle(CPIGraphics graphics)
	{			
		return add(graphics);
	}
	
	/**
	 * Recursive: an unknown style first registers its father chain, so a parent always gets a
	 * lower index than its children.
	 */
	private int add(CPIGraphics graphics)
	{
		// check if style already exist and set the XML file id
		int XMLStyleId = find(graphics);
		// A match only reuses the existing index as the SID; nothing is appended.
		if (XMLStyleId >= 0)
		{
			// this style already exist => get the XML ref id
			graphics.setSID(XMLStyleId);
		}
		else
		{
			// this style is "alone" => get the XML parent id and this style XML id
			CPIGraphics graphicsParent = graphics.getFather();
			
			if (graphicsParent != null)
			{
				XMLStyleId = add(graphicsParent);
				// The new entry's index equals the size before the append, so the SID set just
				// below is that same index.
				_xmlStyle.addElement(new XMLStyle(graphics, _xmlStyle.size(), XMLStyleId));
				graphics.setSID(_xmlStyle.size() - 1);
			}
			else
			{
				// A style with no father is stored with parent id -1.
				_xmlStyle.addElement(new XMLStyle(graphics, _xmlStyle.size(), -1));
				graphics.setSID(_xmlStyle.size() - 1);
			}
		}
		
		return graphics.getSID();
	}
	
	/**
	 * Find the style Id of the given style
	 * @param graphics the style
	 * @return the style id or -1 if not found
	 */
	public int find(CPIGraphics graphics) 
	{
		int i;
		
		// Index 0 is skipped because its placeholder has null graphics.
		for (i = 1; i < _xmlStyle.size(); ++i)
		{
			XMLStyle style = (XMLStyle)_xmlStyle.elementAt(i);
			if (graphics.equals(style.getGraphics()))
			{
				return i;
			}
		}

		// Then searches the alternate list.
		for (i = 1; i < _xmlAlternateStyle.size(); ++i)
		{
			XMLStyle style = (XMLStyle)_xmlAlternateStyle.elementAt(i);
			if (graphics.equals(style.getGraphics()))
				return i;
		}
		return -1;
	}
	
	public CPIGraphics find(int id)
	{
		XMLStyle style = findStyle(id);
		// Hands back a copy so callers cannot change the stored graphics.
		return (style != null) ? style.getGraphics().doCopy() : null;
	}
	
	public XMLStyle findStyle(int id)
	{
		// Negative ids are searched only in the alternate list; those matches are flagged as
		// alternate styles on their stored graphics.
		if (id < 0)
		{
			for (int i = 1; i < _xmlAlternateStyle.size(); ++i)
			{
				XMLStyle style = (XMLStyle)_xmlAlternateStyle.elementAt(i);
				if (style.getXmlId() == id)
				{
					style.getGraphics().setAlternateStyle(true);					
					return style;
				}
			}
		}
		else
		{
			for (int i = 1; i < _xmlStyle.size(); ++i)
			{
				XMLStyle style = (XMLStyle)_xmlStyle.elementAt(i);
				if (style.getXmlId() == id)
					return style;
			}
		}
		return null;
	}
	
	/**
	 * Returns the list position, not the id, or -1 when the id is absent.
	 */
	private int getIndexOfAltStyle(int id)
	{
		for (int i=1;i<_xmlAlternateStyle.size();i++)
			if (( (XMLStyle) _xmlAlternateStyle.elementAt(i)).getXmlId()==id)
				return i;
		return -1;
	}
	
	/**
	 * Relinks every alternate style to its parent; run it once all STYLE elements are read, since
	 * parents may appear after their children.
	 */
	public void setAltParent()
	{
		for (int i = 1; i < _xmlAlternateStyle.size(); ++i)
		{
			XMLStyle style = (XMLStyle)_xmlAlternateStyle.elementAt(i);
			setParent(style, style.getGraphics());
		}
	}

	/**
	 * The <code>XMLStyles</code> read from an element.
	 * <p>
	 */
	public void readXml(Element element)
	{
		// STYLE tag
		if (element.getTagName().compareTo("STYLE") == 0)
		{
			String aStyle = element.getAttribute("SID");

			// A non-numeric SID throws NumberFormatException out of this method.
			int id = new Integer(aStyle).intValue();

			if (id < 0)
			{
				// the style who start with a - is not safe to compare to other style or insert in the vector because artefact exist that place before the valid styles
				CPIGraphics graphics = XMLFactory.getXMLFactory().createGraphics();
				XMLStyle style = XMLHelper.decodeGraphic(element, graphics, m_oRef,null,null);			
				int n;
				// A repeated negative id replaces the earlier entry rather than adding a
				// duplicate.
				if ((n = getIndexOfAltStyle(id)) < 0)
					_xmlAlternateStyle.addElement(style);
				else
					_xmlAlternateStyle.setElementAt(style, n);
				graphics.setSID(id);
				setParent(style, graphics);
			}
			else
			{
				// A known id reuses the stored copy and decodes nothing; only unseen ids are
				// decoded and appended.
				CPIGraphics graphics = find(id);			
				
				if (graphics == null)
				{
					graphics = XMLFactory.getXMLFactory().createGraphics();
					graphics.setSID(id);
					XMLStyle style = XMLHelper.decodeGraphic(element, graphics, m_oRef,null,null);
					_xmlStyle.addElement(style);
					setParent(style, graphics);
				}	
					
				//first time that hyperlink color is found, catch this object
				if (graphics != null && graphics.getHyperlinkColor() != null)
				{
						m_oHyperlinkGraphics = graphics;						
				}	

				//all other graphics after that are going to access their hyperlink color property by REF
				if (m_oHyperlinkGraphics != null && graphics != null && m_oHyperlinkGraphics != graphics)
				{
					// Every later graphics points at the captured hyperlink graphics;
					// resetHyperLinkColor clears it between files.
					graphics.setHyperlinkColorRef(m_oHyperlinkGraphics);	
				}													
			}				
			
		}
	}
	
	/**
	 * This release the hyperlink reference so its can be reset to null to be catch again by the next file parsed
	 */
	public void resetHyperLinkColor()
	{
		m_oHyperlinkGraphics = null;
	}	
	
	private void setParent (XMLStyle style, CPIGraphics graphics)
	{
		// A parent id of 0 means no parent, because slot 0 is the placeholder.
		if (style.getXmlParentId() != 0)
		{
			XMLStyle styleParent = findStyle(style.getXmlParentId());
			
			if (styleParent != null)
				graphics.setFather(styleParent.getGraphics());
		}
	}
	
	/**
	 * The <code>XMLStyles</code> write to a XML file.
	 * <p>
	 */
	public void writeXML(XMLWriter writer) throws IOException
	{
		writer.startElement(STYLEDICT);

		// Writes each style with its list index as id, so index order fixes the ids in the output.
		for (int i = 1; i < _xmlStyle.size(); i++)
		{
			XMLStyle style = (XMLStyle)_xmlStyle.elementAt(i);
			style.getGraphics().writeXML(writer,i, style.getXmlParentId());
		}
			
		writer.endElement(); // style dict
	}		
			
	public void free()
	{
		if (_xmlStyle != null)
			_xmlStyle.removeAllElements();
		_xmlStyle = null;

		if (_xmlAlternateStyle != null)
			_xmlAlternateStyle.removeAllElements();
		_xmlAlternateStyle = null;

		m_oRef = null;
		m_oHyperlinkGraphics = null;
	}
}
