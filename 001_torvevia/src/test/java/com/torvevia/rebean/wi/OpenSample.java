package com.torvevia.rebean.wi;

import org.junit.After;
import org.junit.Before;

/** Base of the tests on the sample document: an engine through makeOCCA and the document, opened before each test. */
public abstract class OpenSample
{
    protected ReportEngine engine;
    /**
     * Held as DocumentInstanceImpl so tests reach methods such as setPath and getCadenzaDocument.
     * The cast assumes openDocument returns that class.
     */
    protected DocumentInstanceImpl doc;

    @Before
    public void open() throws Exception
    {
        engine = Host.engine();
        doc = (DocumentInstanceImpl) engine.openDocument(Host.SAMPLE);
    }

    @After
    public void close()
    {
        // Runs after every test, so each test starts on a freshly opened sample. The document is
        // closed before the engine.
        doc.closeDocument();
        engine.close();
    }
}
