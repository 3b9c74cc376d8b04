package com.torvevia.rebean.wi;

/**
 * A horizontal or vertical table.
 */
public interface SimpleTable extends Table
{
    /**
     * The header and footer are fetched per BreakElement; the body is not.
     */
    public CellMatrix getHeader(BreakElement be);

    public CellMatrix getBody();

    public CellMatrix getFooter(BreakElement be);
}
