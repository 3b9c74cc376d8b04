/*
 * Lists the table kinds of a block as BlockType constants vtable, htable, xtable and form, with
 * consecutive codes 33 to 36.
 */
package com.torvevia.rebean.wi;

/**
 * Type of a table block.
 */
public class TableType extends BlockType
{
    /**
     * Codes start at 33 rather than 0, unlike the other Enum types here.
     */
    public static final int I_VTABLE = 33;
    public static final int I_HTABLE = 34;
    public static final int I_XTABLE = 35;
    public static final int I_FORM = 36;

    public static final TableType VTABLE = new TableType(I_VTABLE, "vtable");
    public static final TableType HTABLE = new TableType(I_HTABLE, "htable");
    public static final TableType XTABLE = new TableType(I_XTABLE, "xtable");
    public static final TableType FORM = new TableType(I_FORM, "form");

    private TableType(int value, String name)
    {
        super(value, name);
    }
}
