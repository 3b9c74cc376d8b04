/*
 * Tests the binary views of the document and of single reports as PDF, XLS and data-centric XLS,
 * and the document's images. Each check decodes the returned bytes as UTF-8 and searches them as
 * text. It also checks the content type and length a view reports, and the two ways a view gives
 * its bytes. A format or image the document lacks is refused, each in its own way.
 */
package com.torvevia.rebean.wi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** Job: export the document and its reports as PDF, XLS and data-centric XLS (binary views over blobs), and get images. */
public class ExportTest extends OpenSample
{
    /**
     * Decodes the view's bytes so the text they hold can be searched.
     */
    private static String text(byte[] bytes)
    {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Test
    public void exportsTheDocumentAndItsReports()
    {
        BinaryView pdf = (BinaryView) doc.getView(OutputFormatType.PDF);
        assertEquals("application/pdf", pdf.getContentType());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The stream form writes exactly getContentLength bytes, and the array form returns the
        // same bytes.
        pdf.getContent(out);
        assertEquals(pdf.getContentLength(), out.size());
        assertTrue(text(out.toByteArray()).contains("document 1001 (Sales Sample), all reports"));
        assertArrayEquals(out.toByteArray(), pdf.getContent());

        assertTrue(text(((BinaryView) doc.getView(OutputFormatType.XLS)).getContent()).startsWith("placeholder for the XLS of document"));
        assertTrue(text(((BinaryView) doc.getView(OutputFormatType.XLSDataCentric)).getContent()).startsWith("placeholder for the data-centric XLS of document"));
        // A report's view covers only that report, numbered from one: item 1 reads as "report 2".
        BinaryView chart = (BinaryView) doc.getReports().getItem(1).getView(OutputFormatType.PDF);
        assertTrue(text(chart.getContent()).contains("report 2 (Revenue Chart)"));
        BinaryView sales = (BinaryView) doc.getReports().getItem(0).getView(OutputFormatType.XLS);
        assertEquals("application/vnd.ms-excel", sales.getContentType());
        assertTrue(text(sales.getContent()).contains("report 1 (Sales by Region)"));

        // Images are fetched by name, and an image cast to BinaryView also gives its content type.
        Image image = doc.getImage("chart_1.svg");
        assertTrue(text(image.getBinaryContent()).contains("<title>Revenue by Region</title>"));
        assertEquals("image/svg+xml", ((BinaryView) doc.getImage("logo.svg")).getContentType());
    }

    @Test
    public void refusesWhatTheDocumentHasNot()
    {
        try
        {
            // The document refuses DHTML with IllegalArgumentException, although a single report
            // renders DHTML in DrillTest.
            doc.getView(OutputFormatType.DHTML);
            fail();
        }
        catch (IllegalArgumentException e)
        {
        }
        try
        {
            // getImage itself does not fail for a missing name. The ServerException comes from
            // getBinaryContent, and its message names the image.
            doc.getImage("missing.png").getBinaryContent();
            fail();
        }
        catch (ServerException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("missing.png"));
        }
    }
}
