package com.torvevia.rebean.internal.xml;

/**
 * An object that writes itself as XML.
 */
public interface IXmlWriteable
{
    /**
     * Failures surface as the checked XmlException, which every caller must handle.
     */
    public void writeXml(XmlWriter writer) throws XmlException;
}
