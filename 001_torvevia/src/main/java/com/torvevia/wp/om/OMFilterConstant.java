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

/**
 * Create a constant on a query or universe
 *
 */
public class OMFilterConstant implements OMFilterValue, FilterConditionConstant, Serializable, DBGTraceable
{

    /**
     * The value is not final, because setValue and setValueFromLov replace it. Display name,
     * unique name and XML output all return it unchanged.
     */
    private String _value;          // Value constant value
    private String     _index       = "";    // Row index constant value
    /**
     * The value is transient, so it is lost on serialization and rebuilt from _index and _value
     * the next time getValueFromLov is called.
     */
    private transient ValueFromLov _valLov = null;

	private final OMI18n _i18n;

    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMFilterConstant.class);

	/**
	 * Constructor with initial value of it
     * @param value Initial value of this constant
	 * @param  i18n Reference on internationnalization
	 */
	public OMFilterConstant(OMI18n i18n,String value)
	{
		if( DBGMain.isEnabled(8, this) )
		{	DBGMain.log(8,this,"(FilterConditionConstant) OMFilterConstant() i18n="+i18n+" value="+value,null);
		}
		_i18n  = i18n;
   		// Unlike setValue, this constructor accepts a null value, and a null value later makes
   		// equals throw.
   		_value = value;
	}

	/**
	 * Constructor with initial value of it
	 * @param  i18n Reference on internationnalization
	 * @param value Initial value of this constant
	 * @param index Row index of the value
	 */
    public OMFilterConstant(OMI18n i18n,String value,String index)
    {
        _i18n  = i18n;
        _value = value;
        _index = index;
    }


	/**
     * Get Debug ClassId
     * @return Debug Class Name Id
     *
     */
	public int getDebugClassID()
	{
		return DBG_CLASS_ID;
	}

	/**
     * Create a Copy of this instance
     * @return copy of this instance
     *
     */
    public OMFilterValue createByCopy(OMI18n newI18n)
    {
        // The copy keeps the value and the row index but not the cached ValueFromLov, so the copy
        // reports isValueFromLov() as false until a ValueFromLov is set or built.
        return new OMFilterConstant(newI18n,_value,_index);
    }

    public void onAddToCondition(OMFilterCondition parent)
    {
    }

    //######################
    // Setter/Getter
    //######################
    /**
     * set the row index of the constant
     */
    public void setIndex(String index)
    {
        _index=index;
    }
    /**
     * get the row index of the constant
     */
    public String getIndex()
    {
        return _index;
    }
    /**
     * Returns the constant value
     */
    public String getValue()
    {
		if( DBGMain.isEnabled(8, this) )
		{	DBGMain.log(8,this,"(FilterConditionConstant) OMFilterConstant.getValue",null);
		}
		return _value;
	}

    /**
     * Get the uniq name
     * @return return the name of this constant
     */
    public String getUniqName()
    {
        return _value;
    }

    /**
     * Get the display name
     * @return return the name of this constant
     */
    public String getDisplayName()
    {
        return _value;
    }

    /**
     * Get the extended name
     * @return return the name of this constant
     */
    public String getExtendedName()
    {
        return _value;
    }

	/**
     * Constant have no Univers definition
     * @param vector Vector to add this more complexe type
     */
	public void getAllExpressions(Vector vector)
	{
	}

    //  <!ELEMENT CONDITION (ANY_ATTRIBUTE_VALUE | CONSTANT)* >
	/**
     * Write an entry <Constant>.
     * @param key Key where to write operands
     */
    public void writeXML(XMLWriter key) throws IOException
    {
        key.startElement("CONSTANT");
        // The value is written as the element's text, so a null value reaches XMLWriter.write
        // unchanged.
        key.write(_value);
        key.endElement();
    }

    /**
     * Expression of this operand
     * @return the value of this operand
     */
    public String toString()
	{
		return _value;
	}

     /**
     * Two constants are equal when their values are equal.
     */
    public boolean equals(Object object)
	{
		// Only the values are compared; the row index is ignored. The other object's value is the
		// receiver of compareTo, so a null value there throws.
		if ((object instanceof OMFilterConstant) &&
            (((OMFilterConstant)object).getValue().compareTo(_value) ==0)) {
			return true;
    }
		return false;
	}

    //======================================================================
    // Interface FilterConstant implementation
    //======================================================================

    /**
     * Set the new value of the FilterConstant
     */
    public void setValue(String value)
    {
        if( DBGMain.isEnabled(8, this) )
		{	DBGMain.log(8,this,"(FilterConditionConstant) OMFilterConstant.setValue value="+value,null);
		}
        if (value == null)
            throw new NullPointerException();
        _value = value;
        // The cached ValueFromLov is cleared because it would still hold the old value. The row
        // index is kept as it was.
        _valLov = null;
    }

    /**
      Return the internationalization support of this class.
        */
    public OMI18n getI18n()
    {
        return _i18n;
    }

    /**
     * Getter of ValueFromLov
     */
    public ValueFromLov getValueFromLov()
    {
        DBGMain.log(2, this, "(B1 Evolution) : getValueFromLov : only in Query part", null);

        if( _valLov == null )
            _valLov = new ValueFromLov((_index != null)?_index:"", _value);
        return _valLov;
    }

    /**
     * Setter of ValueFromLov
     */
    public void setValueFromLov(ValueFromLov valLov)
    {
        DBGMain.log(2, this, "(B1 Evolution) : setValueFromLov: only in Query part", null);

        // A null valLov throws here, before any field has changed.
        _value = valLov.getValue();
        _index = valLov.getRowIndex();
        _valLov = valLov;
    }

    /**
     * Return true if the value is taken from a LOV
     */
    public boolean isValueFromLov()
    {
        if (_valLov != null) {
            return true;
    }
        return false;
    }
}
