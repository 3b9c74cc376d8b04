/*
 * Lists, as Enum singletons, the element kinds that ReportEngine.getBackgroundSkins takes to pick
 * a skin list: cell, block, section and report, with codes 0 to 3.
 */
package com.torvevia.rebean.wi;

/**
 * The report elements that have default background skins.
 */
public class SkinReportElementType extends com.torvevia.wp.util.Enum
{
    /**
     * Codes rise from cell at 0 to report at 3.
     */
    public static final int I_CELL = 0;
    public static final int I_BLOCK = 1;
    public static final int I_SECTION = 2;
    public static final int I_REPORT = 3;

    public static final SkinReportElementType CELL = new SkinReportElementType(I_CELL, "cell");
    public static final SkinReportElementType BLOCK = new SkinReportElementType(I_BLOCK, "block");
    public static final SkinReportElementType SECTION = new SkinReportElementType(I_SECTION, "section");
    public static final SkinReportElementType REPORT = new SkinReportElementType(I_REPORT, "report");

    private SkinReportElementType(int value, String name)
    {
        super(value, name);
    }
}
