package com.torvevia.rebean.internal.xml;

import com.torvevia.rebean.internal.util.AssertException;

import java.io.StringWriter;

/**
 * XML helpers.
 */
public final class XmlUtilities
{
    private XmlUtilities()
    {
    }

    /**
     * The XML the object writes, as a string without XML declaration. A write failure is a
     * programming error here (a StringWriter cannot fail) and is thrown as an AssertException.
     */
    public static String toString(IXmlWriteable writeable)
    {
        StringWriter buffer = new StringWriter();
        try
        {
            writeable.writeXml(new XmlWriter(buffer));
        }
        catch (XmlException e)
        {
            throw new AssertException(e);
        }
        return buffer.toString();
    }
}
