package com.torvevia.rebean.wi;

/**
 * How a report is cut into pages: quick display (web-paginated), page (paginated) or listing
 * (the whole report at once).
 */
public class PaginationMode extends com.torvevia.wp.util.Enum
{
    /**
     * Codes 0 to 2 follow the order of the class comment: quick display, page, listing.
     */
    public static final int I_QUICK_DISPLAY = 0;
    public static final int I_PAGE = 1;
    public static final int I_LISTING = 2;

    public static final PaginationMode QuickDisplay = new PaginationMode(I_QUICK_DISPLAY, "quickdisplay");
    public static final PaginationMode Page = new PaginationMode(I_PAGE, "page");
    public static final PaginationMode Listing = new PaginationMode(I_LISTING, "listing");

    /**
     * Private, so QuickDisplay, Page and Listing are the only instances.
     */
    private PaginationMode(int value, String name)
    {
        super(value, name);
    }
}
