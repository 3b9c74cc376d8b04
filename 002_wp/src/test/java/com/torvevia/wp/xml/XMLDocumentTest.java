/*
 * Parses XML strings with the factory's parser and checks what XMLDocument reports: token,
 * protocol, returned data, and the attributes of server errors.
 */
package com.torvevia.wp.xml;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.w3c.dom.Element;

public class XMLDocumentTest
{
    private static XMLDocument parse(String xml) throws Exception
    {
        // Encoded as UTF-8 bytes before parsing.
        return XMLParserFactory.getInstance().getParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    @Test
    public void readsTokenProtocolAndReturnData() throws Exception
    {
        XMLDocument doc = parse("<METHODRETURN><DOCTOKEN VALUE=\"t1\" TYPE=\"memory.current\"/>"
            + "<PROTOCOLS><PROTOCOL GLOBALVERSION=\"1.0.0\"/></PROTOCOLS><RETURNDATA><MAP> abc </MAP></RETURNDATA></METHODRETURN>");
        assertFalse(doc.getError().isError());
        assertEquals("t1", doc.getDocumentToken().getToken());
        assertEquals(XMLDocToken.TOKEN_MEMORY_CURRENT, doc.getDocumentToken().getType());
        assertTrue(doc.isValidProtocol());
        // The root given back is the RETURNDATA element, not METHODRETURN.
        assertEquals("RETURNDATA", ((Element)doc.getRoot()).getTagName());
        // The MAP text " abc " decodes to "abc" with the surrounding spaces gone.
        assertEquals("abc", XMLDocument.decodeDataString((Element)doc.getRoot().getFirstChild()));
    }

    @Test
    public void readsEachErrorAttributeUnderItsOwnName() throws Exception
    {
        XMLDocument doc = parse("<METHODRETURN><ERRORS>"
            + "<ERROR PREFIX=\"WIS\" COMPONENT=\"QP\" ERRORCODE=\"30270\" ERRORTYPE=\"USER\" MESSAGE=\"bad\" LENGTH=\"4\" POSITION=\"12\">"
            + "<REQUESTINFO COMMANDNAME=\"runquery\" DPID=\"DP0\" DPLONGNAME=\"Query 1\"/></ERROR>"
            + "<ERROR PREFIX=\"WIS\" ERRORTYPE=\"USER\"/></ERRORS></METHODRETURN>");
        // The second ERROR, which carries only PREFIX and ERRORTYPE, must leave the count at one.
        XMLError err = doc.getError();
        assertEquals(1, err.getErrorCount());
        assertEquals(0, err.getUserErrorIndex());
        assertEquals("30270", err.getErrorCode(0));
        assertEquals("bad", err.getMessage(0));
        assertEquals(12, err.getPosition(0));
        assertEquals(4, err.getLength(0));
        // The command name and data provider fields are read from the nested REQUESTINFO element.
        assertEquals("runquery", err.getCommandName(0));
        assertEquals("DP0", err.getDpID(0));
        assertEquals("Query 1", err.getDpLongName(0));
    }
}
