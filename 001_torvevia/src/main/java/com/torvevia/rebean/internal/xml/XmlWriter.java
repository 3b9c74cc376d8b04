package com.torvevia.rebean.internal.xml;

import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Writes well-formed XML (no declaration) to a Writer: start an element, add its attributes, then
 * its text and children, then end it by name. Text and attribute values are escaped; an element
 * without content is written as <code>&lt;NAME/&gt;</code>.
 */
public final class XmlWriter
{
    private final XMLWriter out;

    /**
     * Names of the elements started and not yet ended, innermost last; endElement checks its name
     * against the last entry.
     */
    private final ArrayList open = new ArrayList();

    public XmlWriter(Writer writer)
    {
        if (writer == null)
        {
            throw new IllegalArgumentException("writer");
        }
        this.out = new XMLWriter(writer);
    }

    public void startElement(String name) throws XmlException
    {
        try
        {
            out.startElement(name);
            // Recorded only after the underlying start succeeds, so a failed start leaves the open
            // list unchanged.
            open.add(name);
        }
        catch (IOException e)
        {
            throw failure(e);
        }
        catch (RuntimeException e)
        {
            throw failure(e);
        }
    }

    /**
     * Ends the innermost open element, which must have this name.
     */
    public void endElement(String name) throws XmlException
    {
        // Checked before anything is written, so a wrong end leaves both the output and the open
        // list as they were.
        if (open.isEmpty() || !open.get(open.size() - 1).equals(name))
        {
            throw new XmlException("Cannot end element " + name + ": the open element is "
                + (open.isEmpty() ? "none" : open.get(open.size() - 1)) + ".");
        }
        try
        {
            out.endElement();
            // Removed only after the end is written; if writing fails, the element still counts as
            // open.
            open.remove(open.size() - 1);
        }
        catch (IOException e)
        {
            throw failure(e);
        }
        catch (RuntimeException e)
        {
            throw failure(e);
        }
    }

    /**
     * Adds an attribute to the element just started, before any of its content.
     */
    public void attribute(String name, String value) throws XmlException
    {
        try
        {
            out.addAttribute(name, value);
        }
        catch (IOException e)
        {
            throw failure(e);
        }
        catch (RuntimeException e)
        {
            throw failure(e);
        }
    }

    /**
     * Same as {@link #attribute(String, String)}; only attributes without a namespace
     * (<code>null</code> or empty) can be written.
     */
    public void attribute(String namespace, String name, String value) throws XmlException
    {
        if (namespace != null && namespace.length() > 0)
        {
            throw new XmlException("Attribute " + name + ": namespaces are not supported.");
        }
        attribute(name, value);
    }

    /**
     * Writes escaped text into the open element; <code>null</code> writes nothing.
     */
    public void text(String value) throws XmlException
    {
        if (value == null)
        {
            return;
        }
        try
        {
            out.write(value);
        }
        catch (IOException e)
        {
            throw failure(e);
        }
        catch (RuntimeException e)
        {
            throw failure(e);
        }
    }

    private static XmlException failure(Exception e)
    {
        // The cause's message is copied into the text; when it is null, the text ends in "null".
        return new XmlException("Cannot write XML: " + e.getMessage(), e);
    }
}
