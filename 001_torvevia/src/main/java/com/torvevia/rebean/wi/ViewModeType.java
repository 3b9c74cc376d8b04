/*
 * Lists the seven view modes that SupportedView pairs with output formats, as Enum singletons with
 * codes 0 to 6 and lower-case names.
 */
package com.torvevia.rebean.wi;

/**
 * The parts of a document that a view can show.
 */
public class ViewModeType extends com.torvevia.wp.util.Enum
{
    public static final int I_DOCUMENT = 0;
    public static final int I_REPORT = 1;
    public static final int I_REPORT_PAGE = 2;
    public static final int I_QUICK_REPORT_PAGE = 3;
    public static final int I_REPORT_PART = 4;
    public static final int I_DATA_PROVIDER = 5;
    public static final int I_DATA_PROVIDERS = 6;

    /**
     * Inside this class, the simple names Report and DataProvider in expressions refer to these
     * fields, not to the same-named interfaces in the package, because Java prefers a variable
     * over a type when a name is ambiguous.
     */
    public static final ViewModeType Document = new ViewModeType(I_DOCUMENT, "document");
    public static final ViewModeType Report = new ViewModeType(I_REPORT, "report");
    public static final ViewModeType ReportPage = new ViewModeType(I_REPORT_PAGE, "reportpage");
    public static final ViewModeType QuickReportPage = new ViewModeType(I_QUICK_REPORT_PAGE, "quickreportpage");
    public static final ViewModeType ReportPart = new ViewModeType(I_REPORT_PART, "reportpart");
    public static final ViewModeType DataProvider = new ViewModeType(I_DATA_PROVIDER, "dataprovider");
    public static final ViewModeType DataProviders = new ViewModeType(I_DATA_PROVIDERS, "dataproviders");

    private ViewModeType(int value, String name)
    {
        super(value, name);
    }
}
