/*
 * Lists the axes of a table block as AxisType constants: horizontal 0, vertical 1 and content 2.
 * The private constructor means only these three exist.
 */
package com.torvevia.rebean.wi;

/**
 * Axis of a table block.
 */
public class TableAxis extends AxisType
{
    public static final int I_HORIZONTAL = 0;
    public static final int I_VERTICAL = 1;
    public static final int I_CONTENT = 2;

    public static final TableAxis HORIZONTAL = new TableAxis(I_HORIZONTAL, "horizontal");
    public static final TableAxis VERTICAL = new TableAxis(I_VERTICAL, "vertical");
    public static final TableAxis CONTENT = new TableAxis(I_CONTENT, "content");

    private TableAxis(int value, String name)
    {
        super(value, name);
    }
}
