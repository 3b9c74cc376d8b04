package com.torvevia.rebean.internal.xml;

/**
 * Table of the names an XmlReader returns. A name added here is the very instance the reader
 * returns for it, so names can be compared with == .
 */
public interface IXmlNameTable
{
    /**
     * Adds the name if it is not there yet and returns the table's instance of it.
     */
    public String add(String name);
}
