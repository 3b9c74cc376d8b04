package com.torvevia.wp.om;

import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;

/**
 * OMFilterRank class is derived <br>
 * from OMFilterNode
 */
public class OMFilterRank extends OMFilterNode
{
	/**
	 * Defaults give Top 10 by plain count (type 0).
	 */
	private int		_value		= 10;
	private int		_type		= 0;
	private boolean	_bTop		= true;

	public OMFilterRank(final OMI18n i18n)
	{
		super(i18n);
	}//end of OMFilterRank(final OMI18n)

	public OMFilterRank(final OMFilterRank rank, final OMI18n i18n)
	{
		super(rank, i18n);
		_value = rank._value;
		_type = rank._type;
		_bTop = rank._bTop;
	}//end of OMFilterRank(final OMFilterRank, final OMI18n)

	public OMFilterNode createByCopy()
	{
		return new OMFilterRank(this, getI18n());
	}//end of public OMFilterNode createByCopy()
	
	public void setTop(boolean bTop)
	{
		_bTop = bTop;
	}//end of public void setTop(boolean)

	public void setValue(int value)
	{
		_value = value;
	}//end of public void setValue(int)

	public void setType(int type)
	{
		_type = type;
	}//end of public void setType(int)

	public int getValue()
	{
		return _value;
	}//end of public int getValue()

	public int getType()
	{
		return _type;
	}//end of public int getType()

	public boolean isTop()
	{
		return _bTop;
	}//end of public boolean isTop()

	/**
	 * concatenate ranking type (if any) and ranking direction with rank value
	 * without spaces
	 */
	public String getDisplayName()
	{
		String displayName = ""; //$NON-NLS-1$
		// Example: type 1, top, value 10 gives "%Top(10)"; type 2, bottom, value 5 gives
		// "Sum-Bottom(5)". Other types add no prefix.
		if (getType() == 1) {
			displayName += "%"; //$NON-NLS-1$
		}
		if (getType() == 2) {
			displayName += "Sum-"; //$NON-NLS-1$
		}
		if (isTop()) {
			displayName += "Top("; //$NON-NLS-1$
		}
		else {
			displayName += "Bottom("; //$NON-NLS-1$
		}
		displayName += getValue() + ")"; //$NON-NLS-1$ //$NON-NLS-2$

		return displayName;
	}//end of public String getDisplayName()

	public String getOperatorXmlName()
	{
		if (isTop()) {
			return "Top"; //$NON-NLS-1$
		}
		else {
			return "Bottom"; //$NON-NLS-1$
		}
	}//end of public String getOperatorXmlName()

	public String getTypeXmlName()
	{
		// Any type other than 1 or 2 is written as Number.
		if (getType() == 1) {
			return "Percent"; //$NON-NLS-1$
		}
		else if (getType() == 2) {
			return "Sum"; //$NON-NLS-1$
		}
		else {
			return "Number"; //$NON-NLS-1$
		}
	}//end of public String getTypeXmlName()

	/**
	 * <pre>
	 *    &lt;RANKING OPERATOR=&quot;Top|Bottom&quot; TYPE=&quot;Percent|Sum|Number&quot;&gt;10&lt;/RANKING&gt;
	 * </pre>
	 */
	public void writeXML(final XMLWriter writer) throws IOException
	{
		writer.startElement("RANKING"); //$NON-NLS-1$
		writer.addAttribute("OPERATOR", getOperatorXmlName()); //$NON-NLS-1$
		writer.addAttribute("TYPE", getTypeXmlName()); //$NON-NLS-1$
		// The rank value is written as the element text, after the attributes.
		writer.write(_value);
		writer.endElement();
	}//end of public void writeXML(final XMLWriter)

}// end of class
