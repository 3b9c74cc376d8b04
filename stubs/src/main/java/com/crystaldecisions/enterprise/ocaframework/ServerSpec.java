// Stands in for the service framework's description of the server a service is wanted from.
package com.crystaldecisions.enterprise.ocaframework;

public class ServerSpec
{
    private String m_name;
    private final String m_kind;
    private final String m_aps;
    private final String m_cluster;
    /** Whether the service manager may choose any server. */
    private final boolean m_auto;
    private int m_group;
    private int m_groupMode;

    public ServerSpec(String name, String kind, String aps, String cluster, boolean auto)
    {
        m_name = name;
        m_kind = kind;
        m_aps = aps;
        m_cluster = cluster;
        m_auto = auto;
    }

    public ServerSpec(String name, String kind, String aps, boolean auto)
    {
        this(name, kind, aps, null, auto);
    }

    /** A copy naming the given server. */
    ServerSpec resolve(String name)
    {
        ServerSpec spec = new ServerSpec(name, m_kind, m_aps, m_cluster, m_auto);
        spec.m_group = m_group;
        spec.m_groupMode = m_groupMode;
        return spec;
    }

    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    public String getKind()
    {
        return m_kind;
    }

    public String getAPS()
    {
        return m_aps;
    }

    public String getCluster()
    {
        return m_cluster;
    }

    public void setGroup(int group)
    {
        m_group = group;
    }

    public void setGroupMode(int groupMode)
    {
        m_groupMode = groupMode;
    }
}
