package com.torvevia.rebean.wi.html.drill;

/**
 * <p>This is just a small class that has static drill types as fields.</p>
 */
public final class DrillType {

    /**
     * None marks a structure whose drill_type attribute was missing or unrecognised.
     */
    public static final int none = 0;
    public static final int up = 1;
    public static final int down = 2;
    public static final int by = 3;
}
