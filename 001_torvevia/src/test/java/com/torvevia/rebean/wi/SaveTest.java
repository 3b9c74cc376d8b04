/*
 * Drives save and saveAs through an engine from Host, then reads the docid property and the server
 * token to check which id each save lands under. Each test opens its own engine and closes both
 * the document and the engine in finally, so a failed assertion leaves no session open. Reopening
 * a saved document through openDocument with the parsed docid checks that the server holds the
 * content under that id.
 */
package com.torvevia.rebean.wi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

/** Save and save as: saveDocumentToCorporateMDP; the saved id reopens the saved document. */
public class SaveTest
{
    @Test
    public void saveAsSaveAndSaveAsAgainThenReopenBothIds() throws Exception
    {
        ReportEngine engine = Host.engine();
        DocumentInstance doc = engine.openDocument(Host.SAMPLE);
        try
        {
            // After saveAs, the docid property holds the new id, and save then writes to that id,
            // not to the sample.
            doc.saveAs("Sales copy", 12, Arrays.asList(new Object[] {"7"}), null);
            String first = doc.getProperties().getProperty("docid");
            // a save keeps the id (the sample itself is not saved over, other tests read it)
            String token = doc.getServerToken();
            // save keeps the docid but replaces the server token, so a caller must read
            // getServerToken again after saving.
            doc.save();
            assertEquals(first, doc.getProperties().getProperty("docid"));
            assertNotEquals(token, doc.getServerToken());
            // The five-argument saveAs gives yet another id, and the token afterwards starts with
            // that id followed by a dash.
            doc.saveAs("Sales second copy", 12, null, null, true);
            String second = doc.getProperties().getProperty("docid");
            assertNotEquals(String.valueOf(Host.SAMPLE), first);
            assertNotEquals(first, second);
            assertTrue(doc.getServerToken(), doc.getServerToken().startsWith(second + "-"));

            DocumentInstance reopened = engine.openDocument(Integer.parseInt(first));
            assertEquals("Sales copy", reopened.getProperties().getProperty("name"));
            // The copy keeps the sample's two reports, and the first is Sales by Region.
            assertEquals(2, reopened.getReports().getCount());
            assertEquals("Sales by Region", reopened.getReports().getItem(0).getName());
            reopened.closeDocument();
            reopened = engine.openDocument(Integer.parseInt(second));
            assertEquals("Sales second copy", reopened.getProperties().getProperty("name"));
            reopened.closeDocument();
        }
        finally
        {
            doc.closeDocument();
            engine.close();
        }
    }

    @Test
    public void aNewDocumentIsSavedAsANewOneFirstAndKeepsItsToken() throws Exception
    {
        ReportEngine engine = Host.engine();
        DocumentInstance doc = engine.newDocument("DS0.UNV_SALES");
        try
        {
            String token = doc.getServerToken();
            try
            {
                // A document from newDocument has no docid yet, so save fails with
                // ServerException, and the token read before the call must be unchanged.
                doc.save();
                fail("a new document has no id to save under");
            }
            catch (ServerException e)
            {
                // the answer carries the token with the error: the client reads the token first
                assertEquals(token, doc.getServerToken());
            }
            // saveAs on the new document gives it an id, and once reopened it has the default
            // first report, Report 1.
            doc.saveAs("My sales", 3, null, null);
            String id = doc.getProperties().getProperty("docid");
            DocumentInstance reopened = engine.openDocument(Integer.parseInt(id));
            assertEquals("My sales", reopened.getProperties().getProperty("name"));
            assertEquals("Report 1", reopened.getReports().getItem(0).getName());
            reopened.closeDocument();
        }
        finally
        {
            doc.closeDocument();
            engine.close();
        }
    }

    @Test
    public void saveOfAClosedDocumentGetsNoToken() throws Exception
    {
        ReportEngine engine = Host.engine();
        DocumentInstance doc = engine.openDocument(Host.SAMPLE);
        doc.getReports();
        // The document is used once and then closed, so saveAs gets no token and throws
        // IllegalStateException with exactly this message.
        doc.closeDocument();
        try
        {
            doc.saveAs("Too late", 1, null, null);
            fail("a closed document is not saved");
        }
        catch (IllegalStateException e)
        {
            assertEquals("No token received from server.", e.getMessage());
        }
        finally
        {
            engine.close();
        }
    }
}
