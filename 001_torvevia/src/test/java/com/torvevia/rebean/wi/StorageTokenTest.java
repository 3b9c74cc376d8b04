/*
 * Tests storage tokens. getStorageToken turns a document's state into a string, and
 * getDocumentFromStorageToken turns a token back into a document, whether in the same engine, in
 * another engine, or after the issuing engine has closed. Each getStorageToken call yields a new
 * token. The latest token maps back to the live document, and an older one maps to a separate copy
 * with the same reports. Closing the document makes its tokens obsolete, and malformed, empty and
 * null tokens, as well as a closed engine, each raise their own exception type.
 */
package com.torvevia.rebean.wi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.torvevia.rebean.wi.occa.OccaConnection;
import com.torvevia.rebean.wi.occa.OccaDocumentComAdapter;
import com.torvevia.wp.cpi.CPIUserSessionInfo;

/** Storage tokens: getStorageToken, getDocumentFromStorageToken (the storage manager, loadStateMDP). */
public class StorageTokenTest
{
    /**
     * Joins the report names, each followed by a semicolon (for the sample, Sales by
     * Region;Revenue Chart;), so two documents can be compared by their report lists.
     */
    private static String names(DocumentInstance doc)
    {
        Reports reports = doc.getReports();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < reports.getCount(); i++)
            b.append(reports.getItem(i).getName()).append(';');
        return b.toString();
    }

    @Test
    public void theSameDocumentBackInThisEngineAndInAnother() throws Exception
    {
        ReportEngine engine = Host.engine();
        ReportEngine other = Host.engine();
        DocumentInstance doc = engine.openDocument(Host.SAMPLE);
        try
        {
            // Two calls give two different tokens, the older one stays valid, and the engine
            // reports a stack size of 1 after both calls.
            String older = doc.getStorageToken();
            String latest = doc.getStorageToken();
            assertFalse(older.equals(latest));
            assertTrue(engine.isStorageTokenValid(older));
            assertEquals(1, engine.getStorageTokenStackSize());

            // The latest token, used in the engine that issued it, returns the very same instance,
            // while an older token builds a new instance with the same reports.
            assertSame(doc, engine.getDocumentFromStorageToken(latest));
            DocumentInstance copy = engine.getDocumentFromStorageToken(older);
            assertNotSame(doc, copy);
            assertEquals(names(doc), names(copy));

            // A second engine restores the document from the token, keeps the same server token,
            // and uses the storage token itself as the SDK token.
            DocumentInstance restored = other.getDocumentFromStorageToken(latest);
            assertEquals("Sales by Region;Revenue Chart;", names(restored));
            assertEquals(doc.getServerToken(), restored.getServerToken());
            assertEquals(latest, restored.getSDKToken());
        }
        finally
        {
            doc.closeDocument();
            other.close();
            engine.close();
        }
    }

    /** A document whose connection user carries session info is stored, and restored elsewhere it still names its server. */
    @Test
    public void aRestoredDocumentStillNamesItsServer() throws Exception
    {
        ReportEngine engine = Host.engine();
        ReportEngine other = Host.engine();
        DocumentInstanceImpl doc = (DocumentInstanceImpl) engine.openDocument(Host.SAMPLE);
        try
        {
            // The user session info is set on the connection's user before the token is taken, and
            // the restored document's connection must still report test-cms as its server name.
            doc.getComAdapter().getConnection().getUser().setUserSessionInfo(new CPIUserSessionInfo().userName("jdoe"));
            DocumentInstance restored = other.getDocumentFromStorageToken(doc.getStorageToken());
            OccaConnection conn = (OccaConnection) ((OccaDocumentComAdapter) ((DocumentInstanceImpl) restored).getComAdapter()).getOccaConnection();
            assertEquals("test-cms", conn.getServerName());
        }
        finally
        {
            doc.closeDocument();
            other.close();
            engine.close();
        }
    }

    @Test
    public void aTokenOutlivesTheEngineThatGaveIt() throws Exception
    {
        ReportEngine engine = Host.engine();
        DocumentInstance doc = engine.openDocument(Host.SAMPLE);
        String token = doc.getStorageToken();
        String serverToken = doc.getServerToken();
        // The issuing engine is closed before the other engine exists. The token must still
        // restore the document, now under a new server token and with a live session, as keepAlive
        // shows.
        engine.close();

        // the closed session's guid is reattached: the new session restores the document from the token registry
        ReportEngine other = Host.engine();
        try
        {
            DocumentInstance restored = other.getDocumentFromStorageToken(token);
            assertEquals("Sales by Region;Revenue Chart;", names(restored));
            assertFalse(serverToken.equals(restored.getServerToken()));
            assertTrue(restored.keepAlive());
            restored.closeDocument();
        }
        finally
        {
            other.close();
        }
    }

    @Test
    public void closingTheDocumentDropsItsTokens() throws Exception
    {
        ReportEngine engine = Host.engine();
        DocumentInstance doc = engine.openDocument(Host.SAMPLE);
        String token = doc.getStorageToken();
        doc.closeDocument();
        ReportEngine other = Host.engine();
        try
        {
            // After closeDocument, the issuing engine no longer accepts the token, and another
            // engine refuses it with a ConfigurationException that says obsolete.
            assertFalse(engine.isStorageTokenValid(token));
            other.getDocumentFromStorageToken(token);
            fail("the token of a closed document is obsolete");
        }
        catch (ConfigurationException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("obsolete"));
        }
        finally
        {
            other.close();
            engine.close();
        }
    }

    @Test
    public void malformedEmptyAndNullTokensAndAClosedEngine() throws Exception
    {
        ReportEngine engine = Host.engine();
        engine.openDocument(Host.SAMPLE).closeDocument();
        // A string that does not parse as a token is reported invalid, and
        // getDocumentFromStorageToken refuses it as malformed.
        assertFalse(engine.isStorageTokenValid("WID_not-a-token"));
        try
        {
            engine.getDocumentFromStorageToken("WID_not-a-token");
            fail();
        }
        catch (ConfigurationException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("malformed"));
        }
        try
        {
            // An empty string raises IllegalArgumentException and null raises
            // NullPointerException, and both messages name token.
            engine.getDocumentFromStorageToken("");
            fail();
        }
        catch (IllegalArgumentException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("token"));
        }
        try
        {
            engine.getDocumentFromStorageToken(null);
            fail();
        }
        catch (NullPointerException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("token"));
        }
        engine.close();
        try
        {
            // Once the engine is closed, the same malformed string raises IllegalStateException
            // instead of ConfigurationException, so the closed state is checked before the token
            // is parsed.
            engine.getDocumentFromStorageToken("WID_not-a-token");
            fail();
        }
        catch (IllegalStateException e)
        {
            assertTrue(e.getMessage().contains("closed ReportEngine"));
        }
    }
}
