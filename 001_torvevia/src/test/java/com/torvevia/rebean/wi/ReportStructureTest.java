/*
 * Checks how a document's report structure is loaded and edited on the client. It covers reports
 * with page setup, sections, tables and charts with their axes, sorts, breaks, calculations,
 * number formats and alerters. It also covers edits to axes, blocks, sections, cells, filters,
 * block types and copies. Unlike the other tests, it opens its own engine and sample document in
 * open and closes both in close, keeping the first four dictionary expressions as year, region,
 * city and revenue. Two tests change the sample's report spec in the stub server's document store,
 * store the result under a new ID, and open that copy to check how unusual specs load.
 */
package com.torvevia.rebean.wi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.util.Collections;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.torvevia.stubs.server.DocumentStore;
import com.torvevia.stubs.server.ReportServer;
import com.torvevia.wp.cpi.CPIBorder;
import com.torvevia.wp.cpi.CPIBorderComplex;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.cpi.CPIMatrixPosition;
import com.torvevia.wp.om.OMReportBlock;

/**
 * Job: load the report structure (getStructure: the documentdict and report outputs read by
 * XMLReportSpecParser) and edit it client side.
 */
public class ReportStructureTest
{
    private ReportEngine engine;
    private DocumentInstance doc;
    private ReportStructure structure;
    /**
     * Dictionary entries 0 to 3 in that order, filled in open.
     */
    private ReportExpression year, region, city, revenue;

    @Before
    public void open() throws Exception
    {
        // A new engine and document for each test, both closed in close.
        engine = Host.engine();
        doc = engine.openDocument(Host.SAMPLE);
        structure = doc.getStructure();
        ReportDictionary dict = doc.getDictionary();
        year = dict.getChildAt(0);
        region = dict.getChildAt(1);
        city = dict.getChildAt(2);
        revenue = dict.getChildAt(3);
    }

    @After
    public void close()
    {
        doc.closeDocument();
        engine.close();
    }

    private SectionContainer yearSection()
    {
        // Element 1 of the first report's body is the section on Year; element 0 there is the
        // title free cell.
        return (SectionContainer) ((ReportContainer) structure.getReportElement(0)).getReportBody().getReportElement(1);
    }

    private ReportBlock table()
    {
        // Element 1 inside the year section is the vertical table with ID 20.
        return (ReportBlock) yearSection().getReportElement(1);
    }

    @Test
    public void loadsReportsSectionsBlocksAndCells()
    {
        // Two reports: the first is portrait with a title cell, the second is landscape and holds
        // the bar chart at body element 1.
        assertEquals(2, structure.getReportElementCount());
        ReportContainer sales = (ReportContainer) structure.getReportElement(0);
        assertEquals("1", sales.getID());
        assertSame(Orientation.PORTRAIT, sales.getPageInfo().getOrientation());
        assertSame(Orientation.LANDSCAPE, ((ReportContainer) structure.getReportElement(1)).getPageInfo().getOrientation());
        assertEquals("Sales by Region", ((FreeCell) sales.getReportBody().getReportElement(0)).getValue());

        SectionContainer section = yearSection();
        assertEquals("Year", section.getAxis().getExpr(0).getName());
        ReportBlock table = table();
        assertEquals("20", table.getID());
        assertSame(TableType.VTABLE, table.getType());
        BlockAxis axis = table.getAxis(TableAxis.HORIZONTAL);
        assertEquals(2, axis.getCount());
        assertEquals("Revenue", axis.getExpr(1).getName());
        assertSame(SortType.ASCENDING, axis.getBlockSort().getSortElement(0).getType());
        assertSame(Calculation.SUM, axis.getVBlockCalculation().getCalculationElement(0).getType());

        // The body cell at row 0, column 1 is the Revenue column, which carries a number format
        // and the one alerter the structure defines.
        TableCell revenueCell = ((SimpleTable) table.getRepresentation()).getBody().getCell(0, 1);
        assertEquals("#,##0", revenueCell.getFormatNumber().getPositive());
        assertEquals("High revenue", revenueCell.getAlerters().getAlerter(0).getName());
        assertEquals(1, structure.getAlerters().getCount());

        ReportBlock chart = (ReportBlock) ((ReportContainer) structure.getReportElement(1)).getReportBody().getReportElement(1);
        assertSame(BarType.VGROUPED, chart.getType());
        assertEquals("Region", chart.getAxis(GraphAxis.X).getExpr(0).getName());
    }

    @Test
    public void editsBlocksCellsAndSections()
    {
        BlockAxis axis = table().getAxis(TableAxis.HORIZONTAL);
        // Inserting City at 1 pushes Revenue to index 2. The new sort, break and calculation are
        // each added to what the axis already holds, giving two sorts and two calculations.
        axis.insertExpr(city, 1);
        axis.getBlockSort().createSortElement(revenue, SortType.DESCENDING);
        axis.getBlockBreak().createBreakElement(region).setFooterVisible(true);
        axis.getVBlockCalculation().createCalculationElement(revenue, Calculation.MAX);
        assertEquals("City", axis.getExpr(1).getName());
        assertEquals(2, axis.getBlockSort().getCount());
        assertTrue(axis.getBlockBreak().findBreak(region).isFooterVisible());
        assertEquals(2, axis.getVBlockCalculation().getCount());

        SectionContainer section = yearSection();
        // A new cross table makes a third element in the section, and removing it brings the count
        // back to two.
        ReportBlock cross = section.createBlock(TableType.XTABLE);
        cross.getAxis(TableAxis.VERTICAL).addExpr(region);
        assertEquals(3, section.getReportElementCount());
        section.removeReportElement(cross);
        assertEquals(2, section.getReportElementCount());

        ReportBody body = ((ReportContainer) structure.getReportElement(0)).getReportBody();
        // A nested section on Region is inserted and then deleted; the body count is checked the
        // same way by adding and removing a free cell.
        SectionContainer nested = section.insertSection(region);
        assertEquals("Region", nested.getAxis().getExpr(0).getName());
        section.deleteSection(nested);
        FreeCell note = body.createFreeCell("Note");
        assertEquals(3, body.getReportElementCount());
        body.removeReportElement(note);
        assertEquals(2, body.getReportElementCount());

        // A new report goes to index 2, and the structure returns that same object.
        ReportContainer added = structure.createReport("Cities");
        assertEquals(3, structure.getReportElementCount());
        assertSame(added, structure.getReportElement(2));
    }

    /** A table zone that holds no WOB (a footer without cells) leaves the rest of the document to load. */
    @Test
    public void loadsATableWhoseZoneHasNoCells() throws Exception
    {
        DocumentStore store = ReportServer.install().store();
        String spec = new String(store.documentPart(String.valueOf(Host.SAMPLE), "outputs/report.xml"), "UTF-8");
        // With (?s) the match spans lines. It strips everything from the first footer zone's
        // opening tag to the first closing WOB tag, keeping the opening tag through $1, so the
        // footer zone holds no cell.
        String noFooterCells = spec.replaceFirst("(?s)(<ZONE VTYPE=\"footer\">).*?</WOB>", "$1");
        // Stored under ID 1901 with the sample's ID and the replaced report.xml part, then opened
        // as a separate document.
        store.writeDocument("1901", String.valueOf(Host.SAMPLE),
            Collections.singletonMap("outputs/report.xml", noFooterCells.getBytes("UTF-8")));
        DocumentInstance other = engine.openDocument(1901);
        try
        {
            ReportStructure loaded = other.getStructure();
            // the report after the table is read too
            assertEquals(2, loaded.getReportElementCount());
            ReportBlock chart = (ReportBlock) ((ReportContainer) loaded.getReportElement(1)).getReportBody().getReportElement(1);
            assertSame(BarType.VGROUPED, chart.getType());
        }
        finally
        {
            other.closeDocument();
        }
    }

    /** A report whose spec has a page header but no page footer keeps its header and gets an empty footer. */
    @Test
    public void addsTheMissingPageFooterAndKeepsTheHeader() throws Exception
    {
        DocumentStore store = ReportServer.install().store();
        String spec = new String(store.documentPart(String.valueOf(Host.SAMPLE), "outputs/report.xml"), "UTF-8");
        // Removes the first self-closing PAGE_FOOTER element. The header height must still match
        // the sample's, and the footer the loader supplies must be 0 high.
        store.writeDocument("1902", String.valueOf(Host.SAMPLE),
            Collections.singletonMap("outputs/report.xml", spec.replaceFirst("<PAGE_FOOTER [^>]*/>", "").getBytes("UTF-8")));
        DocumentInstance other = engine.openDocument(1902);
        try
        {
            ReportContainer sales = (ReportContainer) other.getStructure().getReportElement(0);
            assertEquals(((ReportContainer) structure.getReportElement(0)).getPageHeader().getHeight(), sales.getPageHeader().getHeight(), 0);
            assertEquals(0, sales.getPageFooter().getHeight(), 0);
        }
        finally
        {
            other.closeDocument();
        }
    }

    /** Removing one expression of an axis removes that one, wherever it was inserted. */
    @Test
    public void removesOnlyTheExpressionAsked()
    {
        BlockAxis axis = table().getAxis(TableAxis.HORIZONTAL);
        // Inserting City at 0 and removing it by expression must restore Region, Revenue; year
        // then replaces position 0, and removing position 0 leaves Revenue first.
        axis.insertExpr(city, 0);
        axis.removeExpr(city);
        assertEquals(2, axis.getCount());
        assertEquals("Region", axis.getExpr(0).getName());
        assertEquals("Revenue", axis.getExpr(1).getName());
        axis.replaceExprAt(0, year);
        axis.removeExprAt(0);
        assertEquals("Revenue", axis.getExpr(0).getName());
    }

    /** A complex border made from one border takes each side of a complex border set on it. */
    @Test
    public void complexBorderFromOneBorderKeepsEachSide()
    {
        // Starts from one thin black border on all sides, then takes each side from a complex
        // border whose styles give left thin, right thick and bottom big thick, as asserted below.
        CPIBorderComplex border = new CPIBorderComplex(new CPIBorder(Color.black, CPIBorder.THIN));
        border.setBorder(new CPIBorderComplex(Color.red, CPIBorder.THIN, CPIBorder.THICK, CPIBorder.NONE, CPIBorder.BIG_THICK), null, null);
        assertEquals(CPIBorder.THIN, border.getLeft().getStyle());
        assertEquals(CPIBorder.THICK, border.getRight().getStyle());
        assertEquals(CPIBorder.BIG_THICK, border.getBottom().getStyle());
    }

    /** A style with no father and no border inherits no border rather than failing. */
    @Test
    public void rootStyleWithoutBorderInheritsNone()
    {
        // A new graphics object with a null border: getBorderEx returns null, and
        // getBorderStyle(true) returns UNDEFINED instead of throwing.
        CPIGraphics style = new CPIGraphics();
        style.setBorder(null);
        assertNull(style.getBorderEx());
        assertEquals(CPIBorder.UNDEFINED, style.getBorderStyle(true));
    }

    /** An equal position is found in a hash set. */
    @Test
    public void equalPositionsHashAlike()
    {
        // Two separately built positions (1, 2) must be equal and have the same hash code for the
        // set lookup to find one through the other.
        assertTrue(new HashSet<>(Collections.singleton(new CPIMatrixPosition(1, 2))).contains(new CPIMatrixPosition(1, 2)));
    }

    /** Every graph type set on a block is the type the block reports, horizontal or vertical. */
    /** Removing an alerter by an id that no alerter has leaves the alerters as they are. */
    @Test
    public void removingAnUnknownAlerterChangesNothing()
    {
        // No alerter has ID 9, so the single alerter stays.
        structure.getAlerters().removeAlerterByID("9");
        assertEquals(1, structure.getAlerters().getCount());
    }

    @Test
    public void keepsTheGraphTypeSet()
    {
        ReportBlock chart = (ReportBlock) ((ReportContainer) structure.getReportElement(1)).getReportBody().getReportElement(1);
        // Every bar, line, area, pie and radar type is set on the chart and read back as the same
        // constant. The last line reads getType from setType's result.
        BlockType[] types = { BarType.HGROUPED, BarType.VGROUPED, BarType.HSTACKED, BarType.VSTACKED, BarType.HPERCENT,
            BarType.VPERCENT, BarType.HLINE_AND_BAR, BarType.VLINE_AND_BAR, BarType.BAR_3D, LineType.HMIXED,
            LineType.VMIXED, LineType.HSTACKED, LineType.VSTACKED, LineType.HPERCENT, LineType.VPERCENT,
            LineType.LINE_3D, LineType.LINE_3D_VOLUME, AreaType.HABSOLUTE, AreaType.VABSOLUTE, AreaType.HSTACKED,
            AreaType.VSTACKED, AreaType.HPERCENT, AreaType.VPERCENT, AreaType.AREA_3D, AreaType.AREA_3D_SURFACE,
            PieType.PIE_2D, PieType.PIE_2D_RING, PieType.PIE_3D, PieType.PIE_3D_RING, RadarType.LINE,
            RadarType.STACKED_AREA, RadarType.POLAR, RadarType.XY_SCATTER };
        for (BlockType type : types)
        {
            chart.setType(type);
            assertSame(type, chart.getType());
        }
        assertSame(TableType.HTABLE, chart.setType(TableType.HTABLE).getType());
    }

    /** A form has the axis that holds its data, as a horizontal table does, and not the other one. */
    @Test
    public void aFormHasTheAxisOfItsData()
    {
        // The table is cast to the object-model block to reach axes by number; as a form, axis 2
        // keeps both expressions and axis 1 is absent.
        OMReportBlock form = (OMReportBlock) table();
        form.setType(TableType.FORM);
        assertEquals(2, form.getAxis(2).getCount());
        assertTrue(form.hasAxis(2));
        assertFalse(form.hasAxis(1));
    }

    /** A filter whose operator changes to one taking fewer values keeps only as many values as it takes. */
    @Test
    public void operatorChangeDropsTheSurplusValues() throws Exception
    {
        // An IN_LIST filter holding East and West, changed to EQUAL, keeps only its first operand.
        FilterCondition in = table().createFilter(LogicalOperator.AND).createFilterObject(region).createFilterCondition(Operator.IN_LIST);
        in.createFilterConditionConstant("East");
        in.createFilterConditionConstant("West");
        in.setOperator(Operator.EQUAL);
        assertEquals(1, in.getOperandCount());
        assertEquals("East", ((FilterConditionConstant) in.getOperand(0)).getValue());
    }

    @Test
    public void rejectsEditsTheModelForbids()
    {
        BlockAxis axis = table().getAxis(TableAxis.HORIZONTAL);
        try
        {
            // City is not on the horizontal axis, so sorting on it throws ReportException.
            axis.getBlockSort().createSortElement(city, SortType.ASCENDING);
            fail("a sort on an expression that is not in the axis");
        }
        catch (ReportException expected)
        {
        }
        // This axis returns null for its horizontal calculation.
        assertNull(axis.getHBlockCalculation());
        try
        {
            // copyReportElement accepts only reports: a block throws IllegalArgumentException and
            // null throws NullPointerException.
            structure.copyReportElement(table());
            fail("only reports can be copied into a document");
        }
        catch (IllegalArgumentException expected)
        {
        }
        try
        {
            structure.copyReportElement(null);
            fail();
        }
        catch (NullPointerException expected)
        {
        }
        // Copying report 0 adds a third report to the structure that the copy's father points to.
        assertEquals(3, ((ReportContainer) structure.copyReportElement(structure.getReportElement(0))).getFather().getReportElementCount());
    }

    /** A cell placed below a row of cells goes below the tallest of them. */
    @Test
    public void placesANewRowBelowItsTallestCell()
    {
        // Two free cells in a new report, the second three times as tall as the first; a report
        // cell created next must start at or below the taller cell's bottom.
        ReportBody body = structure.createReport("Cities").getReportBody();
        FreeCell low = body.createFreeCell("Low");
        FreeCell high = body.createFreeCell("High");
        high.setHeight(low.getHeight() * 3);
        ReportCell below = body.createReportCell(revenue);
        assertTrue(below.getY() >= high.getY() + high.getHeight());
    }

    /** Alerters removed from a copied cell stay on the cell it was copied from. */
    @Test
    public void copiedCellHasItsOwnAlerters()
    {
        ReportBody body = ((ReportContainer) structure.getReportElement(0)).getReportBody();
        FreeCell note = body.createFreeCell("Note");
        String alerterID = structure.getAlerters().getAlerter(0).getID();
        // The note gets the structure's alerter; removing that alerter from the copy must leave
        // the note's count at one, so the copy does not share the note's alerter list.
        note.getAlerters().addAlerter(alerterID);
        FreeCell copy = (FreeCell) body.copyReportElement(note);
        copy.getAlerters().removeAlerter(alerterID);
        assertEquals(1, note.getAlerters().getCount());
    }
}
