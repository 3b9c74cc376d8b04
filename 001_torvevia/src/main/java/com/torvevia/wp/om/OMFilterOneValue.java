package com.torvevia.wp.om;

import com.torvevia.rebean.wi.FilterConditionConstant;
import com.torvevia.rebean.wi.ValueFromLov;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

public class OMFilterOneValue
	implements
		OMFilterValue,
		FilterConditionConstant,
		Serializable,
		DBGTraceable
{
	private String				_value;
	private final OMI18n		_i18n;
	private transient ValueFromLov	_valLov				= null;

	/**
	 * The value may be null. writeXML then writes nothing, and the display name is empty.
	 */
	public OMFilterOneValue(final OMI18n i18n, final String value) {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, new StringBuffer().append("(FilterConditionConstant) OMFilterOneValue() "). //$NON-NLS-1$
					append("i18n=").append(i18n).append(" value=").append(value) //$NON-NLS-1$ //$NON-NLS-2$
					.toString(), null);
		}

		_i18n = i18n;
		_value = value;
	}//end of OMFilterOneValue(final OMI18n, final String)

	public OMFilterOneValue(final OMI18n i18n, final ValueFromLov valLov) {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, new StringBuffer().append("(FilterConditionConstant) OMFilterOneValue() "). //$NON-NLS-1$
					append("i18n=").append(i18n).append(" vLov=").append(valLov) //$NON-NLS-1$ //$NON-NLS-2$
					.toString(), null);
		}

		_i18n = i18n;
		_valLov = valLov;
		// The value is taken from the list-of-values entry, so valLov must be non-null.
		_value = valLov.getValue();
	}//end of OMFilterOneValue(final OMI18n, final ValueFromLov)

	public int getDebugClassID()
	{
		return DBG_CLASS_ID;
	}//end of public int getDebugClassID()

	public OMFilterValue createByCopy(final OMI18n i18n)
	{
		// The copy keeps only the string. The list-of-values link is not carried over, so
		// isValueFromLov is false on the copy.
		return new OMFilterOneValue(i18n, _value);
	}//end of public OMFilterValue createByCopy(final OMI18n)

	public OMI18n getI18n()
	{
		return _i18n;
	}//end of public OMI18n getI18n()

	public void onAddToCondition(final OMFilterCondition filterCondition)
	{
		//nothing to do
	}//end of onAddToCondition(final OMFilterCondition)

	public String getValue()
	{
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(FilterConditionConstant) OMFilterOneValue.getValue", null);
		}

		return _value;
	}//end of getValue()

	public String getUniqName()
	{
		return _value;
	}//end of public String getUniqName()

	public String getDisplayName()
	{
		if (_value != null) {
			return _value;
		}
		return ""; //$NON-NLS-1$
	}//end of public String getDisplayName()

	public String getExtendedName()
	{
		return _value;
	}//end of public String getExtendedName()

	public void getAllExpressions(final Vector v)
	{
		//nothing to do
	}//end of public void getAllExpressions(final Vector)

	/**
	 * <pre>
	 *  &lt;MEMBER&gt;value&lt;/MEMBER&gt;
	 * </pre>
	 */
	public void writeXML(final XMLWriter writer) throws IOException
	{
		if (null != _value) {
			writer.startElement("MEMBER"); //$NON-NLS-1$
			writer.write(_value);
			writer.endElement();
		}
	}//end of public void writeXML(final XMLWriter)

	public String toString()
	{
		return _value;
	}//end of public String toString()

	public boolean equals(Object obj)
	{
		if (obj instanceof OMFilterOneValue) {
			OMFilterOneValue ov1 = (OMFilterOneValue)obj;
			// Two null values are equal. A null here never equals a non-null value, in either
			// direction.
			if (ov1.getValue() == null && _value == null) {
				return true;
			}
			if ((ov1.getValue() != null) && (ov1.getValue().equals(_value))) {
				return true;
			}
		}
		return false;
	}//end of equals

	public void setValue(String value)
	{
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, new StringBuffer().append("(FilterConditionConstant) OMFilterOneValue.setValue "). //$NON-NLS-1$
					append("value=").append(value).toString(), null); //$NON-NLS-1$
		}

		_value = value;
	}//end of setValue

	public ValueFromLov getValueFromLov()
	{
		DBGMain.log(2, this,"(FilterConditionConstant)OMFilterOneValue.getValueFromLov()",null);
		if (_valLov == null) {
			// A list-of-values entry is built lazily with an empty first field. After this call
			// isValueFromLov returns true.
			_valLov = new ValueFromLov("", _value);
		}
		return _valLov;
	}//end of public ValueFromLov getValueFromLov()

	public void setValueFromLov(final ValueFromLov valueFromLov)
	{
		DBGMain.log(2,this,"(FilterConditionConstant)OMFilterOneValue.setValueFromLov ("+valueFromLov+")",null);
		// When the value is unchanged, the existing link, possibly null, is kept. valueFromLov and
		// its value must be non-null.
		if (!valueFromLov.getValue().equals(_value)) {
			_valLov = valueFromLov;
			_value = valueFromLov.getValue();
		}
	}//end of public void setValueFromLov(final ValueFromLov)

	public boolean isValueFromLov()
	{
		return (_valLov != null);
	}//end of public boolean isValueFromLov()

	static Class	class$com$businessobjects$wp$om$OMFilterOneValue;

	private static final int	DBG_CLASS_ID	= DBGClassIDGenerator.getNewID(class$com$businessobjects$wp$om$OMFilterOneValue == null ? (class$com$businessobjects$wp$om$OMFilterOneValue = class$("com.torvevia.wp.om.OMFilterOneValue")) : class$com$businessobjects$wp$om$OMFilterOneValue);

	// $JL-EXC$ F this is fine
	static Class class$(String className)
	{
		try {
return Class.forName(className);
}		catch (ClassNotFoundException e) {
throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
}
	}

}//end of public class OMFilterOneValue
