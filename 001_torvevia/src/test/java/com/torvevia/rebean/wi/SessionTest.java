/*
 * Exercises engine-level session calls: creating server instances, preloading the output cache,
 * pinging documents with keepAlive, and disposing the engine. The entry helper builds fixed
 * OutputCacheEntry objects for preloadOutputCache. The tests check the successful path and also
 * the exceptions for a null array, an array of nulls and a document the server lacks.
 */
package com.torvevia.rebean.wi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.crystaldecisions.sdk.occamgr.internal.IDisposable;

/** Session utilities: keepAlive (ping), createServerInstance, preloadOutputCache, closeDocument, close and dispose. */
public class SessionTest
{
    /**
     * Returns an entry with a fixed format and fixed locales. When no locales are passed, the
     * varargs give an empty array, not null, as with the XLS entry below.
     */
    static OutputCacheEntry entry(final OutputFormatType format, final String... locales)
    {
        return new OutputCacheEntry()
        {
            public OutputFormatType getOutputFormat()
            {
                return format;
            }

            public String[] getFormattingLocales()
            {
                return locales;
            }
        };
    }

    @Test
    public void aSessionFromStartToDispose() throws Exception
    {
        ReportEngine engine = Host.engine();
        // Two calls must return different strings that share the fixed prefix checked next.
        String first = engine.createServerInstance();
        String second = engine.createServerInstance();
        assertTrue(first, first.startsWith("test-logon-token,test-cms,S"));
        assertNotEquals(first, second);

        engine.preloadOutputCache(Host.SAMPLE, "", new OutputCacheEntry[] {entry(OutputFormatType.PDF, "en_US", "fr_FR"),
            entry(OutputFormatType.XLS)});

        DocumentInstance closed = engine.openDocument(Host.SAMPLE);
        DocumentInstance open = engine.openDocument(Host.SAMPLE);
        // keepAlive is true while the document is open and false once closeDocument has run.
        // Closing one document leaves the other document on the same engine alive.
        assertTrue(closed.keepAlive());
        closed.closeDocument();
        assertFalse(closed.keepAlive());
        assertTrue(open.keepAlive());

        ((IDisposable) engine).dispose(false);
        // After dispose(false), the engine reports that it is disposed and not ready, and close is
        // still called afterwards without failing.
        assertTrue(((IDisposable) engine).isDisposed());
        assertFalse(engine.isReady());
        // disposing closed the sessions of the documents still open
        assertFalse(open.keepAlive());
        engine.close();
    }

    @Test
    public void preloadChecksItsEntriesAndTheServerItsDocument() throws Exception
    {
        ReportEngine engine = Host.engine();
        try
        {
            try
            {
                // A null array raises NullPointerException, while an array holding only nulls
                // raises IllegalArgumentException because there is nothing to preload.
                engine.preloadOutputCache(Host.SAMPLE, "", null);
                fail();
            }
            catch (NullPointerException e)
            {
                assertTrue(e.getMessage(), e.getMessage().contains("cacheEntries"));
            }
            try
            {
                engine.preloadOutputCache(Host.SAMPLE, "", new OutputCacheEntry[] {null});
                fail("entries that are all null preload nothing");
            }
            catch (IllegalArgumentException e)
            {
                assertTrue(e.getMessage(), e.getMessage().contains("preload"));
            }
            try
            {
                // The server has no document 4242, so its error comes back as ServerException, and
                // the message carries the id.
                engine.preloadOutputCache(4242, "", new OutputCacheEntry[] {entry(OutputFormatType.PDF)});
                fail("the server answers an error for a document it lacks");
            }
            catch (ServerException e)
            {
                assertTrue(e.getMessage(), e.getMessage().contains("4242"));
            }
        }
        finally
        {
            engine.close();
        }
    }
}
