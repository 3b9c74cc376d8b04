/*
 * Tests drilling the sample's first report through the DrillInfo interface it returns by name.
 * beginDrill puts the report in Analysis mode. Each drill is described by setting the drill path,
 * then run by executeDrill, and the outcome is checked through the drill bar and the rendered
 * DHTML page. endDrill returns the report to Viewing mode. Drills are refused when the report is
 * not in drill mode or when the target does not fit the hierarchy; willGoOutOfScope answers for a
 * path without running it.
 */
package com.torvevia.rebean.wi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

/**
 * Job: drill a report (DrillInfo over OccaDrillInfoComAdapterImpl: setReportDrillMode, getDrillBar,
 * executeDrillAction, drill pages).
 */
public class DrillTest extends OpenSample
{
    private Report sales;
    private DrillInfo drill;

    @Before
    public void pickTheSalesReport()
    {
        sales = doc.getReports().getItem(0);
        // getNamedInterface takes the interface name as a string. An unknown name such as "Drill"
        // throws IllegalArgumentException.
        drill = (DrillInfo) sales.getNamedInterface("DrillInfo");
    }

    private String page()
    {
        // Renders the report as DHTML, so each drill step can be checked by which cities and
        // regions the page shows.
        return ((HTMLView) sales.getView(OutputFormatType.DHTML)).getContent();
    }

    /** Sets the path of a drill on the sales table from one object (with a filter) to another. */
    private void path(DrillActionType action, String from, String filter, String to)
    {
        DrillPath path = drill.getDrillPath();
        path.setBlockID("20");
        path.setAction(action);
        DrillFromElement f = (DrillFromElement) path.getFrom().add();
        f.setObjectID(from);
        f.setFilter(filter);
        DrillToElement t = (DrillToElement) path.getTo().add();
        t.setObjectID(to);
        t.setHierarchyID("H_GEO");
    }

    @Test
    public void drillsDownAndUpTheGeography()
    {
        // beginDrill returns the same report object and switches it to Analysis mode, with an
        // empty drill bar.
        assertSame(sales, drill.beginDrill());
        assertSame(ReportMode.Analysis, sales.getReportMode());
        assertTrue(drill.isActive());
        assertEquals(0, drill.getDrillBar().getCount());

        DrillHierarchies hierarchies = drill.getDrillHierarchies();
        assertEquals(2, hierarchies.getCount());
        assertEquals("City", hierarchies.getItem("Geography").getDrillDimensions().getItem(1).getName());
        assertEquals("H_GEO", drill.getContainingHierarchies("DP0.DO2").getItem(0).getID());
        assertEquals(2, drill.getFreeDrillDimensions().getCount());
        assertEquals("Region Manager", drill.getFreeDrillDetails().getItem(0).getName());
        DrillBlock block = drill.getDrillBlock("20");
        assertEquals(1, block.getHierarchies().getCount());
        assertEquals(0, block.getFreeDimensions().getCount());
        String top = page();
        // The undrilled page already carries the hooks for drilling down.
        assertTrue(top.contains("AddDrillOp('down'"));

        // Drilling down from DP0.DO1 filtered on East to DP0.DO2 leaves one drill bar entry, named
        // Region and filtered on East. The page then shows only the East cities, Boston and New
        // York.
        path(DrillActionType.DOWN, "DP0.DO1", "East", "DP0.DO2");
        assertFalse(drill.willGoOutOfScope());
        drill.executeDrill();
        DrillBar bar = drill.getDrillBar();
        assertEquals(1, bar.getCount());
        assertEquals("Region", bar.getItem("DP0.DO1").getName());
        assertEquals("East", bar.getItem(0).getFilter());
        String east = page();
        assertTrue(east.contains("Boston") && east.contains("New York") && !east.contains("Seattle"));

        // Drilling up with an empty filter clears the drill bar and brings West back on the page.
        path(DrillActionType.UP, "DP0.DO2", "", "DP0.DO1");
        drill.executeDrill();
        assertEquals(0, drill.getDrillBar().getCount());
        assertTrue(page().contains("West"));

        drill.endDrill();
        assertSame(ReportMode.Viewing, sales.getReportMode());
        assertFalse(drill.isActive());
    }

    /** A drill option set before any was read is taken with its own output flag. */
    @Test
    public void takesANewDrillOption()
    {
        drill.beginDrill();
        DrillOption option = new DrillOptionImpl();
        option.setGenerateDrillOutput(false);
        // The option is set before any was read, and its false output flag is kept while the drill
        // stays active.
        drill.setDrillOption(option);
        assertFalse(drill.getDrillOption().getGenerateDrillOutput());
        assertTrue(drill.isActive());
    }

    /** A snapshot adds the drilled report, in viewing mode, to the document's reports. */
    @Test
    public void takesASnapshotOfTheDrilledReport()
    {
        drill.beginDrill();
        path(DrillActionType.DOWN, "DP0.DO1", "West", "DP0.DO2");
        drill.executeDrill();
        drill.getDrillPath().setBlockID("20");

        // The snapshot becomes the third report, named after the drilled report and its West
        // filter, and it is in Viewing mode. The first report stays in Analysis mode.
        Report snapshot = drill.snapshot();

        assertEquals("Sales by Region (West)", snapshot.getName());
        assertSame(ReportMode.Viewing, snapshot.getReportMode());
        assertEquals(3, doc.getReports().getCount());
        assertSame(ReportMode.Analysis, doc.getReports().getItem(0).getReportMode());
        String html = ((HTMLView) snapshot.getView(OutputFormatType.DHTML)).getContent();
        assertTrue(html.contains("Seattle") && html.contains("Portland"));
    }

    @Test
    public void refusesDrillsTheReportCannotTake()
    {
        try
        {
            sales.getNamedInterface("Drill");
            fail("no interface of that name");
        }
        catch (IllegalArgumentException expected)
        {
        }
        path(DrillActionType.DOWN, "DP0.DO1", "East", "DP0.DO2");
        try
        {
            // The path is set but beginDrill was not called, so the server refuses to run it.
            drill.executeDrill();
            fail("the report is not in drill mode");
        }
        catch (ServerException expected)
        {
        }
        drill.beginDrill();
        // DP0.DO3 is not a dimension of the hierarchy, so the server refuses this drill.
        path(DrillActionType.DOWN, "DP0.DO1", "East", "DP0.DO3");
        try
        {
            drill.executeDrill();
            fail("Revenue is no dimension of the Geography");
        }
        catch (ServerException expected)
        {
        }
        // Neither refused drill added an entry to the drill bar.
        assertEquals(0, drill.getDrillBar().getCount());
        path(DrillActionType.BY, "DP0.DO1", "East", "DP0.DO5");
        // A BY drill to DP0.DO5 reports leaving the scope, while the DOWN drill to DP0.DO2 in
        // drillsDownAndUpTheGeography reported that it stays inside.
        assertTrue("Quarter is outside the scope of analysis", drill.willGoOutOfScope());
    }
}
