/*
 * Adds SQL-level control to a data provider: the tree of SQL containers (optionally the original
 * tree), validating, changing and resetting the SQL, whether duplicate rows are allowed, and the
 * sampling mode and size.
 */
package com.torvevia.rebean.wi;

/**
 * A data provider whose queries run as SQL
 */
public interface SQLDataProvider extends DataProvider
{
    public SQLContainer getSQLContainer();

    public SQLContainer getSQLContainer(boolean originalTree);

    public boolean isCustomSQL();

    public boolean validateSQL();

    public boolean changeSQL();

    public void resetSQL();

    public boolean getDuplicatedRows();

    public void setDuplicatedRows(boolean allow);

    public SamplingMode getSamplingMode();

    public void setSamplingMode(SamplingMode mode);

    public int getSamplingSize();

    public void setSamplingSize(int size);
}
