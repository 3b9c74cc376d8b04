/*
 * Tests the custom sort of one dictionary object through its SortInfo. Before each test a fresh
 * engine opens the sample document and takes dictionary child 2 as the city object; after each
 * test the document and engine are closed. The tests set and delete a custom order, check that
 * refused requests leave no custom sort behind, and check that the list of values bounds its
 * index. The helper values turns a value list into one string that each test can compare.
 */
package com.torvevia.rebean.wi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Job: custom sort of an object (SortInfo, CustomSortValuesImpl, processCustomSort). */
public class CustomSortTest
{
    /**
     * Set again before each test, so no custom sort is carried from one test to the next.
     */
    private ReportEngine engine;
    private DocumentInstance doc;
    private DPExpression city;

    @Before
    public void open() throws Exception
    {
        engine = Host.engine();
        doc = engine.openDocument(Host.SAMPLE);
        // Child 2 of the dictionary is the object whose values are Boston, New York, Portland and
        // Seattle; it is cast to DPExpression to reach getSortInfo.
        city = (DPExpression) doc.getDictionary().getChildAt(2);
    }

    @After
    public void close()
    {
        // The document is closed before the engine that opened it.
        doc.closeDocument();
        engine.close();
    }

    /**
     * Joins the values with commas and marks each user-defined value with a star. For example, two
     * values of which the second was typed in give "Boston,Miami*". The comma is added only while
     * i + 1 < count, so there is no trailing comma, and an empty list gives "".
     */
    private static String values(CustomSortValues values)
    {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < values.getCount(); i++)
            b.append(values.getValue(i)).append(values.isValueUserDefined(i) ? "*" : "").append(i + 1 < values.getCount() ? "," : "");
        return b.toString();
    }

    @Test
    public void setsAndDeletesACustomSort()
    {
        SortInfo info = city.getSortInfo();
        assertTrue(info.canApplyCustomSort());
        assertTrue(info.canHaveUserValues());
        assertFalse(info.isCustomSortDefined());
        // This limit of 100 is what the 101 values of refusesSortsTheServerDoesNotAllow go past.
        assertEquals(100, info.getMaxValues());
        assertEquals("Boston,New York,Portland,Seattle", values(info.getCustomSortLov().getAllValues()));

        // Miami is not among the object's four values, so it comes back starred as user defined,
        // and all five keep the order given.
        info.setCustomSortLov(new String[] { "Seattle", "Portland", "New York", "Boston", "Miami" });
        assertTrue(info.isCustomSortDefined());
        assertSame(SortInfoType.CUSTOM, info.getSortInfoType());
        assertEquals("Seattle,Portland,New York,Boston,Miami*", values(info.getCustomSortLov().getAllValues()));

        // Deleting the custom sort restores the alphanumeric type and the original order of the
        // four values.
        info.deleteCustomSort();
        assertFalse(info.isCustomSortDefined());
        assertSame(SortInfoType.ALPHANUMERIC, info.getSortInfoType());
        assertEquals("Boston,New York,Portland,Seattle", values(info.getCustomSortLov().getAllValues()));
    }

    @Test
    public void refusesSortsTheServerDoesNotAllow()
    {
        // Child 3 of the dictionary reports that it cannot take a custom sort, so setting one
        // throws UnsupportedOperationException.
        SortInfo revenue = ((DPExpression) doc.getDictionary().getChildAt(3)).getSortInfo();
        assertFalse(revenue.canApplyCustomSort());
        try
        {
            revenue.setCustomSortLov(new String[] { "1" });
            fail("a measure cannot be custom sorted");
        }
        catch (UnsupportedOperationException expected)
        {
        }
        try
        {
            // An empty array is refused with IllegalArgumentException, a different exception from
            // the too-many case below.
            city.getSortInfo().setCustomSortLov(new String[0]);
            fail("an empty custom sort");
        }
        catch (IllegalArgumentException expected)
        {
        }
        // 101 values are one more than getMaxValues reported, so CustomSortException is expected.
        String[] tooMany = new String[101];
        for (int i = 0; i < tooMany.length; i++)
            tooMany[i] = "City " + i;
        try
        {
            city.getSortInfo().setCustomSortLov(tooMany);
            fail("more values than the server's CustomSortMaxSize");
        }
        catch (CustomSortException expected)
        {
        }
        // None of the three refused calls left a custom sort defined.
        assertFalse(city.getSortInfo().isCustomSortDefined());
    }

    @Test
    public void boundsTheIndexOfTheValues()
    {
        CustomSortValues values = city.getSortInfo().getCustomSortLov().getAllValues();
        assertEquals("DP0.DO2", values.getName());
        try
        {
            // The list holds four values at indices 0 to 3, so 4 is the first index out of range.
            values.getValueEx(4);
            fail();
        }
        catch (IndexOutOfBoundsException expected)
        {
        }
    }

    /** A null list is refused by the method's own check, with the engine's trace on. */
    @Test
    public void refusesANullList()
    {
        try
        {
            // null is refused with the same exception as an empty array.
            city.getSortInfo().setCustomSortLov(null);
            fail("a null custom sort");
        }
        catch (IllegalArgumentException expected)
        {
        }
    }
}
