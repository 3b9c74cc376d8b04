/*
 * Exercises lists of values on the sample document. It reads the lists behind prompts and answers
 * the nested prompts a list needs before it can return values. It reads values in batches with
 * sorting and searching, refreshes a list, looks lists up by ID or by object key, and checks
 * refused calls. It also drives the object model's list loader directly; to see what the loader
 * sends, it swaps CPIFactory's global XML provider for a recording proxy and restores it in a
 * finally block. The values helper turns a Values result into an array so whole lists can be
 * compared.
 */
package com.torvevia.rebean.wi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;

import org.junit.Test;

import com.torvevia.wp.cpi.CPIFactory;
import com.torvevia.wp.om.OMDocument;
import com.torvevia.wp.om.OMFilterPrompt;
import com.torvevia.wp.om.OMLov;
import com.torvevia.wp.om.OMLovLoader;
import com.torvevia.wp.om.OMReportExpression;
import com.torvevia.wp.xml.XMLProvider;

/** Job: lists of values of prompts and objects, in batches, with nested prompts (getlov, closelov, answerPromptsLov). */
public class LovTest extends OpenSample
{
    /**
     * Copies each value by index into an array of the same length; a Values with a count of zero
     * gives an empty array.
     */
    private static String[] values(Values values)
    {
        String[] result = new String[values.getCount()];
        for (int i = 0; i < result.length; i++)
            result[i] = values.getValue(i);
        return result;
    }

    @Test
    public void readsPromptListsAndFillsNestedPrompts()
    {
        // Prompt 0 is the year prompt; row indexes are returned as strings, so the second value
        // has index "1".
        Lov year = doc.getPrompts().getItem(0).getLOV();
        assertEquals("LOV_YEAR", year.getID());
        assertArrayEquals(new String[] { "2023", "2024" }, values(year.getAllValues()));
        assertEquals("1", year.getValueFromLov(1).getRowIndex());

        // The city list behind prompt 2 needs its nested region prompt answered first, and has no
        // values until then.
        Lov city = doc.getPrompts().getItem(2).getLOV();
        assertTrue(city.mustFillNestedPrompts());
        assertEquals(0, city.getAllValues().getCount());
        Prompts nested = city.getNestedPrompts();
        assertEquals(1, nested.getCount());
        assertEquals("Cities of Region(s):", nested.getItem(0).getName());
        // Entering values on the nested prompt is not enough: setNestedPrompts must follow before
        // the list fills and mustFillNestedPrompts turns false.
        nested.getItem(0).enterValues(new String[] { "East" });
        city.setNestedPrompts();
        assertFalse(city.mustFillNestedPrompts());

        Values cities = city.getAllValues();
        assertArrayEquals(new String[] { "Boston", "Hartford", "New York" }, values(cities));
        // Each row has two columns, the city and its region, so column 1 of row 2 (New York) is
        // East.
        assertEquals(2, city.getColumnCount());
        assertEquals("East", cities.getRowValue(2).getItem(1));
        city.close();
    }

    @Test
    public void readsBatchesSortedAndSearched()
    {
        // Looked up by list ID rather than through a prompt.
        Lov city = doc.getLOV("LOV_CITY");
        city.getNestedPrompts().getItem(0).enterValues(new String[] { "East", "West" });
        city.setNestedPrompts();
        // Both regions give six cities, so a batch size of 4 makes two batches, the second holding
        // the last two values.
        city.setBatchSize(4);
        assertArrayEquals(new String[] { "Boston...Denver", "Portland...Seattle" }, city.getBatchNames());
        Values second = city.getValues(1);
        assertArrayEquals(new String[] { "Portland", "Seattle" }, values(second));
        assertEquals("Portland...Seattle", city.getCurrentBatchName());

        // Sorting descending changes what the batches hold, so batch 0 becomes the first four in
        // reverse order: Seattle, Portland, New York, Hartford.
        city.setSortType(SortType.DESCENDING);
        assertArrayEquals(new String[] { "Seattle", "Portland", "New York", "Hartford" }, values(city.getValues(0)));
        // In search mode the pattern filters the batch; read as wildcards, *or?* keeps values with
        // "or" followed by at least one more character, which drops Seattle.
        city.setSearchMode(true);
        city.setSearchPattern("*or?*");
        assertArrayEquals(new String[] { "Portland", "New York", "Hartford" }, values(city.getValues(0)));
    }

    /** The object model's loader fills the prompt's list after an object's, skips a missing list and sends a list's own filter and sort. */
    @Test
    public void objectModelLoaderAsksAndFillsTheListMeant()
    {
        // Dictionary entry 1 is cast to the object-model expression. The loader fills that
        // object's list first, then a prompt's list built on LOV_YEAR, which must end up with two
        // values.
        OMReportExpression region = (OMReportExpression) doc.getDictionary().getChildAt(1);
        OMDocument om = doc.getCadenzaDocument();
        OMLovLoader loader = new OMLovLoader(om);
        loader.load(region, om.getConnection(), om.getToken(), null, "", false, false, 0, 2);
        OMFilterPrompt year = new OMFilterPrompt(om.getI18n());
        year.setLov(new OMLov(om.getI18n(), "LOV_YEAR", true, false));
        loader.load(om.getConnection(), om.getToken(), null, year, "", false, false, 0);
        assertEquals(2, year.getLov().getCount());
        // With a null list, loadLovProperty returns 0 rather than failing.
        assertEquals(0, new OMLovLoader(om).loadLovProperty(om.getConnection(), om.getToken(), null, null));

        // The proxy implements the same interfaces as the current provider. It records the fourth
        // argument of each processDPCommands call and forwards every call to the real provider, so
        // loading still works.
        final XMLProvider real = CPIFactory.getXMLProvider();
        final StringBuilder sent = new StringBuilder();
        CPIFactory.setXMLProvider((XMLProvider) Proxy.newProxyInstance(real.getClass().getClassLoader(), real.getClass().getInterfaces(),
            (proxy, method, args) -> {
                if (method.getName().equals("processDPCommands"))
                    sent.append(args[3]);
                return method.invoke(real, args);
            }));
        // The filter and sort are set on the list itself, so the request must carry them; sort
        // type 2 is expected to appear in the request as SORTORDER="UP".
        year.getLov().setFilter("20*");
        year.getLov().setSortType(2);
        try
        {
            loader.loadLovProperty(om.getConnection(), om.getToken(), null, year.getLov());
        }
        finally
        {
            // Restored in finally so that a failing load does not leave the proxy installed for
            // the tests that follow.
            CPIFactory.setXMLProvider(real);
        }
        // The recorded text is passed as the assertion message, so it is shown if the check fails.
        assertTrue(sent.toString(), sent.toString().contains("SORTORDER=\"UP\"") && sent.toString().contains("FILTERPATTERN=\"20*\""));
    }

    /** A refreshed list is dated and asks its nested prompts again. */
    @Test
    public void refreshAsksTheNestedPromptsAgain()
    {
        Lov city = doc.getLOV("LOV_CITY");
        // A list that was never refreshed has no date.
        assertEquals(null, city.getDate());
        city.getNestedPrompts().getItem(0).enterValues(new String[] { "West" });
        city.setNestedPrompts();
        assertEquals(3, city.getAllValues().getCount());
        // Refresh dates the list and empties it. The region entered earlier is kept, so calling
        // setNestedPrompts again refills it with the three western cities.
        city.refresh();
        assertTrue(city.getDate() != null);
        assertTrue(city.mustFillNestedPrompts());
        assertEquals(0, city.getAllValues().getCount());
        city.setNestedPrompts();
        assertArrayEquals(new String[] { "Denver", "Portland", "Seattle" }, values(city.getAllValues()));
    }

    /** An object key names the list of the prompt that uses it. */
    @Test
    public void findsAListByObjectKey()
    {
        // DP0.DO1 is an object key, not a list ID; it resolves to the list of the prompt that uses
        // that object.
        Lov region = doc.getLOV("DP0.DO1");
        assertEquals("LOV_REGION", region.getID());
        assertArrayEquals(new String[] { "East", "West" }, values(region.getAllValues()));
    }

    @Test
    public void refusesUnknownListsBadBatchesAndAClosedList()
    {
        try
        {
            // The unknown ID must appear in the server error's message.
            doc.getLOV("LOV_NONE");
            fail("unknown list");
        }
        catch (ServerException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("LOV_NONE"));
        }
        Lov year = doc.getLOV("LOV_YEAR");
        try
        {
            // A negative batch index must fail with a runtime exception; the exact type is not
            // checked.
            year.getValues(-1);
            fail("batch -1");
        }
        catch (RuntimeException e)
        {
        }
        // A list can be closed only once; the second close must throw IllegalStateException.
        year.close();
        try
        {
            year.close();
            fail("closed twice");
        }
        catch (IllegalStateException e)
        {
        }
    }

    /** Answering nested prompts passes over another prompt's closed list. */
    @Test
    public void fillsNestedPromptsAfterAnotherListWasClosed()
    {
        Prompts prompts = doc.getPrompts();
        // Closes the year list first, so answering the city list's nested prompts happens after
        // another list was closed.
        prompts.getItem(0).getLOV().close();
        Lov city = prompts.getItem(2).getLOV();
        city.getNestedPrompts().getItem(0).enterValues(new String[] { "West" });
        city.setNestedPrompts();
        assertFalse(city.mustFillNestedPrompts());
    }
}
