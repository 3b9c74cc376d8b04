package com.torvevia.rebean.internal.xml;

/**
 * Thrown when well-formed XML does not have the content a reader expects, e.g. a required
 * attribute is missing. The message tells where the reader stood.
 */
public class XmlValidationException extends XmlException
{
    private static final long serialVersionUID = 1L;

    /**
     * @param message what is wrong
     * @param reader the reader positioned on the offending node, or <code>null</code>
     * @param cause the underlying error, or <code>null</code>
     */
    public XmlValidationException(String message, XmlReader reader, Throwable cause)
    {
        // Without a reader the message stays as given; otherwise the reader's position follows it
        // after one space.
        super(reader == null ? message : message + " " + reader.describePosition(), cause);
    }
}
