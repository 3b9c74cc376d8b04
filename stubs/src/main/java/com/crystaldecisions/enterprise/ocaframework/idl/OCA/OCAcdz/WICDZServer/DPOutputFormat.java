// Stands in for the report server interface's enum of a data provider's output format.
package com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer;

public final class DPOutputFormat
{
    public static final int _DP_CDZ = 0;
    public static final int _DP_FC = 1;
    public static final int _DP_CSV = 2;
    public static final DPOutputFormat DP_CDZ = new DPOutputFormat(_DP_CDZ);
    public static final DPOutputFormat DP_FC = new DPOutputFormat(_DP_FC);
    public static final DPOutputFormat DP_CSV = new DPOutputFormat(_DP_CSV);

    private final int m_value;

    private DPOutputFormat(int value)
    {
        m_value = value;
    }

    public int value()
    {
        return m_value;
    }
}
