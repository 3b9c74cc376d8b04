package com.torvevia.wp.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.torvevia.rebean.wi.Host;
import com.torvevia.rebean.wi.REFactory;
import com.torvevia.rebean.wi.ServerException;
import com.torvevia.stubs.server.HttpFront;
import com.torvevia.stubs.server.ReportServer;
import com.torvevia.wp.cpi.CPIBlobStream;
import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.cpi.CPIConstants;
import com.torvevia.wp.cpi.CPIHttpParameters;
import com.torvevia.wp.cpi.CPIUser;
import com.torvevia.wp.om.OMDocument;
import com.torvevia.wp.om.OMFactory;
import com.torvevia.wp.om.OMFilterPrompt;
import com.torvevia.wp.om.OMMedia;
import com.torvevia.wp.om.OMQuery;
import com.torvevia.wp.om.OMReference;
import com.torvevia.wp.om.OMSession;
import com.torvevia.wp.om.OMSessionLoader;
import com.torvevia.wp.om.filter.OMValue;

/** The object model's document jobs over XMLViaHttp, against the stand-in's HTTP front on loopback. */
public class HttpTransportTest
{
    private HttpFront m_front;
    private final XMLProvider m_http = XMLViaHttp.getInstance();
    private CPIConnection m_conn;

    /** The caller's reference: the document, and the errors shown to the user. */
    static final class Reference extends OMReference
    {
        OMDocument doc;
        final List<String> errors = new ArrayList<String>();

        public void displayError(XMLError e)
        {
            displayError(e, false);
        }

        public void displayError(XMLError e, boolean ignoreChildErrors)
        {
            errors.add(e.getMessage(0));
        }

        public OMDocument getDocument()
        {
            return doc;
        }
    }

    /** Keeps the names of the top-level reports of the map. */
    static final class ReportNames implements XMLMapHandler
    {
        final List<String> names = new ArrayList<String>();

        public Object addReport(String name, String rid, String ref, boolean hasChildren)
        {
            names.add(name);
            return name;
        }

        public Object addReport(String name, String rid, String ref, boolean hasChildren, String orgName)
        {
            return addReport(name, rid, ref, hasChildren);
        }

        public Object addIndex(String caption, String ref, Object parent, boolean hasChildren)
        {
            return null;
        }

        public void setDocumentToken(XMLDocToken token) { }
        public void documentLoadingError(XMLError error) { fail(error.getMessage(0)); }
        public void documentLoadingWarning(XMLError warning) { }
        public void documentLoaded(boolean loaded) { }
        public int getLoadStatus() { return OK; }
        public void onStartLoad() { }
        public void onEndLoad() { }
    }

    @Before
    public void start() throws Exception
    {
        // what a caller of wp sets up once; the factory is one per JVM (the first set is kept), and
        // the SDK's engine in this JVM needs its own, an OMFactory too
        REFactory.setDefaultFactory();
        CPIConstants.setDpi(96.0f);
        CPIConstants.setUnity(CPIConstants.METRIC);
        m_front = HttpFront.start(ReportServer.install());
        m_conn = new CPIConnection(new CPIUser(null, "wp-http-test"), new CPIHttpParameters(m_front.host(), m_front.port(), HttpFront.PATH), false);
    }

    @After
    public void stop()
    {
        m_front.stop();
    }

    private OMDocument document(String id, Reference ref)
    {
        ref.doc = new OMDocument(id, null, null, m_conn, m_http, false, ref, new OMSession(null));
        assertTrue(XMLSession.load(m_http, m_conn, new OMSessionLoader(ref, ref.doc)));
        XMLLoader.loadDoc(m_http, m_conn, OMFactory.getOMFactory().createOutputHandler(ref.doc), id, XMLOutputMode.DRILL_REPORTS,
                XMLLoader.CMD_OPEN_DOC, true, false, true);
        return ref.doc;
    }

    @Test
    public void documentJobsOverHttp() throws Exception
    {
        Reference ref = new Reference();
        OMDocument doc = document(String.valueOf(Host.SAMPLE), ref);
        assertTrue(doc.getToken(), doc.getToken().startsWith(Host.SAMPLE + "-"));

        ReportNames map = new ReportNames();
        XMLMap.load(m_http, m_conn, map, doc.getToken(), "", 0, -1);
        assertEquals(Arrays.asList("Sales by Region", "Revenue Chart"), map.names);

        String key = doc.applyFormat(false, OMMedia.XML, "1:1");
        CPIBlobStream page = new CPIBlobStream(key, doc.getToken(), m_conn, (ReportPanelXMLProvider) m_http);
        assertArrayEquals(ReportServer.install().store().documentPart(String.valueOf(Host.SAMPLE), "pages/1/1.xml"), page.readAllBytes());
        page.close();

        // the year prompt: answered with the prompt's own XML, then read back from the server's copy
        OMQuery query = doc.getDataProviders().getItem(0).getQuery(false);
        query.loadPromptsAndContexts(true);
        OMFilterPrompt year = (OMFilterPrompt) query.getPrompts().elementAt(0);
        year.addResponse(new OMValue(doc.getI18n(), "2023"));
        StringBuffer answer = new StringBuffer("<PROMPTDICT>");
        year.writeXml(answer);
        XMLOutputHandler handler = OMFactory.getOMFactory().createOutputHandler(doc);
        assertTrue(XMLLoader.answerPrompts(m_http, m_conn, handler, doc.getToken(), answer.append("</PROMPTDICT>").toString(), true) != null);
        assertEquals(XMLHandler.OK, handler.getLoadStatus());
        query.clearPrompts();
        query.loadPromptsAndContexts(true);
        assertEquals("2023", ((OMFilterPrompt) query.getPrompts().elementAt(0)).getLastResponse(0).getDisplayName());

        doc.closeDocument();
        assertTrue(XMLSession.closeSession(m_http, m_conn));
        assertEquals(new ArrayList<String>(), ref.errors);
    }

    @Test
    public void serverErrorReachesTheCaller()
    {
        try
        {
            document("9999", new Reference());
            fail("opened a document the store lacks");
        }
        catch (ServerException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("no document 9999"));
        }
    }
}
