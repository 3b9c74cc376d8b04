package com.torvevia.rebean.internal.util;

/**
 * Thrown when something that must hold does not, e.g. an IOException from a writer that cannot
 * fail, or a required value that is missing.
 */
public class AssertException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public AssertException()
    {
        super();
    }

    public AssertException(String message)
    {
        super(message);
    }

    /**
     * Wraps a checked exception that cannot occur, so no throws clause is needed.
     */
    public AssertException(Throwable cause)
    {
        super(cause);
    }
}
