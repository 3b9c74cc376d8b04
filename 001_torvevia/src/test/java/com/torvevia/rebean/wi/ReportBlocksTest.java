package com.torvevia.rebean.wi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

/** Job: inspect the blocks of a report (the report output of getDocumentInfosMDP) and its page count. */
public class ReportBlocksTest extends OpenSample
{
    @Test
    public void inspectsTheBlocksOfEachReport()
    {
        Report sales = doc.getReports().getItem(0);
        // A named interface is looked up by name and cast by the caller.
        ReportInfo info = (ReportInfo) sales.getNamedInterface("ReportInfo");
        assertEquals(3, info.getNumberOfPages());
        assertEquals(1, sales.getPageNavigation().getCurrent());
        // A second lookup returns the same instance, not a new one.
        assertSame(info, sales.getNamedInterface("ReportInfo"));

        Blocks table = sales.getBlockInfo().getBlocks();
        assertEquals(1, table.getCount());
        // Block IDs are strings. Blocks are found by name with getItem and by ID with getItemByID.
        assertEquals("20", table.getItem(0).getID());
        assertSame(TableType.VTABLE, table.getItem("Revenue by Region").getType());
        assertEquals(Arrays.asList("DP0.DO1", "DP0.DO3"), ((BlockImpl) table.getItem(0)).getObjectIDs());

        Blocks chart = doc.getReports().getItem(1).getBlockInfo().getBlocks();
        assertEquals("Revenue Bars", chart.getItemByID("40").getName());
        assertSame(BarType.VGROUPED, chart.getItemByID("40").getType());
    }

    @Test
    public void rejectsUnknownInterfacesAndBlocks()
    {
        Report sales = doc.getReports().getItem(0);
        try
        {
            // An interface name the report does not offer throws instead of returning null.
            sales.getNamedInterface("PageInfo");
            fail();
        }
        catch (IllegalArgumentException e)
        {
        }
        Blocks blocks = sales.getBlockInfo().getBlocks();
        try
        {
            // Block names belong to their report: "Revenue Bars" is in the second report, so the
            // first one refuses it.
            blocks.getItem("Revenue Bars");
            fail();
        }
        catch (IllegalArgumentException e)
        {
        }
    }
}
