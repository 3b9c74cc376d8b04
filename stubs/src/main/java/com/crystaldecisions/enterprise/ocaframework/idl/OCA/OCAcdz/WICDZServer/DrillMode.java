// Stands in for the report server interface's enum of a report's drill mode.
package com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer;

public final class DrillMode
{
    public static final int _DM_ON = 0;
    public static final int _DM_ON_LIGHT = 2;
    public static final int _DM_OFF = 3;
    public static final DrillMode DM_ON = new DrillMode(_DM_ON);
    public static final DrillMode DM_ON_LIGHT = new DrillMode(_DM_ON_LIGHT);
    public static final DrillMode DM_OFF = new DrillMode(_DM_OFF);

    private final int m_value;

    private DrillMode(int value)
    {
        m_value = value;
    }

    public int value()
    {
        return m_value;
    }
}
