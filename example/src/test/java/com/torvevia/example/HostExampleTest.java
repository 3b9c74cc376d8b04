/*
 * Calls HostExample.run with a document id and captures what it prints through a UTF-8 PrintStream
 * over a byte buffer. The first test expects the two report names on the first two lines, followed
 * by the page's HTML and its data. The second test expects a ServerException whose message names
 * the missing id.
 */
package com.torvevia.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torvevia.rebean.wi.ServerException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The host's part through makeOCCA on the sample store, and an id the store lacks. */
public class HostExampleTest
{
    @Test
    public void printsReportNamesAndFirstPage() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        HostExample.run("1001", new PrintStream(bytes, true, "UTF-8"));
        String out = bytes.toString("UTF-8");
        // Splits on LF or CRLF, so the platform line separator that println writes does not
        // matter.
        String[] lines = out.split("\\r?\\n");
        assertEquals("Sales by Region", lines[0]);
        assertEquals("Revenue Chart", lines[1]);
        assertTrue(out, out.contains("<html>"));
        assertTrue(out, out.contains("East"));
        assertTrue(out, out.contains("320,000"));
    }

    @Test
    public void unknownDocumentEndsInTheServerError() throws Exception
    {
        try
        {
            HostExample.run("424242", new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
            // Reached only if run returns without throwing.
            fail("no document 424242 in the store");
        }
        catch (ServerException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("424242"));
        }
    }
}
