package com.torvevia.wp.om.filter;

import com.torvevia.rebean.wi.DataProviderFeature;
import com.torvevia.rebean.wi.FilterConditionConstant;
import com.torvevia.rebean.wi.ValueFromLov;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMDataProvider;
import com.torvevia.wp.om.OMFilterNode;
import com.torvevia.wp.om.OMI18n;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

/**
 *
 * OMValue defines a value of a condition. It can be :
 *
 * Free
 * Index From a LOV
 *
 **/
public class OMValue extends OMFilterNode
						implements FilterConditionConstant,
							Serializable,
							DBGTraceable
{
	/**
	 * Display and XML text of the condition; setValue rejects null, but the constructors accept
	 * it, so writeXML and equals treat null as empty in the LOV branch.
	 */
	private String _value;
	/**
	 * An empty string marks a free value, so this must never be null: isFreeValue and equals call
	 * length() on it.
	 */
	private String _rowIndex = "";
	/**
	 * Cached view of the LOV pair, built lazily; being transient, it is rebuilt from _value and
	 * _rowIndex after deserialization.
	 */
	transient private ValueFromLov _valLov = null;	

	public OMValue(OMI18n i18n, String value)
	{
		this (i18n,value,"");
	}

	/**
	 * Pass an empty rowIndex for a free value, or a non-empty one for a value picked from a list
	 * of values.
	 */
	public OMValue(OMI18n i18n, String value, String rowIndex)
	{
		super (i18n);

		if (DBGMain.isEnabled(8,this))
			DBGMain.log(8,this,"(FilterConditionConstant) OMFreeValue() value="+value,null);
		_value = value;
		_rowIndex = rowIndex;			
	}

	/**
	 *
	 * @see com.torvevia.wp.dbg.DBGTraceable#getDebugClassID()
	 */
	public int getDebugClassID()
	{
	    return DBG_CLASS_ID;
	}

	/**
	 *
	 * @see com.torvevia.wp.om.OMFilterNode#createByCopy()
	 */
	public OMFilterNode createByCopy()
	{
		// The cached ValueFromLov is not carried over; the copy builds its own on first request.
		return new OMValue(getI18n(),_value,_rowIndex);
	}

	/**
	 * Returns the value string.
	 *
	 * @return String
	 */
	public String getValue()
	{
		if (DBGMain.isEnabled(8,this))
			DBGMain.log(8,this,"(FilterConditionConstant) OMFreeValue.getValue",null);
		return _value;
	}

	/**
	 * Returns the RowIndex if this value is from a Lov.
	 *
	 * @return String
	 */
	public String getRowIndex()
	{
		return _rowIndex;
	}
	
	/**
	 * Sets the RowIndex value.
	 */
	public void setRowIndex(String rowIndex)
	{
		_rowIndex = rowIndex;
	}	


	/**
	 * @see com.torvevia.wp.om.OMNode#getUniqName()
	 */
	public String getUniqName()
	{
		return _value;
	}

	/**
	 * @see com.torvevia.wp.om.OMNode#getDisplayName()
	 */
	public String getDisplayName()
	{
		return _value;
	}

	/**
	 * @see com.torvevia.wp.om.OMFilterNode#getExtendedName()
	 */
	public String getExtendedName()
	{
		return _value;
	}

	/**
	 * Depends only on the row index, so a value with text but an empty index is free.
	 */
	public boolean isFreeValue()
	{
		return _rowIndex.length () == 0;
	}

	/**
	 *
	 * @see com.torvevia.wp.om.OMFilterNode#getAllExpressions(java.util.Vector)
	 */
	public void getAllExpressions(Vector v)
	{
		// nop
	}

	/**
	 *
	 * @see com.torvevia.wp.om.OMFilterNode#writeXML(com.torvevia.wp.xml.XMLWriter)
	 */
	public void writeXML(XMLWriter writer) throws IOException
	{
		// Free values carry only text, while LOV values also write their row index as an
		// attribute.
		if (isFreeValue()){
			writer.startElement("FreeValue");
			writer.write(_value);
			writer.endElement();
		}else {
			writer.startElement("ValueFromLov");
			writer.addAttribute("RowIndex",_rowIndex);
			writer.write (_value==null?"":_value);
			writer.endElement();
		}

	}

	public String toString()
	{
		return _value;
	}

	/**
	 *
	 * Value is equals if the value are same and the RowIndex value is not empty.<br>
	 * Not so accurate : compare the string view if one of the RowIndex is empty.
	 * For example :<br>
	 * <ul>
	 * <li>value("23","boeing") == Free("boeing") <b>true</b>
	 * <li>value("23","boeing") == value("","boeing") <b>true</b>
	 * <li>value("23","23")     == Free("23")  <b>true</b> (BUT doesn't work so well...)
	 * </ul>
	 * 
	 * @param obj OMValue (or String)
	 * @return boolean
	 */
	public boolean equals(Object obj)
	{
		// A null argument is compared as the empty string, so equals(null) is true when this value
		// is null or empty.
		if (obj == null){
			obj = "";
		}
		
		String v1 = (_value==null?"":_value);
		
		if (obj instanceof OMValue){
			OMValue val2 = (OMValue) obj;
			String v2 = (val2.getValue() == null ? "" : val2.getValue());

			// Compare using value and rowIndex
			if (_rowIndex.length()>0 && val2.getRowIndex().length()>0){
				return ( _rowIndex.equals(val2.getRowIndex()) && v2.equals(v1));
			}
		}
		
		// Compare the string view
		if (obj.toString() == null)
			return (v1.length() == 0);
		
		// Works for both a String and an OMValue argument, since toString returns the text.
		return obj.toString().equals(v1);
	}


	/**
	 * Update the value.
	 *
	 * @param value  New value.
	 */
	public void setValue(String value)
	{
		if (DBGMain.isEnabled(8,this))
			DBGMain.log(8,this,"(FilterConditionConstant) OMFreeValue.setValue value="+value,null);
		// Check if error has to be generated
        OMDataProvider dp = (OMDataProvider) this.getDataProvider ();
        if (dp!=null)
        	dp.checkSupported (DataProviderFeature.EDIT_QUERY);
        if (value == null)
            throw new NullPointerException ();

        // The row index and the cached ValueFromLov are left unchanged and may no longer match the
        // new text.
        _value = value;
		
	}
	
	public ValueFromLov getValueFromLov ()
	{
		if (DBGMain.isEnabled(8,this))
			DBGMain.log(8,this,"(FilterConditionConstant) OMValue.getValueFromLov()",null);
			
		// Built once and reused, so a later setValue or setRowIndex does not show up in the
		// returned object.
		if (_valLov == null)
		{
			_valLov = new ValueFromLov (_rowIndex,_value);
		}
		
		return _valLov;
	}

	public void setValueFromLov (ValueFromLov valueFromLov)
	{
		if (DBGMain.isEnabled(8,this))
			DBGMain.log(8,this,"(FilterConditionConstant) OMValue.getValueFromLov()",null);
			
	    // Check if error has to be generated
	    OMDataProvider dp = (OMDataProvider)this.getDataProvider ();
	    if (dp!=null)
	        dp.checkSupported (DataProviderFeature.EDIT_QUERY);
	    if (valueFromLov == null)
	        throw new NullPointerException ();
	
	    // The cache and both fields are set together, so getValueFromLov returns this same object.
	    _valLov = valueFromLov;	    
	    _value  = _valLov.getValue ();
	    _rowIndex = _valLov.getRowIndex();
	}	

	static Class classOMValue;
	/**
	 * Each OMValue class gets one debug ID, allocated when the class is initialised.
	 */
	static private final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(classOMValue != null ? classOMValue : (classOMValue = loadClass("com.torvevia.wp.om.filter.OMValue")));

	static Class loadClass(String s)
    {
        try {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception) {
            // Turns a missing class into a linkage error and keeps the original exception as the
            // cause.
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(classnotfoundexception);
        }
    }

}
