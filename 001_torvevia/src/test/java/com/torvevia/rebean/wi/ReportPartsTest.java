package com.torvevia.rebean.wi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** Job: report parts by reference ("ipart:" page ranges), their views, and setReportPart ("ipart:" then "iref:"). */
public class ReportPartsTest extends OpenSample
{
    @Test
    public void getsAndSetsReportParts()
    {
        // The 1 is a page count. XML parts take one in place of an output format.
        ReportParts parts = doc.getXmlReportParts(new String[] {"71", "41"}, 1);
        assertEquals(2, parts.getCount());
        // A part is found by its unique reference ("UR" plus the reference) or by the reference as
        // given.
        assertEquals("Sales by Region", parts.getItem("UR71").getReport().getName());
        assertEquals("Revenue Chart", parts.getItem("41").getReport().getName());
        String xml = ((XMLView) parts.getView()).getContent();
        assertTrue(xml, xml.contains(">New York<") && xml.contains("chart_1.svg"));
        // The view holds the rows of the requested parts only.
        assertFalse(xml, xml.contains(">Seattle<"));

        String html = ((HTMLView) doc.getReportParts(new String[] {"91"}, OutputFormatType.DHTML).getView()).getContent();
        assertTrue(html, html.contains(">Portland<"));
        assertFalse(html, html.contains(">Boston<"));

        // Setting a part moves its report's page navigation to the part's page, here page 3, the
        // last one.
        ReportPart west = doc.setReportPart("91");
        assertEquals("UR91", west.getUniqueReference());
        assertEquals(3, west.getReport().getPageNavigation().getCurrent());
        assertTrue(west.getReport().getPageNavigation().isLast());
    }

    /** A part's HTML view is bound to the document's report, so the XSL path (getStringPart) renders it too. */
    @Test
    public void cutsAPartOutOfItsXslView()
    {
        HTMLView view = (HTMLView) doc.getReportParts(new String[] {"71"}, OutputFormatType.DHTML).getView();
        // The text returned starts at the opening TABLE tag and takes in the cells.
        String table = view.getStringPart("TABLE", true);
        assertTrue(table, table.startsWith("<TABLE") && table.contains("<TD>New York</TD><TD>190,000</TD>"));
    }

    /** References the server does not know are dropped while one is valid, and refused when none is. */
    @Test
    public void keepsTheValidReferencesOnly()
    {
        // "" and "nope" are dropped because "71" is valid. Only one part remains.
        ReportParts parts = doc.getReportParts(new String[] {"", "nope", "71"}, OutputFormatType.PDF);
        assertEquals(1, parts.getCount());
        assertEquals("71", parts.getItem(0).getTemporaryReference());
        // The PDF view is binary. Its first bytes are the PDF header.
        assertTrue(new String(((BinaryView) parts.getView()).getContent(), StandardCharsets.UTF_8).startsWith("%PDF-1.4"));
        try
        {
            // A reference that was not asked for is not in the parts, even if the document has it.
            parts.getItem("91");
            fail();
        }
        catch (IllegalArgumentException e)
        {
        }
        try
        {
            // With no valid reference left, the call is refused, and the message names the
            // reference.
            doc.getReportParts(new String[] {"nope"}, OutputFormatType.XLS);
            fail();
        }
        catch (IllegalArgumentException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("reference"));
        }
    }

    /** A DHTML view shows one part, and XML parts are asked for with a page count, not a format. */
    @Test
    public void refusesFormatsThatTakeOtherReferences()
    {
        // Two references in DHTML exceed the one part it shows. XML is refused as a format
        // whatever the references.
        for (OutputFormatType format : new OutputFormatType[] {OutputFormatType.DHTML, OutputFormatType.XML})
        {
            try
            {
                doc.getReportParts(new String[] {"71", "91"}, format);
                fail(format.toString());
            }
            catch (IllegalArgumentException e)
            {
            }
        }
    }
}
