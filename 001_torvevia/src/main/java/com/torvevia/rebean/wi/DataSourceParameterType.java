package com.torvevia.rebean.wi;

import java.util.Date;

/**
 * The type of a data source parameter, with the class its values have
 */
public class DataSourceParameterType extends com.torvevia.wp.util.Enum
{
    /**
     * DATE is the only type, and getType returns Date.class for it.
     */
    public static final int I_DATE = 0;

    public static final DataSourceParameterType DATE = new DataSourceParameterType(I_DATE, "DATE", Date.class);

    private final Class type;

    private DataSourceParameterType(int value, String name, Class type)
    {
        super(value, name);
        this.type = type;
    }

    /**
     * Get the class of the values of a parameter of this type
     */
    public Class getType()
    {
        // The class that is returned is the one fixed when the constant was built.
        return type;
    }
}
