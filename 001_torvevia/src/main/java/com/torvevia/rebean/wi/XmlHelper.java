/*
 * Static helper that reads the KEY attribute of the next BLOB element in server XML and turns any
 * XmlException into a SERVER_XML_INVALID runtime exception.
 */
package com.torvevia.rebean.wi;

import com.torvevia.rebean.internal.xml.XmlEventType;
import com.torvevia.rebean.internal.xml.XmlException;
import com.torvevia.rebean.internal.xml.XmlReader;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.wp.om.OMRes;

/**
 * Helpers for reading server XML.
 */
final class XmlHelper 
{
	private XmlHelper()
	{
		// Empty
	}
	public static String getBlobId(XmlReader reader, OMRes i18n)
	{
		try
		{
			reader.readToStartElement(null, "BLOB");
			// Throws XmlException if the reader did not stop on a BLOB start element.
			reader.require(XmlEventType.START_ELEMENT, null, "BLOB");
			return reader.getAttributeValue("KEY");
		}		
		catch (XmlException e)
		{
			throw (RuntimeException)
				REExceptionFactory.SERVER_XML_INVALID.create(i18n, null, e).fillInStackTrace();
		}		
	}
}
