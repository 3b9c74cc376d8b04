package com.torvevia.rebean.wi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** Job: list the reports of the sample document and walk its report map (getMap, one level a call). */
public class ReportMapTest extends OpenSample
{
    @Test
    public void listsTheReportsAndWalksTheMap()
    {
        Reports reports = doc.getReports();
        assertEquals(2, reports.getCount());
        assertEquals("Sales by Region", reports.getItem(0).getName());
        assertEquals("2", reports.getItem("Revenue Chart").getID());

        ReportMap map = doc.getReportMap();
        // Each index in a path picks a child of the node before it. "0" is the first report.
        ReportMapNode sales = map.getNodeFromPath("0");
        sales.expand();
        assertTrue(sales.isExpanded());
        assertEquals("Report", sales.getType());
        ReportMapNode year = map.getNodeFromPath("0/0");
        assertEquals("2024", year.getName());
        assertEquals("Section", year.getType());
        assertEquals("1.1", year.getHTMLAnchorName());
        // The last index picks the second of the two children of "0/0".
        ReportMapNode west = map.getNodeFromPath("0/0;1");
        assertEquals("West", west.getName());
        assertEquals("0/0;1", west.getPath());
        // A map node hands back the same Report instance that the report list holds.
        assertSame(reports.getItem(0), west.getReport());
        assertEquals("Revenue Chart", map.getStructure().getChildAt(1).getName());
    }

    /** Children are loaded when first asked for; the server tells which nodes have none. */
    @Test
    public void loadsChildrenOnDemand()
    {
        ReportMapNodeImpl chart = (ReportMapNodeImpl) doc.getReportMap().getNodeFromPath("1");
        // The chart report has no children. The server marks it a leaf, so no load is needed to
        // count zero.
        assertTrue(chart.isLeaf());
        assertEquals(0, chart.getChildCount());
        ReportMapNodeImpl sales = (ReportMapNodeImpl) doc.getReportMap().getNodeFromPath("0");
        assertFalse(sales.isLeaf());
        assertEquals(1, sales.getChildCount());
        // The one section of the sales report has two children, fetched when first counted.
        assertEquals(2, ((ReportMapNodeImpl) sales.getChildAt(0)).getChildCount());
    }

    /** Each index of a path is checked against the nodes of its level. */
    @Test
    public void rejectsPathsOutsideTheMap()
    {
        // "2" overflows the two reports, and "0/0;2" overflows the two children of "0/0". Both
        // give the same index and size in the message.
        for (String path : new String[] {"2", "0/0;2"})
        {
            try
            {
                doc.getReportMap().getNodeFromPath(path);
                fail(path);
            }
            catch (IllegalArgumentException e)
            {
                assertTrue(e.getMessage(), e.getMessage().contains("index=2, size=2"));
            }
        }
        try
        {
            // An index that is not a number is refused with its own message, not an index error.
            doc.getReportMap().getNodeFromPath("0/x");
            fail();
        }
        catch (IllegalArgumentException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("Invalid path for report map"));
        }
    }
}
