/*
 * Runs the object model's repository jobs on two transports kept in m_both: element 0 pairs the
 * in-process provider with the opened sample's connection, and element 1 pairs the HTTP provider
 * with a connection on session "wp-jobs" through the local HTTP front. start sets global factory,
 * dpi and unit state, builds both pairs and loads the HTTP session before any test runs. Tests
 * that loop over m_both expect the same answers from both transports. The sign-in, settings and
 * save tests use only HTTP. stop puts back the global XML provider, which some tests overwrite,
 * and then closes the sample, the engine and the front.
 */
package com.torvevia.wp.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.torvevia.rebean.wi.DocumentInstance;
import com.torvevia.rebean.wi.DocumentInstanceImpl;
import com.torvevia.rebean.wi.Host;
import com.torvevia.rebean.wi.REFactory;
import com.torvevia.rebean.wi.ReportEngine;
import com.torvevia.rebean.wi.ServerException;
import com.torvevia.stubs.server.HttpFront;
import com.torvevia.stubs.server.ReportServer;
import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.cpi.CPIConstants;
import com.torvevia.wp.cpi.CPIFactory;
import com.torvevia.wp.cpi.CPIHttpParameters;
import com.torvevia.wp.cpi.CPIUser;
import com.torvevia.wp.om.OMCategories;
import com.torvevia.wp.om.OMDocument;
import com.torvevia.wp.om.OMDomainsAndGroups;
import com.torvevia.wp.om.OMFactory;
import com.torvevia.wp.om.OMGroup;
import com.torvevia.wp.om.OMHandler;
import com.torvevia.wp.om.OMPortalFileInfo;
import com.torvevia.wp.om.OMSecurityManager;
import com.torvevia.wp.om.OMSession;
import com.torvevia.wp.om.OMSessionLoader;
import com.torvevia.wp.om.OMUserSettings;
import com.torvevia.wp.om.pdp.CustomDataProviderSource;
import com.torvevia.wp.om.pdp.DSStatus;
import com.torvevia.wp.tc.shared.data.GenericData;

/**
 * The repository jobs of the object model: catalog, domains and groups, user settings and sign-in,
 * personal save and the save-as browsing, new document on a personal data provider; in process
 * (XMLviaOcca) and over HTTP (XMLViaHttp through the stand-in's front) where both post them.
 */
public class RepositoryJobsTest
{
    private HttpFront m_front;
    /**
     * Built from the front's host, port and path in start; every connection that http() makes
     * shares it.
     */
    private CPIHttpParameters m_params;
    /**
     * One session, built with a null argument, shared by every category, domain and document
     * object that the tests create.
     */
    private OMSession m_session;
    /** Each transport: its provider and a connection (in process: the sample's). */
    private final List<Object[]> m_both = new ArrayList<Object[]>();
    /**
     * The provider that CPIFactory held before any test changed it; stop restores it so a provider
     * set by one test does not leak into the next.
     */
    private XMLProvider m_provider;
    /** The in-process side: the engine that makeOCCA gives and the sample it opened, whose connection the jobs take. */
    private ReportEngine m_engine;
    /**
     * Opened in start and closed in stop; element 0 of m_both uses the connection behind its COM
     * adapter.
     */
    private DocumentInstance m_sample;

    /** The items of the save-as dialog, as "type id name [owner corporate personal]", and its errors. */
    static final class Items implements XMLSaveAsHandler, GenericData
    {
        /**
         * Every added item, in call order, across all browsing calls made on this handler.
         */
        final List<String> items = new ArrayList<String>();
        /**
         * Only the first message of each reported error.
         */
        final List<String> errors = new ArrayList<String>();

        public Object addItem(Object parent, String type, String name, String id, String description, String owner, String size,
                String corporate, String personal)
        {
            // trim drops the trailing spaces left by empty owner and category values: a folder
            // with empty owner, corporate and personal becomes "FOLDER F1 Public Folders   ",
            // which trims to "FOLDER F1 Public Folders". A null value would print as "null".
            items.add((type + " " + id + " " + name + " " + owner + " " + corporate + " " + personal).trim());
            // Returns itself as the parent handle and ignores the parent argument, so nested items
            // land in the same flat list.
            return this;
        }

        public void displayError(XMLError error)
        {
            errors.add(error.getMessage(0));
        }

        /**
         * No-ops, because the tests check only items and errors.
         */
        public void setAlreadyAskedChildren(boolean asked) { }
        public void setIsParent(boolean parent) { }
    }

    @Before
    public void start() throws Exception
    {
        // These global settings are made before any object-model object or connection is built.
        REFactory.setDefaultFactory();
        CPIConstants.setDpi(96.0f);
        CPIConstants.setUnity(CPIConstants.METRIC);
        m_session = new OMSession(null);
        m_engine = Host.engine();
        m_sample = m_engine.openDocument(Host.SAMPLE);
        m_provider = CPIFactory.getXMLProvider();
        // The in-process jobs run on the engine's own session by reusing the sample's connection.
        m_both.add(new Object[] {m_provider, ((DocumentInstanceImpl) m_sample).getComAdapter().getConnection()});
        m_front = HttpFront.start(ReportServer.install());
        m_params = new CPIHttpParameters(m_front.host(), m_front.port(), HttpFront.PATH);
        // The session id "wp-jobs" later shows up as the owner of the copy saved in
        // saveToPersonalDocumentsAndBrowseTheCatalog.
        m_both.add(new Object[] {XMLViaHttp.getInstance(), http("wp-jobs")});
        // Any HTTP job needs a loaded session, so start fails here if the load does not go
        // through.
        assertTrue(load((CPIConnection) m_both.get(1)[1], new HttpTransportTest.Reference()));
    }

    @After
    public void stop()
    {
        CPIFactory.setXMLProvider(m_provider);
        m_sample.closeDocument();
        m_engine.close();
        m_front.stop();
    }

    private CPIConnection http(String sessionId)
    {
        // A null session id serves the sign-in calls, which run before any session exists.
        return new CPIConnection(new CPIUser(null, sessionId), m_params, false);
    }

    /** A session load over HTTP for the reference; true when it went through. */
    private boolean load(CPIConnection conn, HttpTransportTest.Reference ref)
    {
        // Always goes over HTTP, whatever provider CPIFactory currently holds.
        return XMLSession.load(XMLViaHttp.getInstance(), conn, new OMSessionLoader(ref, null));
    }

    private static String names(List<?> categories)
    {
        List<String> names = new ArrayList<String>();
        for (Object c : categories)
            names.add(c instanceof OMCategories ? ((OMCategories) c).getDisplayName() : ((OMPortalFileInfo) c)._name);
        // Uses List.toString, giving forms such as "[Sales, Finance]".
        return names.toString();
    }

    @Test
    public void catalogOfCategoriesAndTheirDocuments()
    {
        for (Object[] t : m_both)
        {
            OMCategories corporate = new OMCategories(m_session);
            // C1 is loaded as a corporate category. Its children, selection and documents are then
            // read back.
            assertTrue(corporate.load((XMLProvider) t[0], (CPIConnection) t[1], "C1", OMCategories.CORPORATE, 0));
            OMCategories sales = (OMCategories) corporate.getAllChildren().get(0);
            assertEquals("[Sales, Finance]", names(corporate.getAllChildren()));
            assertEquals("[Regions]", names(sales.getAllChildren()));
            // The first selected category must be the same instance as the first child, not an
            // equal copy.
            assertSame(sales, corporate.getAllCatSelected().get(0));
            assertEquals("[Sales Sample]", names(corporate.getAllPortalFileInfos()));
            OMCategories personal = new OMCategories(m_session);
            assertTrue(personal.load((XMLProvider) t[0], (CPIConnection) t[1], "P1", OMCategories.PERSONAL, 0));
            assertEquals("[Favourites, To review]", names(personal.getAllChildren()));
            assertEquals("[Sales Sample]", names(personal.getAllPortalFileInfos()));
            try
            {
                // An id the catalog lacks must raise ServerException, and the message must name
                // that id.
                new OMCategories(m_session).load((XMLProvider) t[0], (CPIConnection) t[1], "C9", OMCategories.CORPORATE, 0);
                fail("a category the catalog lacks");
            }
            catch (ServerException e)
            {
                assertTrue(e.getMessage(), e.getMessage().contains("C9"));
            }
        }
    }

    @Test
    public void domainsAndTheirGroups()
    {
        for (Object[] t : m_both)
        {
            // OMDomainsAndGroups takes no provider argument, so the global provider is switched
            // for each transport. stop restores it.
            CPIFactory.setXMLProvider((XMLProvider) t[0]);
            OMDomainsAndGroups domains = new OMDomainsAndGroups(m_session);
            domains.load((CPIConnection) t[1]);
            assertEquals("[Samples, Finance]", domains.getDomains().toString());
            List<String> groups = new ArrayList<String>();
            // Each group of the Finance domain is recorded as "name id".
            for (Object g : domains.getGroups("Finance"))
                groups.add(((OMGroup) g).getName() + " " + ((OMGroup) g).getID());
            assertEquals("[Everyone G1, Controllers G3]", groups.toString());
        }
    }

    @Test
    public void signInGivesEachUserASession()
    {
        CPIFactory.setXMLProvider(XMLViaHttp.getInstance());
        HttpTransportTest.Reference ref = new HttpTransportTest.Reference();
        // Both sign-ins must give non-empty and distinct session ids, one with an empty password
        // and one with "any".
        String alice = new OMSessionLoader(ref, null).getWebiSessionId(http(null), "alice", "", null, null);
        String bob = new OMSessionLoader(ref, null).getWebiSessionId(http(null), "bob", "any", null, null);
        assertTrue(alice + " " + bob, alice.length() > 0 && !alice.equals(bob));
        // The same reference is reused, so its user name reflects the most recent load: first bob,
        // then alice.
        assertTrue(load(http(bob), ref));
        assertEquals("bob", ref.getwebiuser());
        assertTrue(load(http(alice), ref));
        assertEquals("alice", ref.getwebiuser());
        // An empty user name yields an empty session id and records an error containing "names a
        // user".
        assertEquals("", new OMSessionLoader(ref, null).getWebiSessionId(http(null), "", "", null, null));
        assertTrue(ref.errors.toString(), ref.errors.get(0).contains("names a user"));
    }

    @Test
    public void userSettingsComeBackAtTheNextSessionOfTheUser()
    {
        CPIFactory.setXMLProvider(XMLViaHttp.getInstance());
        HttpTransportTest.Reference ref = new HttpTransportTest.Reference();
        OMSessionLoader loader = new OMSessionLoader(ref, null);
        CPIConnection conn = http(loader.getWebiSessionId(http(null), "alice", "", null, null));
        assertTrue(load(conn, ref));
        // 3 is the unit the first session reports before the change.
        assertEquals(3, OMSecurityManager.getSecurityManager(ref).getUserSettings().getMeasurementUnit());
        Map<String, String> changed = new HashMap<String, String>();
        changed.put("CADENZA_MeasurementUnit", "inches");
        changed.put("CADENZA_StructureGridSpacing", "40");
        // The user name is read from the loaded reference rather than passed in literally.
        loader.changeUserSettings(conn, ref.getwebiuser(), new OMUserSettings(changed));

        // A fresh reference and a fresh sign-in make the settings come back from the server: after
        // "inches" the unit reads 4 and the grid spacing 40.
        HttpTransportTest.Reference next = new HttpTransportTest.Reference();
        assertTrue(load(http(loader.getWebiSessionId(http(null), "alice", "", null, null)), next));
        OMUserSettings settings = OMSecurityManager.getSecurityManager(next).getUserSettings();
        assertEquals(4, settings.getMeasurementUnit());
        assertEquals(40, settings.getStructureGridSpacing());
        // The first reference must have recorded no errors during load or change.
        assertEquals(new ArrayList<String>(), ref.errors);
    }

    @Test
    public void saveToPersonalDocumentsAndBrowseTheCatalog()
    {
        XMLProvider http = XMLViaHttp.getInstance();
        CPIConnection conn = (CPIConnection) m_both.get(1)[1];
        HttpTransportTest.Reference ref = new HttpTransportTest.Reference();
        OMDocument doc = new OMDocument(String.valueOf(Host.SAMPLE), null, null, conn, http, false, ref, m_session);
        // The sample is opened first so that the document has a token for the save.
        XMLLoader.loadDoc(http, conn, OMFactory.getOMFactory().createOutputHandler(doc), String.valueOf(Host.SAMPLE),
                XMLOutputMode.DRILL_REPORTS, XMLLoader.CMD_OPEN_DOC, true, false, true);
        String props = "<DOCUMENTPROPERTIES><DOCUMENTPROPERTY NAME=\"name\">My copy</DOCUMENTPROPERTY></DOCUMENTPROPERTIES>";
        // Saves under the name "My copy" into categories C3 and P2. The new document's id is the
        // token's part before the first '-'. A token with no '-' would make substring throw.
        XMLSaveDoc.load(http, conn, new Saved(doc), doc.getToken(), props, "C3,P2", false);
        String id = doc.getToken().substring(0, doc.getToken().indexOf('-'));
        OMDocument copy = new OMDocument(id, null, null, conn, http, false, ref, m_session);
        XMLLoader.loadDoc(http, conn, OMFactory.getOMFactory().createOutputHandler(copy), id, XMLOutputMode.DRILL_REPORTS,
                XMLLoader.CMD_OPEN_DOC, true, false, true);
        // Reopening the copy by that id must give a token of the form "<id>-…".
        assertTrue(copy.getToken(), copy.getToken().startsWith(id + "-"));

        // Every call below appends to the same Items, so the expected list is their results
        // concatenated in call order.
        Items items = new Items();
        XMLSaveDoc.getFolderRoots(conn, items, "", null);
        XMLSaveDoc.expandFolder(conn, items, "", "F1");
        XMLSaveDoc.getFolderDocuments(conn, items, "", "F9");
        // The selection of the saved token lists the copy a second time, which is why mine appears
        // twice.
        XMLSaveDoc.getSelection(conn, items, "", doc.getToken());
        XMLSaveDoc.getCategRoots(conn, items, "", null);
        XMLSaveDoc.expandCategory(conn, items, "", "C1", "CORPORATE");
        XMLSaveDoc.getCategDocuments(conn, items, "", "P1", "PERSONAL");
        // F7 gives no items, only an error naming F7.
        XMLSaveDoc.expandFolder(conn, items, "", "F7");
        // The owner is the HTTP session id, and the categories are those given at save.
        String mine = "DOCUMENT " + id + " My copy wp-jobs C3 P2";
        assertEquals("[FOLDER F1 Public Folders, FOLDER F9 My Documents, FOLDER F2 Sales, FOLDER F3 Finance, " + mine + ", " + mine
                + ", CORPORATE C1 Sales, CORPORATE C3 Finance, PERSONAL P1 Favourites, PERSONAL P2 To review, CORPORATE C2 Regions, "
                + "DOCUMENT 1001 Sales Sample sample C2 P1]", items.items.toString());
        assertTrue(items.errors.toString(), items.errors.get(0).contains("F7"));
        try
        {
            // Saving again under the same name with overwrite false must fail with a message
            // naming the document.
            XMLSaveDoc.load(http, conn, new Saved(doc), doc.getToken(), props, "", false);
            fail("saved over My copy without overwrite");
        }
        catch (ServerException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("My copy"));
        }
    }

    /** The save's handler: the document gets the token the save answers. */
    static final class Saved extends OMHandler implements XMLSaveDocHandler
    {
        Saved(OMDocument doc)
        {
            super(doc);
        }

        /**
         * The command is ignored; the test reads the token from the document afterwards.
         */
        public void saveDocument(String command) { }
    }

    /** The new document's handler: keeps the token of the document made on a personal data provider. */
    static final class Created extends OMHandler implements XMLCreateDocHandler
    {
        String token;

        Created(OMDocument doc)
        {
            super(doc);
        }

        /**
         * Left empty, because only the personal data provider path is exercised.
         */
        public void createDocument(String id, String viewLocale, String contentLocale) { }

        public void createDocumentFromPersonalDp(String id)
        {
            token = id;
        }

        public XMLOutputHandler getOutputHandler()
        {
            return OMFactory.getOMFactory().createOutputHandler(getDocument());
        }
    }

    @Test
    public void newDocumentOnAPersonalDataProvider()
    {
        for (Object[] t : m_both)
        {
            OMDocument doc = new OMDocument("new", null, null, (CPIConnection) t[1], (XMLProvider) t[0], true, null, m_session);
            // A source the server knows: creation must give a "new-…" token, mark the source
            // CREATED and name the first data provider after it.
            CustomDataProviderSource targets = CustomDataProviderSource.create("targets.csv");
            Created created = new Created(doc);
            XMLCreateDoc.createDocument((XMLProvider) t[0], (CPIConnection) t[1], created, targets);
            assertTrue(created.token, created.token.startsWith("new-"));
            assertSame(DSStatus.CREATED, targets.getDSStatus());
            assertEquals("targets.csv", targets.getDataSourceId());
            assertEquals("targets.csv", doc.getDataProviders().getItem(0).getName());

            // A source the server lacks: the token must be "" and the source marked INVALID.
            CustomDataProviderSource missing = CustomDataProviderSource.create("missing.csv");
            created = new Created(new OMDocument("new", null, null, (CPIConnection) t[1], (XMLProvider) t[0], true, null, m_session));
            XMLCreateDoc.createDocument((XMLProvider) t[0], (CPIConnection) t[1], created, missing);
            assertEquals("", created.token);
            assertSame(DSStatus.INVALID, missing.getDSStatus());
        }
    }
}
