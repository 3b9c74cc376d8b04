package com.torvevia.rebean.wi;

/**
 * A select statement of the SQL of a data provider
 */
public interface SQLSelectStatement extends TreeNode
{
    public String getID();

    public String getSQL();

    public void setSQL(String sql);

    public boolean isCustomSQL();
}
