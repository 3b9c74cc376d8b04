// Stands in for the report server interface's enum of which part of the pages to get.
package com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer;

/**
 * from_int gives the shared instance for 0 or 1, and IllegalArgumentException otherwise.
 */
public final class GetPagesMode
{
    public static final int _GPM_NORMAL = 0;
    public static final int _GPM_DRILL = 1;
    public static final GetPagesMode GPM_NORMAL = new GetPagesMode(_GPM_NORMAL);
    public static final GetPagesMode GPM_DRILL = new GetPagesMode(_GPM_DRILL);

    private final int m_value;

    private GetPagesMode(int value)
    {
        m_value = value;
    }

    public int value()
    {
        return m_value;
    }

    public static GetPagesMode from_int(int value)
    {
        switch (value)
        {
            case _GPM_NORMAL: return GPM_NORMAL;
            case _GPM_DRILL: return GPM_DRILL;
            default: throw new IllegalArgumentException("GetPagesMode " + value);
        }
    }
}
