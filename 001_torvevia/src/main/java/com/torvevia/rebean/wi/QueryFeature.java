/*
 * Lists six query capabilities, codes 0 to 5, as fixed Enum instances that also implement Feature,
 * so they can be passed wherever a Feature is expected.
 */
package com.torvevia.rebean.wi;

/**
 * A feature that the query of a data provider may support
 */
public class QueryFeature extends com.torvevia.wp.util.Enum implements Feature
{
    public static final int I_CREATE_CONDITION_OBJECT_VALUE = 0;
    public static final int I_CREATE_RANK_CONDITION = 1;
    /**
     * CREATE_PERCENTAGE_RANK is its own feature at code 2, separate from CREATE_RANK_CONDITION at
     * 1, since implies never links the two.
     */
    public static final int I_CREATE_PERCENTAGE_RANK = 2;
    public static final int I_CREATE_ADVANCED_CONDITION = 3;
    public static final int I_ADD_QUERYSORT = 4;
    public static final int I_QUERYSORT_ON_ANY_OBJECT = 5;

    public static final QueryFeature CREATE_CONDITION_OBJECT_VALUE = new QueryFeature(I_CREATE_CONDITION_OBJECT_VALUE, "CREATE_CONDITION_OBJECT_VALUE");
    public static final QueryFeature CREATE_RANK_CONDITION = new QueryFeature(I_CREATE_RANK_CONDITION, "CREATE_RANK_CONDITION");
    public static final QueryFeature CREATE_PERCENTAGE_RANK = new QueryFeature(I_CREATE_PERCENTAGE_RANK, "CREATE_PERCENTAGE_RANK");
    public static final QueryFeature CREATE_ADVANCED_CONDITION = new QueryFeature(I_CREATE_ADVANCED_CONDITION, "CREATE_ADVANCED_CONDITION");
    public static final QueryFeature ADD_QUERYSORT = new QueryFeature(I_ADD_QUERYSORT, "ADD_QUERYSORT");
    public static final QueryFeature QUERYSORT_ON_ANY_OBJECT = new QueryFeature(I_QUERYSORT_ON_ANY_OBJECT, "QUERYSORT_ON_ANY_OBJECT");

    private QueryFeature(int value, String name)
    {
        super(value, name);
    }

    /**
     * A query feature implies no other feature.
     */
    public boolean implies(Feature feature)
    {
        // Returns false for every argument, including the feature itself, so no QueryFeature ever
        // counts as covering another; a caller that needs a match has to compare instances
        // directly.
        return false;
    }
}
