package com.torvevia.rebean.wi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** Job: refresh the document (processDPCommands runquery with the properties output). */
public class RefreshTest extends OpenSample
{
    /**
     * Refresh reruns the data providers: the row count stays 4, while the refresh time and the
     * provider date move past the values the sample opens with.
     */
    @Test
    public void refreshRunsTheDataProvidersWithTheirPrompts()
    {
        DataProvider dp = doc.getDataProviders().getItem(0);
        assertEquals(4, dp.getRowCount());
        doc.refresh();
        // "1711893900" is the refresh time in seconds that the sample opens with. A refresh that
        // runs nothing keeps it unchanged.
        assertNotEquals("1711893900", doc.getProperties().getProperty("lastrefreshtime"));
        assertFalse(doc.getMustFillPrompts());
        dp = doc.getDataProviders().getItem(0);
        assertEquals(4, dp.getRowCount());
        // The same instant in milliseconds: 1711893900 × 1000 = 1711893900000.
        assertTrue(dp.getDate().getTime() > 1711893900000L);
        assertEquals(2, doc.getReports().getCount());
    }

    /** A changed data source parameter goes with the refresh (setdsparam); only a date is a key date. */
    @Test
    public void refreshSendsTheChangedKeyDate()
    {
        DataSourceParameterValue keyDate = doc.getDataProviders().getItem(0).getDataSourceParameterValues().getValue(0);
        assertEquals("Key date", keyDate.getParameter().getName());
        assertTrue(keyDate.isDefault());
        try
        {
            // The key date takes only a Date, so a date written as text is refused.
            keyDate.setValue("2024-01-01");
            fail("a key date that is text");
        }
        catch (RuntimeException e)
        {
        }
        keyDate.setValue(new java.util.Date(1704067200000L));
        doc.refresh();
        assertFalse(keyDate.isDefault());
        // The value read back is the same millisecond count that was set.
        assertEquals(1704067200000L, ((java.util.Date) keyDate.getValue()).getTime());
        assertNotEquals("1711893900", doc.getProperties().getProperty("lastrefreshtime"));
    }

    /** While a prompt waits for an answer, refresh asks for it and runs nothing. */
    @Test
    public void refreshWithAnUnansweredPromptAsksForIt()
    {
        doc.getPrompts().getItem(0).enterValues(new String[] { "2023" });
        doc.setPrompts();
        // Cleared here so that the true read after the refresh can only have been set by refresh.
        doc.setMustFillPrompts(false);
        doc.refresh();
        assertTrue(doc.getMustFillPrompts());
        assertEquals("1711893900", doc.getProperties().getProperty("lastrefreshtime"));
        assertEquals(4, doc.getDataProviders().getItem(0).getRowCount());
    }

    @Test
    public void refreshOfAClosedDocumentFails()
    {
        doc.getDataProviders().getItem(0);
        doc.closeDocument();
        try
        {
            // Refusing a closed document surfaces as a ServerException.
            doc.refresh();
            fail("refresh of a closed document");
        }
        catch (ServerException e)
        {
        }
    }
}
