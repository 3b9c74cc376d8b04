package com.torvevia.wp.xml;

import java.io.IOException;

/**
 * General serialization interface used for outputing into an XML document.<br>
 * <p>
 * Functional Domain: XML
 *
 */
public interface IXMLWriteable
{
  /**
   * Writes this object as XML.
   * 
   * @param writer A <code>XMLWriter</code> object.
   * @exception IOException Exception raised by the writer.
   */
  public void writeXML(com.torvevia.wp.xml.XMLWriter writer)
    throws IOException;
}
