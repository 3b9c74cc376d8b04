/*
 * Lists vertical alignments as Enum singletons: top 0, center 1 and bottom 2.
 */
package com.torvevia.rebean.wi;

/**
 * Vertical alignment.
 */
public class VAlignmentType extends com.torvevia.wp.util.Enum
{
    public static final int I_TOP = 0;
    public static final int I_CENTER = 1;
    public static final int I_BOTTOM = 2;

    public static final VAlignmentType TOP = new VAlignmentType(I_TOP, "top");
    public static final VAlignmentType CENTER = new VAlignmentType(I_CENTER, "center");
    public static final VAlignmentType BOTTOM = new VAlignmentType(I_BOTTOM, "bottom");

    private VAlignmentType(int value, String name)
    {
        super(value, name);
    }

    public static VAlignmentType fromInt(int value)
    {
        // Finds the constant for an int code through the inherited lookup keyed by this class,
        // then casts it; for example, 1 gives CENTER.
        return (VAlignmentType) fromInt(VAlignmentType.class, value);
    }
}
