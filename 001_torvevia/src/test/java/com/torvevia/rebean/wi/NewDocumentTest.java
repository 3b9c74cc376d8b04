package com.torvevia.rebean.wi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** A new document on a data source: ReportEngine.newDocument, createDocument, XMLCreateDoc. */
public class NewDocumentTest
{
    @Test
    public void newDocumentsOnTwoDataSources() throws Exception
    {
        ReportEngine engine = Host.engine();
        try
        {
            // Each new document gets its own server token, beginning with "new-".
            DocumentInstance sales = engine.newDocument("DS0.UNV_SALES");
            DocumentInstance archive = engine.newDocument("DS1.UNV_ARCHIVE");
            assertTrue(sales.getServerToken(), sales.getServerToken().startsWith("new-"));
            assertNotEquals(sales.getServerToken(), archive.getServerToken());
            assertEquals(1, sales.getReports().getCount());
            assertEquals("Report 1", sales.getReports().getItem(0).getName());
            // A new document starts with one report, "Report 1", and the name "New Document".
            assertEquals("New Document", sales.getProperties().getProperty("name"));

            // the data provider that the client adds is the DP of the answer, on the data source asked for
            DataProviders dps = archive.getDataProviders();
            assertEquals(1, dps.getCount());
            assertEquals("DP0", dps.getItem(0).getID());
            assertEquals("Query 1", dps.getItem(0).getName());
            // The provider is bound to the data source asked for, not to the repository's first
            // one.
            assertEquals("DS1.UNV_ARCHIVE", dps.getItem(0).getDataSource().getID());
            assertEquals("Sales Archive", dps.getItem(0).getDataSource().getName());
            sales.closeDocument();
            archive.closeDocument();
        }
        finally
        {
            engine.close();
        }
    }

    @Test
    public void aDataSourceTheRepositoryLacksIsAServerError() throws Exception
    {
        ReportEngine engine = Host.engine();
        try
        {
            // A data source the repository lacks fails on the server, with a message naming it.
            engine.newDocument("DS9.UNV_NONE");
            fail("a data source the repository lacks gives no document");
        }
        catch (ServerException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("UNV_NONE"));
        }
        finally
        {
            engine.close();
        }
    }
}
