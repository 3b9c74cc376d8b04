// Stands in for the report server interface's enum of what a cancelled request keeps.
package com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer;

/**
 * Maps each of three ints to one shared instance; from_int throws IllegalArgumentException for any
 * other value.
 */
public final class CancelMode
{
    public static final int _CM_PARTIAL = 0;
    public static final int _CM_DISCARD = 1;
    public static final int _CM_RESTORE = 2;
    public static final CancelMode CM_PARTIAL = new CancelMode(_CM_PARTIAL);
    public static final CancelMode CM_DISCARD = new CancelMode(_CM_DISCARD);
    public static final CancelMode CM_RESTORE = new CancelMode(_CM_RESTORE);

    private final int m_value;

    private CancelMode(int value)
    {
        m_value = value;
    }

    public int value()
    {
        return m_value;
    }

    public static CancelMode from_int(int value)
    {
        switch (value)
        {
            case _CM_PARTIAL: return CM_PARTIAL;
            case _CM_DISCARD: return CM_DISCARD;
            case _CM_RESTORE: return CM_RESTORE;
            default: throw new IllegalArgumentException("CancelMode " + value);
        }
    }
}
