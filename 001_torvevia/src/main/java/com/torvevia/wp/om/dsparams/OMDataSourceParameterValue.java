/*
 * Holds the value chosen for one data source parameter: either a flag to use the parameter's
 * default, or an explicit list of objects whose class must equal the parameter type's class.
 * getValue returns the parameter's default while the flag is set, and otherwise the first explicit
 * value or null. Setting or adding a value clears the flag, while useDefault sets it again without
 * removing stored values. getXml writes a PARAMTOSET element whose VALUE text comes from the
 * parameter's convertor, which also parses strings in the package-private addValue.
 */
package com.torvevia.wp.om.dsparams;

import com.torvevia.rebean.wi.DataSourceParameter;
import com.torvevia.rebean.wi.DataSourceParameterValue;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMExceptionFactory;
import com.torvevia.wp.xml.XMLEncoder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OMDataSourceParameterValue implements DataSourceParameterValue, Serializable, DBGTraceable 
{
    private static final int DBG_CLASS_ID =  
		DBGClassIDGenerator.getNewID(OMDataSourceParameterValue.class);
	
	private OMDataSourceParameter description;
	/**
	 * Both this initializer and the non-default branch of the constructor leave an empty list, so
	 * a new value starts with no explicit entries.
	 */
	private List values = new ArrayList();
	private String paramID;
	private boolean isDefault;
    
    private static final long serialVersionUID = 1L;

    public OMDataSourceParameterValue(OMDataSourceParameter p, String paramID, boolean isDefault){
        this.description = p;
        this.paramID = paramID;
        this.isDefault = isDefault;
        if(!this.isDefault)
            values = new ArrayList();
    }
    public OMDataSourceParameterValue(OMDataSourceParameterValue o){
        this.description = o.description;
        this.isDefault = o.isDefault;
        this.paramID = o.paramID;
        // ArrayList.clone is shallow: the copy gets its own list, but the value objects inside it
        // are shared with the source.
        this.values = (ArrayList)((ArrayList)o.values).clone();
    }
    public int getDebugClassID()
    {
        return DBG_CLASS_ID;
    }
	
	public DataSourceParameter getParameter(){
		return this.description;
	}
	
	public Object getValue(){
        // While the default flag is set, any stored values are ignored, because useDefault does
        // not clear them.
        if(isDefault())
            return getParameter().getDefaultValue();
        else
            return ( values.size() > 0 ? values.get(0) : null);
	}
	
	public boolean isDefault(){
		return isDefault;
	}
	
	/**
	 * Sets the parameter value, replacing any existing values. Throws an exception
	 * if the value's class does not match the parameter type.
	 * @param o - new parameter value
	 */
	public void setValue(Object o){
        // This requires the parameter to have a type. In OMDataSourceParameter only the key-date
        // id is given DATE, and for any other parameter getType() returns null and this line
        // throws NullPointerException.
        Class c = description.getType().getType();
		// The class must match exactly, so subclasses are rejected, and a null argument throws
		// NullPointerException.
		if(o.getClass() == c) {
            values.clear();
            values.add(o);
            if(isDefault())
                isDefault = false;
        }
		else
			throw OMExceptionFactory.ILLEGAL_ARGUMENT.create(description.getResources(), "value", o, null);		
	}
	
	/**
	 * Adds a value to the existing parameter values. Throws an exception
	 * if the value's class does not match the parameter type.
	 * @param o - new value to be added
	 */
	public void addValue(Object o){
        Class c = description.getType().getType();
        if(o.getClass() == c)
        {
            values.add(o);
            if(isDefault()) isDefault=false;
        }
        else
        {
            throw OMExceptionFactory.ILLEGAL_ARGUMENT.create(description.getResources(), "value", o, null);
        }
	}
	
	/**
	 * The explicit values are kept. They stay hidden from getValue and getXml until a later
	 * setValue or addValue clears the flag, and addValue then appends to them.
	 */
	public void useDefault(){
        isDefault = true;
	}

	public String getID(){
		return this.paramID;
	}
	
	/**
	 * For a default entry with id "dp.kd.value", this writes <PARAMTOSET NAME="dp.kd.value"
	 * ISDEFAULT="true"></PARAMTOSET>, with no VALUE children.
	 */
	void getXml(StringBuffer sb) 
    {
        OMDataSourceParameter param = description;
        
        sb.append("<PARAMTOSET NAME=\"");
        sb.append(param.getID());
        sb.append("\"");
        
        if(isDefault())
        {
            sb.append(" ISDEFAULT=\"true\"");
        }
        sb.append(">");
        
        if(!isDefault() && values != null)
        {
            for(int i=0; i<values.size(); i++) 
            {
                sb.append("<VALUE>");
                // Each value goes through the convertor and then the XML encoder, so a Date of
                // 86,400,000 ms is written as <VALUE>86400000</VALUE>.
                XMLEncoder.writeXML(sb, 
                    param.getValuesConvertor().convert(this.description.getType(), values.get(i)));
                sb.append("</VALUE>");
            }
        }        
        
        sb.append("</PARAMTOSET>");
	}
	
	/**
	 * Unlike addValue(Object), this does no class check and leaves the default flag unchanged. For
	 * a non-DATE parameter the convertor returns null, so null is appended.
	 */
	void addValue(String valueInStr)
	{
		values.add(description.getValuesConvertor().convert(description.getType(), valueInStr));		
	}    	
}
