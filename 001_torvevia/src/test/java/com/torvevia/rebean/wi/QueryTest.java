/*
 * Exercises the query of the sample document's first data provider and its data source. It reads
 * both, edits result objects, sorts, conditions and ranks, and checks that the server keeps those
 * edits after generateQuery and a reload. It covers custom SQL through SQLDataProvider, with
 * validation, change, reset and the original tree, and it purges and reruns queries. It also
 * covers combined queries, refused sampling, and a prompt order kept through save and reopen.
 * Edits stay on the client until generateQuery or changeSQL sends them, so tests that check the
 * server's copy reload the document's query part first.
 */
package com.torvevia.rebean.wi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.xml.sax.InputSource;

import com.torvevia.wp.xml.XMLDataSource;
import com.torvevia.wp.xml.XMLDataSourceParser;
import com.torvevia.wp.xml.XMLOutputMode;

/** Load a query and its data source, edit it client side, generate, purge and run it. */
public class QueryTest extends OpenSample
{
    /**
     * Provider 0 of the inherited doc, taken before each test; several tests cast it to
     * SQLDataProvider.
     */
    private DataProvider m_dp;

    @Before
    public void pickTheDataProvider()
    {
        m_dp = doc.getDataProviders().getItem(0);
    }

    @Test
    public void loadsQueryAndDataSource() throws Exception
    {
        // The sample query has four result objects, the third being City, and a condition holding
        // the prompt Enter Year:.
        Query q = m_dp.getQuery();
        assertEquals(4, q.getResultObjectCount());
        assertEquals("City", q.getResultObject(2).getName());
        assertTrue(q.getCondition().toString().contains("Enter Year:"));
        DataSource ds = m_dp.getDataSource();
        assertEquals("DS0.UNV_SALES", ds.getID());
        assertEquals("Sales", ds.getName());
        assertEquals(4, ds.getClasses().getChildCount());
        assertEquals(2, ds.getHierarchies().getChildCount());
        assertEquals(5000, ds.getMaxRowsRetrieved());
        assertTrue(ds.isCombinedQuerySupported());
    }

    /** An object whose list-of-values mark is empty is read as one without a list of values. */
    @Test
    public void emptyLovMarkIsReadAsNoLov() throws Exception
    {
        DataSource ds = m_dp.getDataSource();
        // Parses a warehouse fragment with one object into the existing data source; ISWITHLOV is
        // present but empty, and the object must then report no list of values.
        XMLDataSourceParser.parseWarehouse(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(
            "<WAREHOUSE><DATASOURCE KEY=\"DS0\" SNAME=\"Sales\"><BODIMENSION KEY=\"DS0.DO0\" SNAME=\"Year\" TYPE=\"string\" ISWITHLOV=\"\"/></DATASOURCE></WAREHOUSE>")))
            .getDocumentElement(), (XMLDataSource) ds);
        assertFalse(ds.getClasses().getChild("DS0.DO0").hasLOV());
    }

    @Test
    public void editedQueryIsKeptByTheServer() throws Exception
    {
        Query q = m_dp.getQuery();
        DataSourceObjects classes = m_dp.getDataSource().getClasses();
        // Adds DS0.DO5 and removes the first result object, so the count stays at four and the new
        // object ends up last.
        q.addResultObject(classes.getChild("DS0.DO5"));
        q.removeResultObject(q.getResultObject(0));
        // The query already has one sort, so adding this one gives the two expected after the
        // reload.
        q.getQuerySorts().addQuerySort(classes.getChild("DS0.DO1"), SortType.ASCENDING);
        q.setMaxRowsRetrieved(100);
        // An IN_LIST filter on DS0.DO1 with two constants, which the reload reads back as
        // East;West.
        FilterCondition in = q.getCondition().createConditionObject(classes.getChild("DS0.DO1")).createFilterCondition(Operator.IN_LIST);
        in.createFilterConditionConstant("East");
        in.createFilterConditionConstant("West");
        // A top-3 rank on DS0.DO2 by DS0.DO3; after the reload the condition's text must contain
        // Top (3City.
        q.getCondition().createRankCondition(Podium.TOP, 3, classes.getChild("DS0.DO2"), classes.getChild("DS0.DO3"));
        // Sends the edited query to the server; the reload that follows reads the server's copy.
        m_dp.generateQuery();
        // read the query again from the server
        doc.getCadenzaDocument().load(XMLOutputMode.QUERY, true);
        // Fetched again after the reload so the assertions read the version loaded from the
        // server.
        q = m_dp.getQuery();
        assertEquals(4, q.getResultObjectCount());
        assertEquals("Quantity", q.getResultObject(3).getName());
        assertEquals(2, q.getQuerySorts().getCount());
        assertEquals(100, q.getMaxRowsRetrieved());
        assertTrue(q.getCondition().toString(), q.getCondition().toString().contains("East;West"));
        assertTrue(q.getCondition().toString(), q.getCondition().toString().contains("Top (3City"));
    }

    @Test
    public void customSqlPurgeAndRun() throws Exception
    {
        // The first provider is an SQL provider, and child 0 of its container is the select
        // statement.
        SQLDataProvider sql = (SQLDataProvider) m_dp;
        SQLContainer container = sql.getSQLContainer();
        SQLSelectStatement statement = (SQLSelectStatement) container.getChildAt(0);
        assertTrue(statement.getSQL().startsWith("SELECT Calendar.Year, Stores.Region"));
        // validateSQL checks the edited text and changeSQL applies it; child 0 is then read again
        // from the container and must be marked custom.
        statement.setSQL("SELECT Calendar.Year FROM Calendar");
        assertTrue(sql.validateSQL());
        assertTrue(sql.changeSQL());
        statement = (SQLSelectStatement) container.getChildAt(0);
        assertTrue(statement.isCustomSQL());
        assertEquals("SELECT Calendar.Year FROM Calendar", statement.getSQL());

        // purgeAll leaves the provider with no rows; runQueries fetches them again, giving four
        // rows for the custom year query.
        doc.getDataProviders().purgeAll();
        assertEquals(0, m_dp.getRowCount());
        doc.getDataProviders().runQueries();
        assertEquals(4, m_dp.getRowCount());
    }

    /** The SQL can be validated before its container was ever read. */
    @Test
    public void validatesSqlBeforeReadingIt() throws Exception
    {
        SQLDataProvider sql = (SQLDataProvider) m_dp;
        // With nothing edited, validateSQL returns false; a container read afterwards still holds
        // the generated statement.
        assertFalse("no edited statement was validated", sql.validateSQL());
        assertTrue(((SQLSelectStatement) sql.getSQLContainer().getChildAt(0)).getSQL().startsWith("SELECT Calendar.Year, Stores.Region"));
    }

    @Test
    public void emptyCustomSqlIsRefused() throws Exception
    {
        SQLDataProvider sql = (SQLDataProvider) m_dp;
        ((SQLSelectStatement) sql.getSQLContainer().getChildAt(0)).setSQL(" ");
        try
        {
            sql.validateSQL();
            fail("an empty statement was accepted");
        }
        catch (ServerException e)
        {
            assertTrue(e.getMessage().contains("empty"));
        }
    }

    @Test
    public void combinedQueries() throws Exception
    {
        DataSourceObjects classes = m_dp.getDataSource().getClasses();
        // A second query in the combined set returning only DS0.DO0 does not match the first
        // query's four result objects, so generateQuery refuses it with a QueryException.
        Query second = m_dp.getCombinedQueries().createQuery();
        second.addResultObject(classes.getChild("DS0.DO0"));
        try
        {
            m_dp.generateQuery();
            fail("combined queries of other result objects were sent");
        }
        catch (QueryException e)
        {
            // the result parts must match
        }
        // Adding the other three keys gives the second query the same four objects, and generation
        // then succeeds.
        for (String key : new String[] {"DS0.DO1", "DS0.DO2", "DS0.DO3"})
            second.addResultObject(classes.getChild(key));
        m_dp.generateQuery();
        doc.getCadenzaDocument().load(XMLOutputMode.QUERY, true);
        assertTrue(m_dp.hasCombinedQueries());
        // After the reload the combined-query node has two children, and getQuery refuses to
        // return just one of them.
        assertEquals(2, ((QueryNode) m_dp.getCombinedQueries()).getChildCount());
        try
        {
            m_dp.getQuery();
            fail("getQuery answered one query of combined queries");
        }
        catch (QueryException e)
        {
            // expected
        }
    }

    /** The container read again after changeSQL holds the custom statement. */
    @Test
    public void customSqlIsReadBack() throws Exception
    {
        SQLDataProvider sql = (SQLDataProvider) m_dp;
        ((SQLSelectStatement) sql.getSQLContainer().getChildAt(0)).setSQL("SELECT Stores.City FROM Stores");
        // After changeSQL, a fresh read of the container shows the custom text, and the provider
        // reports custom SQL.
        assertTrue(sql.changeSQL());
        assertEquals("SELECT Stores.City FROM Stores", ((SQLSelectStatement) sql.getSQLContainer().getChildAt(0)).getSQL());
        assertTrue(sql.isCustomSQL());
    }

    /** Asked for the original tree, the container holds the SQL from before the custom one. */
    @Test
    public void originalTreeIsTheSqlBeforeTheCustomOne() throws Exception
    {
        SQLDataProvider sql = (SQLDataProvider) m_dp;
        String original = ((SQLSelectStatement) sql.getSQLContainer().getChildAt(0)).getSQL();
        ((SQLSelectStatement) sql.getSQLContainer().getChildAt(0)).setSQL("SELECT Stores.City FROM Stores");
        assertTrue(sql.changeSQL());
        // getSQLContainer(true) gives the statement from before the custom SQL;
        // getSQLContainer(false) gives the current custom one.
        assertEquals(original, ((SQLSelectStatement) sql.getSQLContainer(true).getChildAt(0)).getSQL());
        assertEquals("SELECT Stores.City FROM Stores", ((SQLSelectStatement) sql.getSQLContainer(false).getChildAt(0)).getSQL());
    }

    /** A sampling mode the data source does not support is refused with its message. */
    @Test
    public void unsupportedSamplingIsRefusedWithItsMessage() throws Exception
    {
        try
        {
            ((SQLDataProvider) m_dp).setSamplingMode(SamplingMode.FREE_RANDOM);
            fail("sampling was accepted");
        }
        catch (UnsupportedFeatureException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("SAMPLING_FREE_RANDOM") && !e.getMessage().contains("???"));
        }
    }

    /** resetSQL brings the original statement back after a custom one. */
    @Test
    public void resetSqlPutsTheOriginalBack() throws Exception
    {
        SQLDataProvider sql = (SQLDataProvider) m_dp;
        SQLContainer container = sql.getSQLContainer();
        String original = ((SQLSelectStatement) container.getChildAt(0)).getSQL();
        ((SQLSelectStatement) container.getChildAt(0)).setSQL("SELECT Calendar.Year FROM Calendar");
        assertTrue(sql.changeSQL());
        // resetSQL drops the custom statement: afterwards the statement and the provider both
        // report not custom, and the text equals the one saved before editing.
        sql.resetSQL();
        SQLSelectStatement statement = (SQLSelectStatement) sql.getSQLContainer().getChildAt(0);
        assertFalse(statement.isCustomSQL());
        assertEquals(original, statement.getSQL());
        assertFalse(sql.isCustomSQL());
    }

    /** Moving a sort shifts the sorts between, as a list move does. */
    @Test
    public void movedSortShiftsTheOthers() throws Exception
    {
        DataSourceObjects classes = m_dp.getDataSource().getClasses();
        QuerySorts sorts = m_dp.getQuery().getQuerySorts();
        // The query already has one sort at index 0, so these two land at indexes 1 and 2.
        sorts.addQuerySort(classes.getChild("DS0.DO1"), SortType.ASCENDING);
        sorts.addQuerySort(classes.getChild("DS0.DO2"), SortType.ASCENDING);
        String first = sorts.getQuerySort(0).getDataSourceObject().getID();
        // Moving index 0 to 2 works like a list move: with first, DO1, DO2 before, the result is
        // DO1, DO2, first.
        sorts.moveQuerySort(0, 2);
        assertEquals("DS0.DO1", sorts.getQuerySort(0).getDataSourceObject().getID());
        assertEquals("DS0.DO2", sorts.getQuerySort(1).getDataSourceObject().getID());
        assertEquals(first, sorts.getQuerySort(2).getDataSourceObject().getID());
    }

    /** A copied condition keeps the podium and size of its rank. */
    @Test
    public void copiedRankKeepsPodiumAndSize() throws Exception
    {
        Query q = m_dp.getQuery();
        DataSourceObjects classes = m_dp.getDataSource().getClasses();
        q.getCondition().createRankCondition(Podium.BOTTOM, 3, classes.getChild("DS0.DO2"), classes.getChild("DS0.DO3"));
        // copyCondition copies the whole condition, and the copy's text must keep Bottom and the
        // size 3.
        ConditionContainer copy = q.copyCondition(q.getCondition());
        assertTrue(copy.toString(), copy.toString().contains("Bottom (3City"));
    }

    /** A rank's prompt moved first keeps that place in the saved document. */
    @Test
    public void rankPromptKeepsItsOrderWhenReadAgain() throws Exception
    {
        Query q = m_dp.getQuery();
        DataSourceObjects classes = m_dp.getDataSource().getClasses();
        // Giving the rank size a prompt adds it as the last entry of the prompt order; moving it
        // to 0 puts it before the year prompt, which makes two entries.
        RankCondition rank = q.getCondition().createRankCondition(Podium.TOP, 3, classes.getChild("DS0.DO2"), classes.getChild("DS0.DO3"));
        rank.setPromptForSize("How many cities?");
        PromptOrder order = m_dp.getPromptOrder(false);
        order.move(order.getCount() - 1, 0);
        // The query is generated before saving so that the saved document holds the new prompt
        // order.
        m_dp.generateQuery();
        doc.saveAs("Ranked sales", 12, null, null);
        // The saved document's ID is read from doc's docid property and opened as a separate
        // instance.
        DocumentInstance reopened = engine.openDocument(Integer.parseInt(doc.getProperties().getProperty("docid")));
        try
        {
            order = reopened.getDataProviders().getItem(0).getPromptOrder(false);
            assertEquals(2, order.getCount());
            assertEquals("How many cities?", order.getItem(0).getQuestion());
        }
        finally
        {
            // Closed in finally so the reopened instance is released even if an assertion fails.
            reopened.closeDocument();
        }
    }
}
