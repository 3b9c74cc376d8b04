/*
 * Three modes for updating the reference data of track data, as fixed Enum instances with codes 0
 * to 2: AUTO, USER_DEFINED and DISABLED, named in capitals like their fields.
 */
package com.torvevia.rebean.wi;

/**
 * How the reference data of track data is updated
 */
public class ReferenceUpdateMode extends com.torvevia.wp.util.Enum
{
    public static final int I_AUTO = 0;
    public static final int I_USER_DEFINED = 1;
    public static final int I_DISABLED = 2;

    public static final ReferenceUpdateMode AUTO = new ReferenceUpdateMode(I_AUTO, "AUTO");
    public static final ReferenceUpdateMode USER_DEFINED = new ReferenceUpdateMode(I_USER_DEFINED, "USER_DEFINED");
    public static final ReferenceUpdateMode DISABLED = new ReferenceUpdateMode(I_DISABLED, "DISABLED");

    /**
     * Private, so only these three exist.
     */
    private ReferenceUpdateMode(int value, String name)
    {
        super(value, name);
    }
}
