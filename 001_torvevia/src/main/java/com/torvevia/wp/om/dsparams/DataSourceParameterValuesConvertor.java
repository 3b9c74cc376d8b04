/*
 * Converts data source parameter values between their stored string form and typed objects, and
 * handles only the DATE type. A decimal string of milliseconds since the epoch becomes a
 * java.util.Date, and a Date becomes that millisecond string again. Any other type yields null in
 * both directions. Failures are logged through DBGMain when error tracing is on and are reported
 * as illegal-argument exceptions built from the OMRes given at construction.
 */
package com.torvevia.wp.om.dsparams;

import com.torvevia.rebean.wi.DataSourceParameterType;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMExceptionFactory;
import com.torvevia.wp.om.OMRes;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class DataSourceParameterValuesConvertor implements Serializable, DBGTraceable {

	private static final long serialVersionUID = 1L;
	/**
	 * One GMT calendar is shared by every instance and every call; convert(type, String) sets its
	 * time and then reads the month and day back from it.
	 */
	private static final Calendar cal  = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

	
    private static final int DBG_CLASS_ID =  
		DBGClassIDGenerator.getNewID(DataSourceParameterValuesConvertor.class);
	
    private final OMRes res;
    public static final int DSKEYDATE = 1;

    public int getDebugClassID()
    {
        return DBG_CLASS_ID;
    }

    public DataSourceParameterValuesConvertor(OMRes res)
    {
       this.res = res;
    }

    /**
     * Turns a stored default string into a typed value: for DATE the result is a java.util.Date,
     * and for every other type it returns null.
     */
    public Object convert (DataSourceParameterType type, String sDefValue)
    {

        if (type == DataSourceParameterType.DATE)
        {
            try
            {
                // For example, "86400000" parses to 86,400,000 ms, which in GMT gives month 0 and
                // day 2. A value that is non-numeric, empty or null throws NumberFormatException,
                // which is handled below.
                long tmpL = Long.parseLong (sDefValue);
                java.util.Date tmpDate = new java.util.Date (tmpL);
                
                cal.setTime(tmpDate);
                
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DATE);
                
                // The exception is thrown only when both the month and the day fall outside these
                // ranges, not when just one of them does.
                if( (month >= 12 || month <=-1) && 
                	(day <=0 || day >=32) )
                {
                    if (DBGMain.isErrorEnabled(this))
                    {
                        DBGMain.log(1,
                            this,
                            "convert: DataSourceParameterValuesConvertor ",
                            null);
                    }
                    throw OMExceptionFactory.ILLEGAL_ARGUMENT.create(res, "sDefValue", sDefValue, null);
                }
                return (tmpDate);
           }
           catch (NumberFormatException e)
           {
                if (DBGMain.isErrorEnabled(this))
                {
                    DBGMain.log(1,
                        this,
                        "convert: DataSourceParameterValuesConvertor ",
                        null);
                }
                throw OMExceptionFactory.ILLEGAL_ARGUMENT.create(res, "sDefValue", sDefValue, null);
           }
        }
        
        return null;
    }

    /**
     * Inverse of the string conversion: a DATE value becomes its millisecond count as a decimal
     * string.
     */
    public String convert(DataSourceParameterType type, Object value)
    {
        if(type == DataSourceParameterType.DATE)
        {
            // This needs an exact class match, so a subclass of Date is rejected, and a null value
            // throws NullPointerException here.
            if(value.getClass() == java.util.Date.class)
            {
                java.util.Date tmpValue = (java.util.Date)value;
                // For example, a Date holding 86,400,000 ms returns "86400000", which the string
                // convert turns back into an equal Date.
                return (Long.valueOf(tmpValue.getTime()).toString());
            }
            else
            {
                throw OMExceptionFactory.ILLEGAL_ARGUMENT.create(res, "value", value, null);
            }
        }

        return null;
    }
}
