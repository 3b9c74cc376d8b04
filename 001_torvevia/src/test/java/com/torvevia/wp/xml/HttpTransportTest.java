/*
 * Runs the object model's document jobs over XMLViaHttp against an HTTP front on loopback that
 * serves ReportServer's store. The jobs are open, map, format, prompts, create, save, drill,
 * variables, sample values, cancel, CSV results and resource upload. start sets up the per-JVM
 * factory, the units, the resources and the connection, then makes XMLViaHttp the factory's
 * provider. stop puts the previous provider back and stops the front, so other tests in the same
 * JVM keep their own provider. document() builds each document, and blob() fetches rendered parts,
 * which are compared byte for byte with the store's parts.
 */
package com.torvevia.wp.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;

import com.torvevia.rebean.wi.Host;
import com.torvevia.rebean.wi.ObjectQualification;
import com.torvevia.rebean.wi.ReportEngineConfig;
import com.torvevia.rebean.wi.ReportEngineImpl;
import com.torvevia.rebean.wi.REFactory;
import com.torvevia.rebean.wi.ServerException;
import com.torvevia.stubs.server.HttpFront;
import com.torvevia.stubs.server.ReportServer;
import com.torvevia.wp.cpi.CPIBlobStream;
import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.cpi.CPIConstants;
import com.torvevia.wp.cpi.CPIFactory;
import com.torvevia.wp.cpi.CPIHttpParameters;
import com.torvevia.wp.cpi.CPIResLoader;
import com.torvevia.wp.cpi.CPIResources;
import com.torvevia.wp.cpi.CPIUser;
import com.torvevia.wp.om.OMDocDict;
import com.torvevia.wp.om.OMDocument;
import com.torvevia.wp.om.OMFactory;
import com.torvevia.wp.om.OMFilterPrompt;
import com.torvevia.wp.om.OMHandler;
import com.torvevia.wp.om.OMMedia;
import com.torvevia.wp.om.OMQuery;
import com.torvevia.wp.om.OMReference;
import com.torvevia.wp.om.OMReportExpression;
import com.torvevia.wp.om.OMSession;
import com.torvevia.wp.om.OMSessionLoader;
import com.torvevia.wp.om.filter.OMValue;
import com.torvevia.wp.om.synchro.OMLovCmd;
import com.torvevia.wp.om.synchro.OMSampleLOV;

/** The object model's document jobs over XMLViaHttp, against the stand-in's HTTP front on loopback. */
public class HttpTransportTest
{
    private HttpFront m_front;
    /**
     * The single provider that every job here uses; it is also cast to ReportPanelXMLProvider for
     * blob reads.
     */
    private final XMLProvider m_http = XMLViaHttp.getInstance();
    private CPIConnection m_conn;
    /**
     * The factory's provider from before start, restored in stop.
     */
    private XMLProvider m_default;

    /** The caller's reference: the document, and the errors shown to the user. */
    static final class Reference extends OMReference
    {
        /**
         * Set by document() before anything loads, so getDocument returns the document being
         * loaded.
         */
        OMDocument doc;
        final List<String> errors = new ArrayList<String>();

        public void displayError(XMLError e)
        {
            displayError(e, false);
        }

        /**
         * Keeps only the first message of each error, and some tests end by asserting that this
         * list is empty.
         */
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

        /**
         * Records the names in call order and returns the name as the node, so the list follows
         * the map's order.
         */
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
        /**
         * Any loading error fails the test at once.
         */
        public void documentLoadingError(XMLError error) { fail(error.getMessage(0)); }
        public void documentLoadingWarning(XMLError warning) { }
        public void documentLoaded(boolean loaded) { }
        public int getLoadStatus() { return OK; }
        public void onStartLoad() { }
        public void onEndLoad() { }
    }

    /** The caller's handler of a new document and of its save; the OM's handling of tokens and errors. */
    static final class DocumentHandler extends OMHandler implements XMLCreateDocHandler, XMLPublishDocHandler
    {
        DocumentHandler(OMDocument doc)
        {
            super(doc);
        }

        /**
         * The output handler comes from the OM factory, bound to this handler's document.
         */
        public XMLOutputHandler getOutputHandler()
        {
            return OMFactory.getOMFactory().createOutputHandler(getDocument());
        }

        /**
         * The create and publish callbacks ignore their data, and the tests read results from the
         * document itself.
         */
        public void createDocument(String token, String id, String locale) { }
        public void createDocumentFromPersonalDp(String token) { }
        public void setDocumentUID(String uid) { }
        public void publishDocument(String reqId) { }
    }

    @Before
    public void start() throws Exception
    {
        // what a caller of wp sets up once; the factory is one per JVM (the first set is kept), and
        // the SDK's engine in this JVM needs its own, an OMFactory too
        REFactory.setDefaultFactory();
        // Dots per inch and metric units, set before any report is read.
        CPIConstants.setDpi(96.0f);
        CPIConstants.setUnity(CPIConstants.METRIC);
        // the resources that reports are read with, as the SDK's engine sets them
        CPIFactory factory = CPIFactory.getCPIFactory();
        factory.setLoader(new CPIResLoader(ReportEngineImpl.class, "icons/"));
        factory.setCPIResources(new CPIResources(null, ResourceBundle.getBundle(ReportEngineConfig.class.getName())));
        factory.init(Locale.getDefault());
        // The front serves the installed ReportServer, and its host, port and HttpFront.PATH make
        // up the connection parameters.
        m_front = HttpFront.start(ReportServer.install());
        m_conn = new CPIConnection(new CPIUser(null, "wp-http-test"), new CPIHttpParameters(m_front.host(), m_front.port(), HttpFront.PATH), false);
        // XMLPublishDoc and XMLDisplay.getResultsAsCSV take the factory's provider: the caller's is
        // XMLViaHttp (the engine tests in this JVM set theirs)
        m_default = CPIFactory.getXMLProvider();
        CPIFactory.setXMLProvider(m_http);
    }

    @After
    public void stop()
    {
        // The provider is restored before the front stops, so later tests do not keep XMLViaHttp.
        CPIFactory.setXMLProvider(m_default);
        m_front.stop();
    }

    private byte[] blob(OMDocument doc, String key) throws Exception
    {
        // Reads the blob stored under key for this document's token through m_http. The
        // try-with-resources block closes the stream even when the read fails.
        try (CPIBlobStream s = new CPIBlobStream(key, doc.getToken(), m_conn, (ReportPanelXMLProvider) m_http))
        {
            return s.readAllBytes();
        }
    }

    /** The first element of the name in the answer. */
    private static Element returned(InputStream answer, String name) throws Exception
    {
        return new XMLWalker(XMLParserFactory.getInstance().getParser().parse(answer).getRoot()).getNextElement(name);
    }

    private OMDocument document(String id, Reference ref)
    {
        // The order matters: ref.doc is set first, then the session loads, then the function
        // dictionary, and only then is the document opened in drill-reports mode.
        ref.doc = new OMDocument(id, null, null, m_conn, m_http, false, ref, new OMSession(null));
        assertTrue(XMLSession.load(m_http, m_conn, new OMSessionLoader(ref, ref.doc)));
        // the functions that formulas are read with
        assertTrue(ref.doc.getSession().getFunctionDict().load(m_http, m_conn));
        XMLLoader.loadDoc(m_http, m_conn, OMFactory.getOMFactory().createOutputHandler(ref.doc), id, XMLOutputMode.DRILL_REPORTS,
                XMLLoader.CMD_OPEN_DOC, true, false, true);
        return ref.doc;
    }

    @Test
    public void documentJobsOverHttp() throws Exception
    {
        Reference ref = new Reference();
        OMDocument doc = document(String.valueOf(Host.SAMPLE), ref);
        // The token is the document id, a dash, then the rest.
        assertTrue(doc.getToken(), doc.getToken().startsWith(Host.SAMPLE + "-"));

        ReportNames map = new ReportNames();
        XMLMap.load(m_http, m_conn, map, doc.getToken(), "", 0, -1);
        assertEquals(Arrays.asList("Sales by Region", "Revenue Chart"), map.names);

        // applyFormat returns a blob key for page 1:1 in XML, and its bytes must equal the store's
        // pages/1/1.xml part of the sample.
        String key = doc.applyFormat(false, OMMedia.XML, "1:1");
        assertArrayEquals(ReportServer.install().store().documentPart(String.valueOf(Host.SAMPLE), "pages/1/1.xml"), blob(doc, key));

        // the year prompt: answered with the prompt's own XML, then read back from the server's copy
        OMQuery query = doc.getDataProviders().getItem(0).getQuery(false);
        query.loadPromptsAndContexts(true);
        OMFilterPrompt year = (OMFilterPrompt) query.getPrompts().elementAt(0);
        year.addResponse(new OMValue(doc.getI18n(), "2023"));
        // The answer is the prompt's own XML wrapped in PROMPTDICT. answerPrompts must return
        // non-null and leave the handler at OK status.
        StringBuffer answer = new StringBuffer("<PROMPTDICT>");
        year.writeXml(answer);
        XMLOutputHandler handler = OMFactory.getOMFactory().createOutputHandler(doc);
        assertTrue(XMLLoader.answerPrompts(m_http, m_conn, handler, doc.getToken(), answer.append("</PROMPTDICT>").toString(), true) != null);
        assertEquals(XMLHandler.OK, handler.getLoadStatus());
        // Clearing and reloading the prompts reads them from the server again, so 2023 as the last
        // response shows that the server kept the answer.
        query.clearPrompts();
        query.loadPromptsAndContexts(true);
        assertEquals("2023", ((OMFilterPrompt) query.getPrompts().elementAt(0)).getLastResponse(0).getDisplayName());

        doc.closeDocument();
        assertTrue(XMLSession.closeSession(m_http, m_conn));
        assertEquals(new ArrayList<String>(), ref.errors);
    }

    /** A new document on a data source; a report renamed, applied and saved as a new document, which opens with it. */
    @Test
    public void documentLifecycleOverHttp() throws Exception
    {
        Reference ref = new Reference();
        // A new OMDocument with no id on UNV_ARCHIVE. Once its session loads, XMLCreateDoc creates
        // it, and its first data provider's data source is named Sales Archive.
        ref.doc = new OMDocument(null, "UNV_ARCHIVE", null, m_conn, m_http, true, ref, new OMSession(null));
        assertTrue(XMLSession.load(m_http, m_conn, new OMSessionLoader(ref, ref.doc)));
        XMLCreateDoc.load(m_http, m_conn, new DocumentHandler(ref.doc), "UNV_ARCHIVE");
        assertEquals("Sales Archive", ref.doc.getDataProviders().getItem(0).getDataSource(false).getName());

        // document() replaces ref.doc with the sample, so errors from both documents collect in
        // one list.
        OMDocument doc = document(String.valueOf(Host.SAMPLE), ref);
        doc.loadStructure(true);
        doc.getReport(0).setName("Regions");
        assertTrue(doc.applyFormat(true, OMMedia.XML, "NoRenderPage") != null);
        // The document properties XML sets the name to Regions for the saved copy.
        XMLPublishDoc.load(m_conn, new DocumentHandler(doc), doc.getToken(), "<DOCUMENTPROPERTIES><DOCUMENTPROPERTY NAME=\"name\">Regions"
                + "</DOCUMENTPROPERTY></DOCUMENTPROPERTIES>", "<REPOSAVEINFO/>", "", "", false);

        ReportNames map = new ReportNames();
        // The saved copy's id is the part of the token before the first dash, and opening that id
        // shows the renamed report first.
        XMLMap.load(m_http, m_conn, map, document(doc.getToken().split("-")[0], ref).getToken(), "", 0, -1);
        assertEquals(Arrays.asList("Regions", "Revenue Chart"), map.names);
        assertEquals(new ArrayList<String>(), ref.errors);
    }

    /** Drill mode on and a drill down to the East: the drill page is the store's page of the East. */
    @Test
    public void drillOverHttp() throws Exception
    {
        OMDocument doc = document(String.valueOf(Host.SAMPLE), new Reference());
        assertTrue(XMLDisplay.drillMode(m_http, m_conn, doc, doc.getToken(), "1", 1) != null);
        // The drill action asks for a drill down from the East value of DP0.DO1 to DP0.DO2.
        XMLDrill.executeDrill(m_http, m_conn, OMFactory.getOMFactory().createOutputHandler(doc), doc.getToken(),
                "<DRILL_PARAMETERS REP_ID=\"1\"><DRILL_ACTION BID=\"20\" DRILL_TYPE=\"down\"><FROM_KEYS><FROM_KEY>DP0.DO1</FROM_KEY>"
                + "<FILTER_VALUE>East</FILTER_VALUE></FROM_KEYS><TO_KEYS><TO_KEY>DP0.DO2</TO_KEY></TO_KEYS></DRILL_ACTION></DRILL_PARAMETERS>");
        // The answer's first BLOB element gives, in KEY, the blob of the drill page, which must
        // equal the store's drill/1/east/1.xml.
        String key = returned(XMLDisplay.getDrillPages(m_http, null, m_conn, doc, doc.getToken(), "1:1", "", true, true), "BLOB").getAttribute("KEY");
        assertArrayEquals(ReportServer.install().store().documentPart(String.valueOf(Host.SAMPLE), "drill/1/east/1.xml"), blob(doc, key));
    }

    /** A variable, the sample values of the regions, a cancel, then the rows of the data provider. */
    @Test
    public void dataJobsOverHttp() throws Exception
    {
        OMDocument doc = document(String.valueOf(Host.SAMPLE), new Reference());
        OMDocDict dict = doc.getDocDict(true);
        // The formula reads back as =Revenue*2, without the brackets of the given =[Revenue]*2.
        assertEquals("=Revenue*2", dict.createVariable("Twice", ObjectQualification.MEASURE, "=[Revenue]*2").getFormula().toString());
        OMSampleLOV sample = dict.getSynchroManagerEx().getLovLoader();
        OMLovCmd regions = new OMLovCmd();
        regions.addExpression((OMReportExpression) dict.getChildByName("Region"));
        sample.addCommand(regions);
        sample.execute();
        assertArrayEquals(new Object[] {"East", "West"}, sample.getLovAt(0));

        // Data providers are cancelled first, yet the CSV results of DP0 still report 4 rows.
        doc.getDataProviders().cancelAll(0);
        // The answer's first FLOW element holds the row count in its NBROWS attribute.
        InputStream flows = XMLDisplay.getResultsAsCSV(m_conn, doc, doc.getToken(), "DP0", "0", "", "", "", "", false);
        assertEquals("4", returned(flows, "FLOW").getAttribute("NBROWS"));
    }

    /** An embedded resource: the blob is uploaded, made a resource, and served back under its id. */
    @Test
    public void resourceUploadOverHttp() throws Exception
    {
        OMDocument doc = document(String.valueOf(Host.SAMPLE), new Reference());
        byte[] logo = "<svg xmlns='http://www.w3.org/2000/svg'/>".getBytes("UTF-8");
        String id = doc.getResourceManager().addResource("image/svg+xml", logo.length, "Logo", "Company logo", new ByteArrayInputStream(logo));
        // The resource id also works as the blob key under the document's token, so the uploaded
        // bytes come back unchanged.
        assertArrayEquals(logo, blob(doc, id));
    }

    /** With compression on in no-parser mode, the request says it is gzip, so the server reads it. */
    @Test
    public void compressedRequestsInNoParserMode() throws Exception
    {
        // Both settings are static on CPIConnection, so finally sets them back to off and
        // XML_PARSER even when the test fails, and later tests run unaffected.
        CPIConnection.setCompression(true);
        CPIConnection.setUseXmlParser(CPIConnection.NO_XML_PARSER);
        try
        {
            ReportNames map = new ReportNames();
            XMLMap.load(m_http, m_conn, map, document(String.valueOf(Host.SAMPLE), new Reference()).getToken(), "", 0, -1);
            assertEquals(Arrays.asList("Sales by Region", "Revenue Chart"), map.names);
        }
        finally
        {
            CPIConnection.setCompression(false);
            CPIConnection.setUseXmlParser(CPIConnection.XML_PARSER);
        }
    }

    @Test
    public void serverErrorReachesTheCaller()
    {
        try
        {
            // For an id the store lacks, the server's error reaches the caller of document() as a
            // ServerException whose message names the id.
            document("9999", new Reference());
            fail("opened a document the store lacks");
        }
        catch (ServerException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("no document 9999"));
        }
    }
}
