/*
 * Eight fixed capabilities a data provider can be asked about through isSupported, each a shared
 * constant with a code from 0 to 7 and a name. Unlike ConditionOperatorFeature, which implies any
 * feature whose operators it holds, these constants take part in no implication.
 */
package com.torvevia.rebean.wi;

/**
 * A feature that a data provider may support
 */
public class DataProviderFeature extends com.torvevia.wp.util.Enum implements Feature
{
    public static final int I_REFRESH = 0;
    public static final int I_EDIT_QUERY = 1;
    public static final int I_DUPLICATE_ROW = 2;
    public static final int I_MISSING_ROW = 3;
    public static final int I_CREATE_COMBINED_QUERY = 4;
    public static final int I_VIEW_SQL = 5;
    public static final int I_SAMPLING_FREE_RANDOM = 6;
    public static final int I_SAMPLING_REPEATABLE_RANDOM = 7;

    public static final DataProviderFeature REFRESH = new DataProviderFeature(I_REFRESH, "REFRESH");
    public static final DataProviderFeature EDIT_QUERY = new DataProviderFeature(I_EDIT_QUERY, "EDIT_QUERY");
    public static final DataProviderFeature DUPLICATE_ROW = new DataProviderFeature(I_DUPLICATE_ROW, "DUPLICATE_ROW");
    public static final DataProviderFeature MISSING_ROW = new DataProviderFeature(I_MISSING_ROW, "MISSING_ROW");
    public static final DataProviderFeature CREATE_COMBINED_QUERY = new DataProviderFeature(I_CREATE_COMBINED_QUERY, "CREATE_COMBINED_QUERY");
    public static final DataProviderFeature VIEW_SQL = new DataProviderFeature(I_VIEW_SQL, "VIEW_SQL");
    public static final DataProviderFeature SAMPLING_FREE_RANDOM = new DataProviderFeature(I_SAMPLING_FREE_RANDOM, "SAMPLING_FREE_RANDOM");
    public static final DataProviderFeature SAMPLING_REPEATABLE_RANDOM = new DataProviderFeature(I_SAMPLING_REPEATABLE_RANDOM, "SAMPLING_REPEATABLE_RANDOM");

    private DataProviderFeature(int value, String name)
    {
        super(value, name);
    }

    /**
     * A data provider feature implies no other feature.
     */
    public boolean implies(Feature feature)
    {
        // The argument is never read, so the result is false for any feature, null and this same
        // constant included; a check that uses implies alone never matches one of these constants.
        return false;
    }
}
