// Stands in for the report server interface's enum of how the server keeps a document's token.
package com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer;

public final class TokenMode
{
    public static final int _TM_MEMORY = 0;
    public static final int _TM_PERSISTENT = 1;
    public static final int _TM_FORCE_PERSISTENT = 2;
    public static final TokenMode TM_MEMORY = new TokenMode(_TM_MEMORY);
    public static final TokenMode TM_PERSISTENT = new TokenMode(_TM_PERSISTENT);
    public static final TokenMode TM_FORCE_PERSISTENT = new TokenMode(_TM_FORCE_PERSISTENT);

    private final int m_value;

    private TokenMode(int value)
    {
        m_value = value;
    }

    public int value()
    {
        return m_value;
    }
}
