package com.torvevia.rebean.internal.util;

/**
 * Comparisons that accept <code>null</code>.
 */
public final class Cmp
{
    private Cmp()
    {
    }

    /**
     * True when both are <code>null</code> or when <code>a.equals(b)</code>.
     */
    public static boolean equals(Object a, Object b)
    {
        // a == b covers both being null. The equals contract gives false for a null b.
        return a == b || (a != null && a.equals(b));
    }
}
