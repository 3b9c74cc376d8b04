package com.torvevia.rebean.wi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

/** Job: page and section navigation (getPages with "RID:n", "RID:last", "RID:all" and "iref:" ranges). */
public class PageNavigationTest extends OpenSample
{
    private Report sales;

    @Before
    public void pickTheSalesReport()
    {
        // Item 0 is the sales report, which has three pages and opens in quick display.
        sales = doc.getReports().getItem(0);
    }

    private String page()
    {
        // Renders the current page as DHTML. Checks look for text between '>' and '<' so they
        // match whole cell contents.
        return ((HTMLView) sales.getView(OutputFormatType.DHTML)).getContent();
    }

    @Test
    public void walksPagesAndSections()
    {
        PageNavigation pages = sales.getPageNavigation();
        assertTrue(pages.isFirst());
        assertFalse(pages.isLast());
        assertTrue(pages.next());
        assertEquals(2, pages.getCurrent());
        assertTrue(page().contains(">Boston<"));
        pages.last();
        assertEquals(3, pages.getCurrent());
        assertFalse(pages.next());
        assertTrue(pages.previous());
        pages.first();
        assertTrue(page().contains(">485,000<"));

        SectionNavigation sections = sales.getSectionNavigation();
        assertTrue(sections.isRoot());
        // Two firstChild calls go from the root to section "0;0", and the page follows to 2.
        sections.firstChild();
        sections.firstChild();
        assertEquals("0;0", sections.getCurrent());
        assertEquals(2, pages.getCurrent());
        // The next sibling "0;1" is the last section and lies on page 3.
        assertTrue(sections.nextSibling());
        assertTrue(sections.isLast());
        assertEquals(3, pages.getCurrent());
        assertTrue(page().contains(">Portland<"));
        // Moving to a section also moves the page: back to "0" means page 2.
        sections.parent();
        assertEquals("0", sections.getCurrent());
        assertEquals(2, pages.getCurrent());

        // A path is "report/section". "0/0;1" selects report 0's last section, whose reference is
        // "1.1.2", and the same report's page navigation follows to page 3.
        Report west = doc.setPath("0/0;1");
        assertEquals("1.1.2", ((ReportImpl) west).getSectionREF());
        assertEquals(3, pages.getCurrent());
    }

    /** Pages are numbered from 1 (-1 the last); the server answers a page past the end with the last one. */
    @Test
    public void setsPagesInRange()
    {
        PageNavigation pages = sales.getPageNavigation();
        // Page 0 and anything below -1 are refused, and the page stays at 1.
        for (int bad : new int[] {0, -2})
        {
            try
            {
                pages.setTo(bad);
                fail();
            }
            catch (IllegalArgumentException e)
            {
                assertEquals(1, pages.getCurrent());
            }
        }
        // A page past the end is answered with the last page, 3.
        pages.setTo(9);
        assertEquals(3, pages.getCurrent());
        assertTrue(pages.isLast());
        pages.setTo(-1);
        assertEquals(3, pages.getCurrent());
    }

    /** An element of another report is refused and the page stays; "iref2:" is answered like "iref:". */
    @Test
    public void navigatesToElementsOfTheReportOnly()
    {
        PageNavigationImpl pages = (PageNavigationImpl) sales.getPageNavigation();
        // The page follows this report's own elements only: "1.1.2" goes to 3, "41" leaves it at
        // 3, and "1.1.1" goes to 2. The second argument does not change these outcomes.
        pages.navigateToReportElement("1.1.2", "K7");
        assertEquals(3, pages.getCurrent());
        pages.navigateToReportElement("41", null);
        assertEquals(3, pages.getCurrent());
        pages.navigateToReportElement("1.1.1", null);
        assertEquals(2, pages.getCurrent());
    }

    /** Listing mode asks for the whole report; changing the mode starts again at page 1. */
    @Test
    public void showsTheWholeReportInListingMode()
    {
        sales.getPageNavigation().setTo(2);
        // Changing the mode starts again at page 1, even from page 2. The listing page then holds
        // text of both the first and last pages.
        sales.setPaginationMode(PaginationMode.Listing);
        assertEquals(1, sales.getPageNavigation().getCurrent());
        String all = page();
        assertTrue(all, all.contains(">485,000<") && all.contains(">Portland<"));
        sales.setPaginationMode(PaginationMode.QuickDisplay);
        // Back in quick display, only one page is shown, so text from the last page is absent.
        assertFalse(page().contains(">Portland<"));
        sales.setOutlineMode(true);
        assertTrue(sales.getOutlineMode());
    }

    /** The reports that the ReportsInPageMode property names open in page mode, the others in quick display. */
    @Test
    public void opensReportsInTheirSavedPaginationMode()
    {
        assertEquals(PaginationMode.QuickDisplay, sales.getPaginationMode());
        assertEquals(PaginationMode.Page, doc.getReports().getItem(1).getPaginationMode());
    }

    @Test
    public void rejectsUnknownSectionsAndPaths()
    {
        SectionNavigation sections = sales.getSectionNavigation();
        try
        {
            // The sales report has only sections "0;0" and "0;1". An unknown section is refused,
            // and the current one stays "0".
            sections.setTo("0;2");
            fail();
        }
        catch (IllegalArgumentException e)
        {
            assertEquals("0", sections.getCurrent());
        }
        try
        {
            // A path whose report part is not an index is refused with "Invalid path.".
            doc.setPath("x/0");
            fail();
        }
        catch (IllegalArgumentException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("Invalid path."));
        }
    }

    /** A report's section navigation starts on its own node: the chart has no sections and stays on its page. */
    @Test
    public void sectionNavigationStartsOnItsOwnReport()
    {
        Report chart = doc.getReports().getItem(1);
        SectionNavigation sections = chart.getSectionNavigation();
        assertFalse(sections.hasChildren());
        // firstChild on a node without children leaves both the path and the page unchanged.
        sections.firstChild();
        assertEquals("1", chart.getPath());
        assertEquals(1, chart.getPageNavigation().getCurrent());
    }
}
