/*
 * Lists the qualifications a data source object or an expression can carry as fixed instances of
 * the shared Enum base, each built from an int code and a name that matches its field. The I_
 * codes run from 0 to 6 and can be used in switch statements, while the instances serve as typed
 * values.
 */
package com.torvevia.rebean.wi;

/**
 * The qualification of a data source object or an expression
 */
public class ObjectQualification extends com.torvevia.wp.util.Enum
{
    public static final int I_CLASS = 0;
    public static final int I_PRE_CONDITION = 1;
    public static final int I_DIMENSION = 2;
    public static final int I_DETAIL = 3;
    public static final int I_MEASURE = 4;
    public static final int I_HIERARCHY = 5;
    public static final int I_LINKED_DIMENSION = 6;

    public static final ObjectQualification CLASS = new ObjectQualification(I_CLASS, "CLASS");
    public static final ObjectQualification PRE_CONDITION = new ObjectQualification(I_PRE_CONDITION, "PRE_CONDITION");
    public static final ObjectQualification DIMENSION = new ObjectQualification(I_DIMENSION, "DIMENSION");
    public static final ObjectQualification DETAIL = new ObjectQualification(I_DETAIL, "DETAIL");
    public static final ObjectQualification MEASURE = new ObjectQualification(I_MEASURE, "MEASURE");
    public static final ObjectQualification HIERARCHY = new ObjectQualification(I_HIERARCHY, "HIERARCHY");
    public static final ObjectQualification LINKED_DIMENSION = new ObjectQualification(I_LINKED_DIMENSION, "LINKED_DIMENSION");

    /**
     * Private, so the seven instances above are the only ones that exist.
     */
    private ObjectQualification(int value, String name)
    {
        super(value, name);
    }
}
