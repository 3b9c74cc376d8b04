package com.torvevia.rebean.wi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/** Job: cancel the queries of a document or of a data provider (cancelRequest). */
public class CancelTest extends OpenSample
{
    /** Nothing runs between calls: cancelling keeps the document and its results. */
    @Test
    public void cancelsQueriesOfTheDocumentAndOfADataProvider()
    {
        DataProvider dp = doc.getDataProviders().getItem(0);
        dp.cancelQuery();
        doc.cancelQueries();
        assertEquals(4, dp.getResult(0).getRowCount());
    }

    @Test
    public void cancelOfAClosedDocumentFails()
    {
        doc.closeDocument();
        try
        {
            doc.cancelQueries();
            fail("cancel of a closed document");
        }
        catch (ServerException e)
        {
        }
    }
}
