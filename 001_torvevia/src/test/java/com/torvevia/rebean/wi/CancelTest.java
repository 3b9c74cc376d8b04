package com.torvevia.rebean.wi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Job: cancel the queries of a document or of a data provider (cancelRequest). */
public class CancelTest
{
    private ReportEngine engine;
    private DocumentInstance doc;

    @Before
    public void open() throws Exception
    {
        engine = Host.engine();
        doc = engine.openDocument(Host.SAMPLE);
    }

    @After
    public void close()
    {
        doc.closeDocument();
        engine.close();
    }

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
