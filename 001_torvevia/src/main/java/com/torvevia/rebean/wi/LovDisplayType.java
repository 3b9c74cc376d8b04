/*
 * Enumerates how a list of values is displayed: standard (0), hierarchical (1) or hierarchical at
 * any level (2), as fixed Enum instances named in upper case like their constants.
 */
package com.torvevia.rebean.wi;

/**
 * The way the values of a list of values are displayed
 */
public class LovDisplayType extends com.torvevia.wp.util.Enum
{
    public static final int I_STANDARD = 0;
    public static final int I_HIERARCHICAL = 1;
    public static final int I_HIERARCHICAL_ANY_LEVEL = 2;

    public static final LovDisplayType STANDARD = new LovDisplayType(I_STANDARD, "STANDARD");
    public static final LovDisplayType HIERARCHICAL = new LovDisplayType(I_HIERARCHICAL, "HIERARCHICAL");
    public static final LovDisplayType HIERARCHICAL_ANY_LEVEL = new LovDisplayType(I_HIERARCHICAL_ANY_LEVEL, "HIERARCHICAL_ANY_LEVEL");

    private LovDisplayType(int value, String name)
    {
        super(value, name);
    }
}
