package com.torvevia.wp.om.dsparams;

import com.torvevia.rebean.wi.DataSourceParameter;
import com.torvevia.rebean.wi.DataSourceParameterType;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMRes;

import java.io.Serializable;

public class OMDataSourceParameter implements DataSourceParameter, Serializable, DBGTraceable
{
    private static final long serialVersionUID = 1L;

    private static final int DBG_CLASS_ID =  
        							DBGClassIDGenerator.getNewID(OMDataSourceParameter.class);

	private final OMDataSourceParameters parent;
    private DataSourceParameterType type;
    private boolean isRequired;
    private String name;
    private String sDefValue;
    private final String id;
    private Object value;

    // parameter id that marks the key date parameter
    private static String KDIDName = "dp.kd.value";

    public int getDebugClassID()
    {
        return DBG_CLASS_ID;
    }

    public OMDataSourceParameter(String id, String sName, String sDefValue, boolean isRequired, OMDataSourceParameters parent)
    {
        if (DBGMain.isEnabled(8, this))
        {
            DBGMain.log(8,
                this,
                "(DataSourceParameter) OMDataSourceParameter",
                null);
        }

        // A null id throws NullPointerException here.
        if (id.equals(KDIDName))
            type = DataSourceParameterType.DATE;
        this.id = id;
        this.sDefValue = sDefValue;
        this.isRequired = isRequired;
        this.name = sName;
        this.parent = parent;
    }

    /**
     * Copy constructor; shares the parent and fills value from the default, converting sDefValue
     * through the parent's convertor.
     */
    public OMDataSourceParameter(OMDataSourceParameter o)
    {
        this.parent = o.parent;
        this.type = o.type;
        this.isRequired = o.isRequired;
        this.name = o.name;
        this.sDefValue = o.sDefValue;
        this.id = o.id;
        // Runs after every field is set, because getDefaultValue reads type, sDefValue and parent.
        this.value = getDefaultValue();
    }

    /**
     * Gets the class name tag that marks the key date parameter.
     * It is only set for ParameterType as DATE.
     * Can be used to detect whether the DataSourceParameter is keyDate or not.
     * Otherwise it returns null.
     *
     */
    public String getClassName()
    {
        if (DBGMain.isEnabled(8, this))
        {
            DBGMain.log(8,
                this,
                "(DataSourceParameter) OMDataSourceParameter.getClassName()",
                null);
        }

        // Non-null only for DATE, which is how getDataSourceParametersByClass selects key date
        // parameters.
        if (type == DataSourceParameterType.DATE)
            return "wireportserver_classname_for_BW_keydate";
        else
            return null;
    }

    /**
     * Retrieves a default value for this parameter.
     * @return The default value, or <code>null</code>
     */
    public Object getDefaultValue()
    {
        if (DBGMain.isEnabled(8, this))
        {
            DBGMain.log(8,
                this,
                "(DataSourceParameter) OMDataSourceParameter.getDefaultValue()",
                null);
        }

        // The converted default is cached in value; a null or empty sDefValue leaves it null and
        // is retried on every call.
        if (value == null)
        {
            if (sDefValue != null && sDefValue.length() > 0)
                value = parent.getValuesConvertor().convert(type, sDefValue);
        }

        return value;
    }

    /**
     * Gets the parameter name.
     * @return A String representing the parameter name.
     */
    public String getName()
    {
        if (DBGMain.isEnabled(8, this))
        {
            DBGMain.log(8,
                this,
                "(DataSourceParameter) OMDataSourceParameter.getName()",
                null);
        }

        return name;
    }


    /**
     * Gets the parameter value type.
     *
     * @return A <code>DataSourceParameterType</code> value.
     */
    public DataSourceParameterType getType()
    {
        if (DBGMain.isEnabled(8, this))
        {
            DBGMain.log(8,
                this,
                "(DataSourceParameter) OMDataSourceParameter.getType()",
                null);
        }

        return type;
    }

    /**
     * Indicates if the parameter requires values.
     * @return <code>true</code> if the parameter requires values, or <code>false</code>
     * otherwise.
     */
    public boolean isRequired()
    {
        if (DBGMain.isEnabled(8, this))
        {
            DBGMain.log(8,
                this,
                "(DataSourceParameter) OMDataSourceParameter.isRequired()",
                null);
        }

        return isRequired;
    }

    /**
     * Needs a non-null parent, as do getValuesConvertor and getDefaultValue.
     */
    final OMRes getResources()
    {
        return parent.getResources();
    }

    String getID()
    {
        return id;
    }

    /**
     * @return the valuesConvertor
     */
    DataSourceParameterValuesConvertor getValuesConvertor()
    {
        return parent.getValuesConvertor();
    }

    /**
     * @return the sDefValue
     */
    String getStringDefValue()
    {
        return sDefValue;
    }
}
