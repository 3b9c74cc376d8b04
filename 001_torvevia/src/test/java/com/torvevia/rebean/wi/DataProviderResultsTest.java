/*
 * Tests reading the results of the sample's single data provider as CSV text, as XML and through a
 * Recordset cursor. The provider has one flow of four rows, Boston first and Portland last.
 * Answering prompts changes which rows the provider returns. An index for a flow that does not
 * exist gives null from getResult but an exception from getResultAsCSV.
 */
package com.torvevia.rebean.wi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** Job: a data provider's results as CSV, XML, flows and records (getDPResultsEx, blobs). */
public class DataProviderResultsTest extends OpenSample
{
    @Test
    public void readsResultsAsCsvXmlAndRecords()
    {
        DataProvider dp = doc.getDataProviders().getItem(0);
        assertEquals(1, dp.getFlowCount());
        // Flow 0 is the only flow. The end of line is set before getContent, so the expected text
        // can use "\n". The default separator is ";", text fields are quoted and the revenue
        // number is not.
        CSVView csv = dp.getResultAsCSV(0);
        csv.setEndOfLine("\n");
        assertTrue(csv.getContent().startsWith("\"Year\";\"Region\";\"City\";\"Revenue\"\n\"2024\";\"East\";\"Boston\";130000\n"));
        String xml = dp.getResultAsXML().getContent();
        // Each XML row carries its fields as attributes F0 to F3, in column order.
        assertTrue(xml, xml.contains("<ROW F0=\"2024\" F1=\"West\" F2=\"Portland\" F3=\"60000\"/>"));

        Recordset records = dp.getResult(0);
        assertEquals(4, records.getRowCount());
        assertEquals("City", records.getColumnName(2));
        // last and first move the cursor, and getCellObject reads a column of the current row by
        // index. Revenue comes back as a Double, not as text.
        records.last();
        assertEquals("Portland", records.getCellObject(2));
        assertEquals(Double.valueOf(60000), records.getCellObject(3));
        records.first();
        assertEquals("Boston", records.getCellObject(2));
        records.close();
    }

    /** In reverse the records run from the last row to the first. */
    @Test
    public void readsRecordsInReverse()
    {
        Recordset records = doc.getDataProviders().getItem(0).getResult(0);
        // setDirection takes the int value of the Direction constant. In reverse, the cursor
        // starts on Portland, and that row counts as the first.
        records.setDirection(Direction.REVERSE.getIntValue());
        assertEquals("Portland", records.getCellObject(2));
        assertTrue(records.isFirst());
        // The loop advances until next returns false. The cursor then rests on Boston, which
        // isLast reports as the last row.
        while (records.next())
        {
        }
        assertTrue(records.isLast());
        assertEquals("Boston", records.getCellObject(2));
        records.close();
    }

    /** The results follow the answered prompts; the separator and end of line are the view's. */
    @Test
    public void resultsFollowTheAnswers()
    {
        Prompts prompts = doc.getPrompts();
        prompts.getItem(0).enterValues(new String[] { "2023" });
        prompts.getItem(1).enterValues(new String[] { "West" });
        // setPrompts sends both answers before any result is read, so the results below hold only
        // the two matching rows.
        doc.setPrompts();
        // Flow -1 is accepted here and gives the header plus the two rows. The separator and end
        // of line are taken from the view, as the expected text shows.
        CSVView csv = doc.getDataProviders().getItem(0).getResultAsCSV(-1);
        csv.setColumnSeparator(",");
        csv.setEndOfLine("\r\n");
        assertEquals("\"Year\",\"Region\",\"City\",\"Revenue\"\r\n\"2023\",\"West\",\"Seattle\",98000\r\n"
                + "\"2023\",\"West\",\"Portland\",52000\r\n", csv.getContent());
        assertEquals(2, doc.getDataProviders().getItem(0).getResult(0).getRowCount());
    }

    @Test
    public void resultsOfAllDataProvidersAndOfAFlowThatIsNone()
    {
        DataProviders dps = doc.getDataProviders();
        String xml = dps.getResultAsXML().getContent();
        // The collection's XML wraps each provider's result in DPRESULT, tagged by its DPID,
        // inside DPRESULTS.
        assertTrue(xml, xml.contains("<DPRESULTS><DPRESULT DPID=\"DP0\""));
        // For the same missing flow 3, getResult returns null, while getResultAsCSV below throws
        // ArrayIndexOutOfBoundsException.
        assertNull(dps.getItem(0).getResult(3));
        try
        {
            dps.getItem(0).getResultAsCSV(3);
            fail("flow 3");
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
        }
    }
}
