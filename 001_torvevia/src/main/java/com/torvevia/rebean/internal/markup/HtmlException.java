package com.torvevia.rebean.internal.markup;

/**
 * Thrown when HTML cannot be written: a write failure of the underlying writer or a call out of
 * place, e.g. an attribute after the content of an element has begun.
 */
public class HtmlException extends Exception
{
    private static final long serialVersionUID = 1L;

    public HtmlException(String message)
    {
        // Only the message, with no cause; used for calls made out of place.
        super(message);
    }

    /**
     * Keeps the writer's IOException as the cause, so its stack trace is not lost.
     */
    public HtmlException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
