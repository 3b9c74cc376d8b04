package com.torvevia.rebean.internal.util;

/**
 * Checks that throw an AssertException when they fail.
 */
public final class Assert
{
    private Assert()
    {
    }

    /**
     * Fails when the value is <code>null</code>; the message names the checked value.
     */
    public static void isNotNull(Object value, String name)
    {
        // The message starts with the name as given, e.g. "token must not be null".
        if (value == null)
        {
            throw new AssertException(name + " must not be null");
        }
    }
}
