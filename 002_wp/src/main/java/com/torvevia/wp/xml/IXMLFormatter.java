package com.torvevia.wp.xml;

import java.io.IOException;

/**
 * General serialization interface used for formatting XML documents on output.<br>
 * <p>
 * Functional Domain: XML
 *
 */
public interface IXMLFormatter
{
    /**
     * The parameterized XML writer indicates that a call to its <code>startElement</code>
     * was called but that the open element has not yet been terminated.
     */
    public void startingElement(XMLWriter writer)
        throws IOException;

    /**
     * The parameterized XML writer indicates that a terminating call to its <code>endElement</code>
     * was called.
     *
     * @param writer The XML writer
     */
    public void endedElement(XMLWriter writer)
        throws IOException;

    /**
     * The parameterized XML writer indicates that its open element was empty, and closed as such.
     *
     * @param writer The XML writer
     */
    public void closingEmptyElement(XMLWriter writer)
        throws IOException;

    /**
     * The parameterized XML writer indicates that its current open element previously bound in a
     * call to <code>startingElement</code> is not empty and has received at least one object as
     * a child.
     *
     * @param writer The XML writer
     */
    public void endedOpenElementForElement(XMLWriter writer)
        throws IOException;

    /**
     * The parameterized XML writer indicates that its open element is being terminated.
     *
     * @param writer The XML writer
     */
    public void endingOpenElement(XMLWriter writer)
        throws IOException;
}
