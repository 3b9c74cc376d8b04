package com.torvevia.rebean.wi;

import static org.junit.Assert.fail;

import org.junit.Test;

/** Job: cancel the queries of a document or of a data provider (cancelRequest). */
public class CancelTest extends OpenSample
{
    /** Nothing runs between calls: the server has nothing to stop and accepts both cancels. */
    @Test
    public void cancelsQueriesOfTheDocumentAndOfADataProvider()
    {
        // The test has no asserts: it passes if neither cancel throws.
        doc.getDataProviders().getItem(0).cancelQuery();
        doc.cancelQueries();
    }

    @Test
    public void cancelOfAClosedDocumentFails()
    {
        // Once the document is closed the server refuses the cancel with a ServerException; the
        // empty catch is the pass.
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
