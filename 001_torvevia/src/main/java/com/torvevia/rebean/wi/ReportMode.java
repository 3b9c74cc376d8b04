package com.torvevia.rebean.wi;

/**
 * Whether a report is only viewed or analysed with drill.
 */
public class ReportMode extends com.torvevia.wp.util.Enum
{
    public static final int I_VIEWING = 0;
    public static final int I_ANALYSIS = 1;

    /**
     * Constant names are mixed case, Viewing and Analysis, not upper case as in SamplingMode.
     */
    public static final ReportMode Viewing = new ReportMode(I_VIEWING, "viewing");
    public static final ReportMode Analysis = new ReportMode(I_ANALYSIS, "analysis");

    private ReportMode(int value, String name)
    {
        super(value, name);
    }
}
