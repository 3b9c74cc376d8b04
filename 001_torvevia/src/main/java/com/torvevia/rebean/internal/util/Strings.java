package com.torvevia.rebean.internal.util;

/**
 * Null-safe helpers for strings that may be missing or empty, e.g. attribute values.
 */
public final class Strings
{
    private Strings()
    {
    }

    /**
     * True for <code>null</code> and for the empty string; a string of blanks is not empty.
     */
    public static boolean isEmpty(String s)
    {
        // Only the length counts here: " " is not empty.
        return s == null || s.length() == 0;
    }

    /**
     * The string itself, or <code>null</code> when it is empty.
     */
    public static String nullForEmpty(String s)
    {
        // Inverse of emptyForNull. "" becomes null, while any other string, blanks included, is
        // kept.
        return isEmpty(s) ? null : s;
    }

    /**
     * The string itself, or the empty string when it is <code>null</code>.
     */
    public static String emptyForNull(String s)
    {
        return s == null ? "" : s;
    }
}
