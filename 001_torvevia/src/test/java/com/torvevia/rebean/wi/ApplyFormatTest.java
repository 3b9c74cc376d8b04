package com.torvevia.rebean.wi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.torvevia.wp.om.OMDocument;

/**
 * Job: apply the edited structure (applyFormat: the document spec the client writes goes to
 * submitReport; the answer's DOCTOKEN and BLOB are read back; later reads answer from the spec sent).
 */
public class ApplyFormatTest extends OpenSample
{
    /**
     * The sample's layout: first report, body element 1 (a section), then its element 1. If the
     * sample changes, a cast fails with ClassCastException.
     */
    private static ReportBlock table(ReportStructure structure)
    {
        SectionContainer section = (SectionContainer) ((ReportContainer) structure.getReportElement(0)).getReportBody().getReportElement(1);
        return (ReportBlock) section.getReportElement(1);
    }

    /** The structure read again after applyFormat holds the edit: it was answered from the spec sent. */
    @Test
    public void appliesTheEditedStructure()
    {
        ReportStructure structure = doc.getStructure();
        ReportExpression city = doc.getDictionary().getChildAt(2);
        // Puts City at position 1 of the horizontal axis; the reread structure must have it at the
        // same position.
        table(structure).getAxis(TableAxis.HORIZONTAL).insertExpr(city, 1);
        ((ReportContainer) structure.getReportElement(0)).getPageInfo().setOrientation(Orientation.LANDSCAPE);
        structure.createReport("Cities").getReportBody().createFreeCell("City list");
        // Kept so the test can prove applyFormat went to the server: a request gives a new token.
        String token = doc.getComAdapter().getServerToken();

        doc.applyFormat();

        assertNotEquals(token, doc.getComAdapter().getServerToken());
        // The report created above is the third one, index 2.
        assertEquals("Cities", doc.getReports().getItem(2).getName());
        // Dropping the cached document makes getStructure read again, so the asserts see the
        // structure the server answers, not the local objects.
        doc.setCadenzaDocument(null);
        ReportStructure again = doc.getStructure();
        assertEquals(3, again.getReportElementCount());
        assertEquals("City", table(again).getAxis(TableAxis.HORIZONTAL).getExpr(1).getName());
        assertSame(Orientation.LANDSCAPE, ((ReportContainer) again.getReportElement(0)).getPageInfo().getOrientation());
    }

    /** The BLOB KEY of the answer names the spec as the server keeps it, with the edit in it. */
    @Test
    public void readsBackTheBlobOfTheSubmittedSpec() throws Exception
    {
        ReportStructure structure = doc.getStructure();
        ((FreeCell) ((ReportContainer) structure.getReportElement(1)).getReportBody().getReportElement(0)).setValue("Revenue by Region, 2024");
        OMDocument om = doc.getCadenzaDocument();

        // Called on the OM document directly because only that call returns the BLOB key.
        String key = om.applyFormat(true, 3, "NoRenderPage");

        assertNotNull(key);
        // The adapter takes the token of the answer, so both sides hold the same token.
        assertEquals(om.getToken(), doc.getComAdapter().getServerToken());
        String spec = read(doc.getComAdapter().getContent(key));
        assertTrue(spec.contains("Revenue by Region, 2024"));
        assertTrue(spec.contains("<DOCUMENT"));
    }

    /** A copied alerter keeps the object of its condition through the spec sent and read back. */
    @Test
    public void keepsTheConditionOfACopiedAlerter()
    {
        ReportStructure structure = doc.getStructure();
        Alerter copy = structure.getAlerters().copyAlerter(structure.getAlerters().getAlerter(0));
        ((SimpleTable) table(structure).getRepresentation()).getBody().getCell(0, 0).getAlerters().addAlerter(copy.getID());

        doc.applyFormat();
        doc.setCadenzaDocument(null);

        ReportStructure again = doc.getStructure();
        // The sample's alerter plus the copy.
        assertEquals(2, again.getAlerters().getCount());
        TableCell region = ((SimpleTable) table(again).getRepresentation()).getBody().getCell(0, 0);
        assertEquals(copy.getName(), region.getAlerters().getAlerter(0).getName());
        String spec = read(doc.getComAdapter().getContent(doc.getCadenzaDocument().applyFormat(true, 3, "NoRenderPage")));
        // The limit -1 keeps trailing empty pieces, so a match at the very end is still counted;
        // the number of matches is the number of pieces minus 1. Two means the copy's condition
        // kept the same object as the original's.
        assertEquals(2, spec.split("<ALERTER_COND KEY=\"DP0.DO3\"", -1).length - 1);
    }

    /** Without a loaded structure there is nothing to apply: no request, the token stays. */
    @Test
    public void appliesNothingBeforeTheStructureIsLoaded()
    {
        // This test never loads the structure, so applyFormat must send nothing.
        String token = doc.getComAdapter().getServerToken();
        doc.applyFormat();
        assertEquals(token, doc.getComAdapter().getServerToken());
    }

    private static String read(InputStream in)
    {
        try (InputStream s = in)
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // The loop stops when read returns -1 at the end of the stream; the stream is closed
            // either way.
            for (int n; (n = s.read(buf)) > 0;)
                out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
        catch (java.io.IOException e)
        {
            // An IOException becomes an AssertionError so the tests need no throws clause.
            throw new AssertionError(e);
        }
    }
}
