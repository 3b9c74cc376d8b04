package com.torvevia.rebean.internal.util;

/**
 * Thrown by operations that exist in an interface but have no implementation here.
 */
public class NotImplementedException extends UnsupportedOperationException
{
    private static final long serialVersionUID = 1L;

    public NotImplementedException()
    {
        // Unchecked, so callers that catch UnsupportedOperationException also catch this.
        super("Not implemented");
    }
}
