package com.torvevia.rebean.internal.xml;

/**
 * Thrown when XML cannot be read or written: malformed input, an unexpected node, or a failure
 * of the underlying stream.
 */
public class XmlException extends Exception
{
    private static final long serialVersionUID = 1L;

    public XmlException(String message)
    {
        super(message);
    }

    public XmlException(String message, Throwable cause)
    {
        // Keeps the StAX or I/O exception as the cause; callers copy its message into this one.
        super(message, cause);
    }
}
