/*
 * Collects the parameter values chosen for one data provider. It keeps them in insertion order in
 * a list and by parameter id in a map, and both must be updated together. addParameterValue
 * creates entries, looking up each description in the OMDataSourceParameters given at
 * construction, and addValue(String, String) then appends parsed strings to them. getXml wraps
 * each entry's PARAMTOSET element in one PARAMTOSETLIST. The copy constructor copies each entry,
 * and the index-based reads call load first.
 */
package com.torvevia.wp.om.dsparams;

import com.torvevia.rebean.wi.DataSourceParameterValue;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMDataProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OMDataSourceParameterValues implements Serializable, DBGTraceable 
{

	private static final long serialVersionUID = 1L;

	private static final int DBG_CLASS_ID =  
		DBGClassIDGenerator.getNewID(OMDataSourceParameterValues.class);
	
	private OMDataProvider dp;
	private String dpID;

	/**
	 * The list order is the order in which getXml writes the entries.
	 */
	private List values = new ArrayList();
    private OMDataSourceParameters params;
	/**
	 * This maps a parameter id to the same OMDataSourceParameterValue object that is held in the
	 * values list.
	 */
	private Map idToValues = new HashMap();

	public int getDebugClassID()
	{
		return DBG_CLASS_ID;
	}
	
	private OMDataSourceParameterValues(OMDataProvider dp, String dpID, 
                                        OMDataSourceParameters params){
		this.dp = dp;
        // When a data provider is given, its id takes precedence over the dpID argument.
        if(dp != null) {
			this.dpID = dp.getID();
        }
        else {
			this.dpID = dpID;
        }
        this.params = params;
	}
	
    public OMDataSourceParameterValues(OMDataProvider dp, OMDataSourceParameters params)
    {
		// dp must not be null, because dp.getID() is evaluated here before the delegated
		// constructor checks for null.
		this(dp, dp.getID(), params);
	}
	
    public OMDataSourceParameterValues(OMDataSourceParameters params)
    {
        // Here dp and dpID stay null; extractDefValues uses this form, and load cannot fetch
        // anything for such an object.
        this.params = params;
    }
    
    public OMDataSourceParameterValues(OMDataSourceParameterValues o) 
    {
        this(o.dp, o.dpID, o.params);
        // getCount runs load on the source object before its entries are copied.
        int count = o.getCount();
        for(int i=0; i<count; i++) 
        {
            OMDataSourceParameterValue value =
            	(OMDataSourceParameterValue)o.getValue(i);
            if(value != null) 
            {
                // Each entry is copied through OMDataSourceParameterValue's copy constructor, so
                // its list is new while its value objects are shared.
                OMDataSourceParameterValue newValue = new OMDataSourceParameterValue(value);
                this.values.add(newValue);
                this.idToValues.put(newValue.getID(), newValue);
            }
        }
    }

    public int getCount(){
        load();
        return values.size();
	}

	public OMDataProvider getDataProvider()
	{
		return this.dp;
	}

	public DataSourceParameterValue getValue(int index){
		load();
		// An index outside 0 to getCount()-1 throws IndexOutOfBoundsException.
		return (DataSourceParameterValue)values.get(index);
	}

	public String getXml(){
		StringBuffer sb = new StringBuffer();
		int size = values.size();
		// With no entries the result is an empty string rather than an empty PARAMTOSETLIST
		// element; this method does not call load.
		if(size > 0){
			sb.append("<PARAMTOSETLIST>");
			for(int i=0; i<size; i++) 
			{
				OMDataSourceParameterValue value =
					(OMDataSourceParameterValue)values.get(i);
				if(value != null) 
					value.getXml(sb);
			}
			sb.append("</PARAMTOSETLIST>");
		}
		return sb.toString();		
	}

	public String getDataProviderID() {
		return dpID;
	}

	/**
	 * If the id already has an entry, nothing changes and the isDefault argument is ignored. With
	 * no params nothing is added, and an id unknown to params stores an entry whose description is
	 * null.
	 */
	public void addParameterValue(String paramID, boolean isDefault){
		OMDataSourceParameterValue value =	
			(OMDataSourceParameterValue)idToValues.get(paramID);
		
		if(value == null){
            if(params != null)
            {
                OMDataSourceParameter param = 
                    params.getDataSourceParameterByID(paramID);
                value = new OMDataSourceParameterValue(param, paramID, isDefault);
                // This is reached only when the map has no non-null entry for paramID; it removes
                // an id mapped to null so that the list and the map stay in step.
                if(this.idToValues.containsKey(paramID)) {
					Object o = this.idToValues.remove(paramID);
                	if(o != null)
                		this.values.remove(o);
				}
				this.values.add(value);
				this.idToValues.put(paramID, value);
            }
		}
	}
	
    /**
     * addParameterValue must have created the entry for paramID first, or this throws
     * NullPointerException. The string is parsed by the convertor, and the default flag is left as
     * it is.
     */
    public void addValue(String paramID, String tmpValue)
    {   
        OMDataSourceParameterValue value= 
            (OMDataSourceParameterValue) idToValues.get(paramID);
        value.addValue(tmpValue);
    }
    
    public OMDataSourceParameterValue getValue(String paramID)
    {   
        OMDataSourceParameterValue value= 
            (OMDataSourceParameterValue) idToValues.get(paramID);
        // This returns null when no entry exists for the id.
        return value;
    }
    
	public void setDataProvider(OMDataProvider dp)
	{
		this.dp = dp;
		// dp must not be null; the provider's id replaces any dpID set before.
		this.dpID = dp.getID();	
	}
	
	private void load(){
		// A fetch is attempted only when the list is null. The provider is asked to hand its
		// values over and is then given this object.
		if(values == null){
			if(dp != null){
				dp.getDataSourceParameterValues();
			    dp.setDataSourceParameterValues(this);
			}
			else
			{
				if (DBGMain.isErrorEnabled(this))
	            {
	                DBGMain.log(1,
	                    this,
	                    "load: can't load DataSourceParameterValues without DP id: ",
	                    null);
	            }
			}
		}
	}
}
