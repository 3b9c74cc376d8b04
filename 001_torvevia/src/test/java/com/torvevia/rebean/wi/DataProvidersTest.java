/*
 * Exercises the data-provider collection of the document opened by the inherited setup: creating,
 * duplicating, moving and deleting providers, changing a data source and filling its mapping,
 * adding personal data providers built on files, and refusing bad requests. The collection is read
 * again from the inherited doc before each test. The assertions assume it starts with one
 * provider, Sales, on source DS0.UNV_SALES, next to a second source, DS1.UNV_ARCHIVE. The names
 * helper joins the provider names in index order, so one string can check the whole order.
 */
package com.torvevia.rebean.wi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

import com.torvevia.wp.om.OMDataSources;
import com.torvevia.wp.om.pdp.CustomDataProviderSource;
import com.torvevia.wp.om.pdp.DSStatus;
import com.torvevia.wp.xml.XMLOutputItem;
import com.torvevia.wp.xml.XMLOutputMode;

/** Manage data providers and data sources, personal data providers. */
public class DataProvidersTest extends OpenSample
{
    /**
     * Collection under test, taken from doc before each test by pickTheDataProviders.
     */
    private DataProviders m_dps;

    @Before
    public void pickTheDataProviders()
    {
        m_dps = doc.getDataProviders();
    }

    private String names()
    {
        StringBuilder b = new StringBuilder();
        // Joins names by index with a comma and no space, so three providers give a string such as
        // Sales (1),Sales,Query 2.
        for (int i = 0; i < m_dps.getCount(); i++)
            b.append(i > 0 ? "," : "").append(m_dps.getItem(i).getName());
        return b.toString();
    }

    @Test
    public void createDuplicateMoveDelete() throws Exception
    {
        // The test expects exactly two data sources, with the archive source at index 1.
        OMDataSources list = doc.getCadenzaDocument().getDataSources(true);
        assertEquals(2, list.getCount());
        assertEquals("DS1.UNV_ARCHIVE", list.getItem(1).getID());

        // Places a provider on the archive source at position 1, after Sales; the test checks that
        // it gets the name Query 2.
        DataProvider added = m_dps.createDP(list.getItem(1).getID(), 1);
        assertEquals("Query 2", added.getName());
        assertEquals("Sales Archive", added.getDataSource().getName());
        // The copy of Sales is named Sales (1) and keeps all four result objects of the original's
        // query.
        DataProvider copy = m_dps.duplicate(0);
        assertEquals("Sales (1)", copy.getName());
        assertEquals(4, copy.getQuery().getResultObjectCount());
        // Before the move the order is Sales, Query 2, Sales (1), because the copy went to index
        // 2; moving index 2 to 0 gives Sales (1), Sales, Query 2.
        m_dps.move(2, 0);
        assertEquals("Sales (1),Sales,Query 2", names());
        // Deletes by name and then by index: removing Query 2 and then index 0, which after the
        // move is Sales (1), leaves only Sales.
        m_dps.deleteDP("Query 2");
        m_dps.deleteDP(0);
        assertEquals("Sales", names());
        // After clearContexts, the first context prompt holds no current values.
        m_dps.clearContexts();
        assertEquals(0, doc.getContextPrompts().getItem(0).getCurrentValues().length);
    }

    /** A duplicated data provider keeps the sorts of its query. */
    @Test
    public void duplicateKeepsTheQuerySorts() throws Exception
    {
        // The sort is added to the original's query before duplicating, so the copy has to carry
        // it over; getQuerySortByID finds it by the object key DS0.DO1.
        QuerySorts sorts = m_dps.getItem(0).getQuery().getQuerySorts();
        sorts.addQuerySort(m_dps.getItem(0).getDataSource().getClasses().getChild("DS0.DO1"), SortType.DESCENDING);
        QuerySorts copied = m_dps.duplicate(0).getQuery().getQuerySorts();
        assertEquals(sorts.getCount(), copied.getCount());
        assertSame(SortType.DESCENDING, copied.getQuerySortByID("DS0.DO1").getSortType());
    }

    @Test
    public void changeDataSourceWithMapping() throws Exception
    {
        // After this call a mapping still has to be filled; setChangeDataSourceMapping applies it,
        // and the provider then sits on the archive source with its first result object remapped
        // to DS1.DO0.
        m_dps.changeDataSource("DS0.UNV_SALES", "DS1.UNV_ARCHIVE", true);
        assertTrue(m_dps.mustFillChangeDataSourceMapping());
        m_dps.setChangeDataSourceMapping();
        DataProvider dp = m_dps.getItem(0);
        assertEquals("Sales Archive", dp.getDataSource().getName());
        assertEquals("DS1.DO0", dp.getQuery().getResultObject(0).getID());
    }

    /** A target set on an object that two data providers use is the document's mapping of it. */
    @Test
    public void aTargetSetThroughTheSecondDataProviderIsTheMapping() throws Exception
    {
        // After the copy, both providers use the Sales source, so the change has mappings for
        // provider 0 and provider 1; the edit goes through provider 1's list, and the
        // document-wide list must show that entry as CUSTOM with no target.
        m_dps.duplicate(0);
        m_dps.changeDataSource("DS0.UNV_SALES", "DS1.UNV_ARCHIVE", true);
        ChangeDataSourceMapping mapping = m_dps.getChangeDataSourceMapping();
        mapping.getMappingsForDataProvider(1)[0].setToObject(null);
        assertSame(ChangeDataSourceMappingDetail.CUSTOM, mapping.getAllMappings()[0].getMappingDetail());
        assertNull(mapping.getAllMappings()[0].getToObject());
    }

    @Test
    public void personalDataProvider() throws Exception
    {
        // A CSV file that exists is added, and its status becomes CREATED; the new provider is
        // found by the file name, is a personal provider, and exposes two classes.
        CustomDataProviderSource csv = CustomDataProviderSource.create("targets.csv");
        csv.setSourceLocation("targets.csv");
        assertTrue(doc.getCadenzaDocument().getDataProviders().addDP(csv) != null);
        assertSame(DSStatus.CREATED, csv.getDSStatus());
        DataProvider dp = m_dps.getItem("targets.csv");
        assertTrue(dp instanceof PersonalDataProviderImpl);
        assertEquals(2, dp.getDataSource().getClasses().getChildCount());

        // A file that cannot be found makes addDP return null with status INVALID. A source built
        // only from a type, with no location, returns null with status INCOMPLETE. Neither adds a
        // provider, so the count stays at two.
        CustomDataProviderSource missing = CustomDataProviderSource.create("missing.csv");
        missing.setSourceLocation("missing.csv");
        assertNull(doc.getCadenzaDocument().getDataProviders().addDP(missing));
        assertSame(DSStatus.INVALID, missing.getDSStatus());
        CustomDataProviderSource noFile = CustomDataProviderSource.createFromDpType("TXT");
        assertNull(doc.getCadenzaDocument().getDataProviders().addDP(noFile));
        assertSame(DSStatus.INCOMPLETE, noFile.getDSStatus());
        assertEquals(2, m_dps.getCount());
    }

    /** Data-source items of one type keep each its own ID, beside a data-provider item of that type. */
    @Test
    public void outputItemsOfOneTypeKeepTheirIDs()
    {
        // Adds two DS_PARAMS items for data sources with different IDs and one DS_PARAMS item for
        // provider DP0; removing the DP0 item must leave both source items, each with its own
        // DSID, in the order they were added.
        XMLOutputMode mode = new XMLOutputMode().addDSItem(XMLOutputItem.DS_PARAMS, "DS0.UNV_SALES")
            .addDSItem(XMLOutputItem.DS_PARAMS, "DS1.UNV_ARCHIVE").addItem(XMLOutputItem.DS_PARAMS, "DP0");
        mode.removeItem(XMLOutputItem.DS_PARAMS, "DP0");
        assertEquals("[dsparams for DSID=DS0.UNV_SALES, dsparams for DSID=DS1.UNV_ARCHIVE]", mode.toString());
    }

    @Test
    public void mistakesAreRefused() throws Exception
    {
        // Each refused call is caught by its own exception type; the final count of one shows that
        // none of them changed the collection.
        try
        {
            m_dps.deleteDP(0);
            fail("the last data provider was deleted");
        }
        catch (QueryException e)
        {
            // the last one stays
        }
        try
        {
            // With one provider, the valid insert positions are 0 and 1, so position 2 is past the
            // end.
            m_dps.createDP("DS0.UNV_SALES", 2);
            fail("a data provider was placed past the end");
        }
        catch (IndexOutOfBoundsException e)
        {
            // expected
        }
        try
        {
            m_dps.createDP("DS7.UNV_NONE", 0);
            fail("a data provider was made on an unknown data source");
        }
        catch (ServerException e)
        {
            // The test checks the server's error code, not the message text.
            assertEquals("WIS 00501", e.getCode());
        }
        try
        {
            m_dps.changeDataSource("DS0.UNV_SALES", "DS9.UNV_NONE", true);
            fail("changed to an unknown data source");
        }
        catch (IllegalArgumentException e)
        {
            // Only the start of the message is checked.
            assertTrue(e.getMessage().startsWith("newuniverseid"));
        }
        assertEquals(1, m_dps.getCount());
    }

    @Test
    public void duplicateTakesTheParameters() throws Exception
    {
        // Sets the source's first parameter to a Date; the copy must hold a value with the same
        // time in milliseconds at the same index.
        m_dps.getItem(0).getDataSourceParameterValues().getValue(0).setValue(new java.util.Date(1704067200000L));
        DataProvider copy = m_dps.duplicate(0);
        // Here the copy follows the original in the order.
        assertEquals("Sales,Sales (1)", names());
        assertEquals("Sales", copy.getDataSource().getName());
        assertEquals(4, copy.getQuery().getResultObjectCount());
        assertEquals(1704067200000L, ((java.util.Date) copy.getDataSourceParameterValues().getValue(0).getValue()).getTime());
    }
}
