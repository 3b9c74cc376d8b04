// Stands in for the platform's ids of info store object properties.
package com.crystaldecisions.sdk.occa.infostore;

public final class CePropertyID
{
    /** The server group an object runs on. */
    public static final Integer SI_MACHINE = Integer.valueOf(1);
    /** How strictly that server group is required. */
    public static final Integer SI_MACHINECHOICE = Integer.valueOf(2);

    private CePropertyID()
    {
    }
}
