/*
 * Holds integer codes for object kinds, data types, chart and table types, chart parts and layout
 * flags, plus a process-wide unit and DPI setting for converting between pixels, millimetres,
 * centimetres, inches and an internal metric unit of 3600 per inch. setUnity fixes the unit once
 * and calls getDpi, which lazily passes DEFAULT_DPI to setDpi; setDpi precomputes the factors the
 * pixel helpers read. The factors hold -1 until setDpi runs, so setUnity or getDpi must come
 * before any pixel conversion. toMetric and fromMetric switch on the chosen unit and throw while
 * it is undefined.
 */
package com.torvevia.wp.cpi;

import java.io.File;

/**
 * Internal constants used in CPI module.
 */
public class CPIConstants {
    public static final int CLASS = 0;
    public static final int PROPERTY = 1;
    public static final int BODIMENSION = 2;
    public static final int DETAIL = 3;
    public static final int MEASURE = 4;
    public static final int SYNCDIMENSION = 13;
    public static final int HIERARCHY = 6;
    public static final int LEVEL = 7;
    public static final int INFORMATION = 8;
    public static final int VALUE = 9;
    public static final int TEMPLATE = 10;
    public static final int VARIABLE = 12;

    public static final int STRING_TYPE = 0;
    public static final int DATE_TYPE = 1;
    public static final int NUMBER_TYPE = 2;
    public static final int UNKNOWN_TYPE = 3;

    // Integer objects representing font sizes
    public static final Integer FONT_AUTO = new Integer(0);
    public static final Integer FONT_6 = new Integer(6);
    public static final Integer FONT_7 = new Integer(7);
    public static final Integer FONT_8 = new Integer(8);
    public static final Integer FONT_9 = new Integer(9);
    public static final Integer FONT_10 = new Integer(10);
    public static final Integer FONT_11 = new Integer(11);
    public static final Integer FONT_12 = new Integer(12);
    public static final Integer FONT_13 = new Integer(13);
    public static final Integer FONT_14 = new Integer(14);
    public static final Integer FONT_15 = new Integer(15);
    public static final Integer FONT_16 = new Integer(16);
    public static final Integer FONT_17 = new Integer(17);
    public static final Integer FONT_18 = new Integer(18);
    public static final Integer FONT_19 = new Integer(19);
    public static final Integer FONT_20 = new Integer(20);
    public static final Integer FONT_22 = new Integer(22);
    public static final Integer FONT_24 = new Integer(24);
    public static final Integer FONT_30 = new Integer(30);
    public static final Integer FONT_36 = new Integer(36);
    public static final Integer FONT_44 = new Integer(44);

    // Chart types
    public static final int GROUPED_BARS = 0;
    public static final int MIXED_LINES = 1;
    public static final int AREA_GRAPH = 2;
    public static final int PIE_CHART = 3;
    public static final int RADAR_LINES = 4;
    /**
     * Chart codes run 0 to 4, and CHART_END is one past the last, sharing the value 5 with HTABLE.
     * isGraph bounds its range with RADAR_LINES, not CHART_END.
     */
    public static final int CHART_END = 5;
    // Table types
    public static final int HTABLE = 5;
    public static final int VTABLE = 6;
    public static final int XTABLE = 7;
    public static final int FORMTABLE = 8;
    public static final int TABLE_END = 9;
    // Data source types shared by charts and tables
    public static final int DS_NONE = 0;
    public static final int DS_UNIVERSE = 1;
    public static final int DS_LOCAL_DS = 2;
    public static final int DS_CUSTOM_DS = 3;
    // Chart sub-types
    public static final int AREA = 0;
    public static final int SAREA = 1;
    public static final int PAREA = 2;
    public static final int AREA_3D = 3;
    public static final int VOL_3D = 4;
    public static final int LINE = 5;
    public static final int SLINE = 6;
    public static final int PLINE = 7;
    public static final int LINE_3D = 8;
    public static final int SURF_3D = 9;
    public static final int BAR = 10;
    public static final int SBAR = 11;
    public static final int GBAR = 12;
    public static final int PBAR = 13;
    public static final int BAR_3D = 14;
    public static final int PIE = 15;
    public static final int DONUT = 16;
    public static final int PIE_3D = 17;
    public static final int DONUT_3D = 18;
    public static final int LRADAR = 19;
    public static final int SRADAR = 20;
    public static final int POLAR = 21;
    public static final int SCATTER = 22;

    /**
     * These chart element codes are not contiguous, so treat them as discrete values rather than a
     * range.
     */
    public static final int FOOTNOTE = 0x00000003;
    public static final int SUBTITLE = 0x00000004;
    public static final int TITLE = 0x00000005;
    public static final int Y1TITLE = 0x00000006;
    public static final int Y2TITLE = 0x00000007;
    public static final int O1TITLE = 0x00000008;
    public static final int O2TITLE = 0x00000009;
    public static final int X1TITLE = 0x0000000A;
    public static final int LEGENDBOX = 0x0000000C;
    public static final int LEGENDTEXT = 0x0000000E;
    public static final int O1LABEL = 0x0000010E;
    public static final int O2LABEL = 0x00000112;
    public static final int Y1LABEL = 0x0000011C;

    public static final int BODY = 0;
    public static final int AXIS0 = 1;
    public static final int AXIS1 = 2;
    public static final int AXIS_NUMBER = 3;

    //layout constants
    public static final int UNDEFINED = 0;
    public static final int NONE = 0;
    public static final int TOP = 1;
    public static final int LEFT = 2;
    public static final int BOTTOM = 4;
    public static final int RIGHT = 8;
    public static final int CENTER = 16;
    public static final String WHAT_TEXT = "text";
    public static final String WHAT_URLPIC = "urlpic";
    public static final String WHAT_HTML = "html";
    public static final String WHAT_WEBLINK = "weblink";


    // units for CPIGraphics
    public static final int PIXELS = 1;
    public static final int METRIC = 2;
    public static final int CENTIMETER = 3;
    public static final int INCHES = 4;

    private static int _unity = UNDEFINED;
    public static final int DEFAULT_DPI = 96;
    /**
     * -1 means the DPI has not been computed yet; getDpi tests for a negative value.
     */
    private static float _dpi = -1;


    /****  Factors calculated according to the current DPI Setting of the Screen *****/
    private static double PIXELS_PER_MM = -1;
    private static double PIXELS_PER_CM = -1;
    private static double MM_PER_PIXEL = -1;
    private static double CM_PER_PIXEL = -1;
    private static double PIXELS_PER_METRIC = -1;
    private static double METRIC_PER_PIXEL = -1;
    private static double PIXELS_PER_METRIC_FLOAT = -1;
    private static double POINTS_PER_METRIC= -1;

    // parameter types
    public static final int MODE_1PX = 0;
    public static final int MODE_4PX = 1;
    public static final int MODE_8PX = 2;

    // preview size
    public static final double PREVIEW_LARGE = 640;
    public static final double PREVIEW_FINAL = 120;
    /**
     * Ends with the platform separator so a file name can be appended directly.
     */
    public static final String PREVIEW_PATH = "webirichclient_thumbnails" + File.separatorChar;
    public static final String PREVIEW_EXT = "gif";

    public static boolean isTable(int type) {
        // For example, XTABLE (7) gives true, while TABLE_END (9) and any chart code give false.
        return (type >= HTABLE && type <= FORMTABLE);
    }

    public static boolean isGraph(int type) {
        return (type >= GROUPED_BARS && type <= RADAR_LINES);
    }

    public static void setUnity(int unity) {
        // Passing the current value again does nothing, even after the unit is set.
        if (_unity != unity) {
            // Once a unit is chosen, any different value throws, so the unit is fixed for the
            // process.
            if (_unity != UNDEFINED)
                throw new RuntimeException("Unity already set; cannot change");
            _unity = unity;
            // Called for its side effect: it ensures the conversion factors are computed before
            // conversions use them.
            getDpi();
        }
    }

    public static int getUnity() {
        return _unity;
    }

    public static float getDpi() {
        if (_dpi < 0) {
            float dpi;

            // The screen resolution is not queried; DEFAULT_DPI is always used.
            try {
                dpi = DEFAULT_DPI;
            } catch (InternalError e) {
                dpi = DEFAULT_DPI;
            }

            setDpi(dpi);
        }

        return (_dpi);
    }

    /**
     * Overwrites the DPI and recomputes every derived factor, so a direct call replaces the lazy
     * default.
     */
    public static void setDpi(float dpi) {
        _dpi = dpi;

        // At 96 DPI: 96 * 141.7329 / 3600 ≈ 3.7795 pixels per mm, and about 37.795 per cm.
        PIXELS_PER_MM = (_dpi * 141.7329) / 3600.0;
        PIXELS_PER_CM = PIXELS_PER_MM * 10;
        // At 96 DPI: 3600 / 96 = 37.5, then / 141.7329 ≈ 0.26458 mm per pixel.
        MM_PER_PIXEL = 3600.0 / _dpi / 141.7329;
        CM_PER_PIXEL = MM_PER_PIXEL / 10;
        // At 96 DPI this is about 0.02667, so 3600 metric (one inch) maps to 96 pixels.
        // METRIC_PER_PIXEL is then 37.5.
        PIXELS_PER_METRIC = _dpi / 3600.0;
        METRIC_PER_PIXEL = 3600.0 / (double) _dpi;
        // Holds the same value as PIXELS_PER_METRIC and is read by the float overloads.
        PIXELS_PER_METRIC_FLOAT = _dpi / 3600.0;
        // Does not depend on DPI: 3600 * 0.02 = 72 points per inch.
        POINTS_PER_METRIC = 0.02;
    }


    // Transforms metric from the given unity to Metric units
    public static int toMetric(int value) {
        // For example, with PIXELS at 96 DPI, 96 becomes 3600; with METRIC, the value passes
        // through unchanged.
        switch (_unity) {
            case UNDEFINED:
                throw new RuntimeException("No unity defined");
            case PIXELS:
                return (pixelToMetric(value));
            case METRIC:
                return (value);
        }
        // Reached for CENTIMETER, INCHES or any other code.
        throw new RuntimeException("Illegal unity: " + _unity);
    }

    // Transforms metric from Metric units to the given unity
    public static int fromMetric(int metric) {
        switch (_unity) {
            case UNDEFINED:
                throw new RuntimeException("No unity defined");
            case PIXELS:
                return metricToPixel(metric);
            case METRIC:
                return metric;
        }

        throw new RuntimeException("Illegal unity: " + _unity);
    }

    public static int fromMetric(float metric) {
        switch (_unity) {
            case UNDEFINED:
                throw new RuntimeException("No unity defined");
            case PIXELS:
                return metricToPixel(metric);
            case METRIC:
                // The cast truncates toward zero, so 12.9 gives 12, whereas the PIXELS branch
                // rounds.
                return (int) metric;
        }

        throw new RuntimeException("Illegal unity: " + _unity);
    }

    public static int pixelToMetric(int value) {
        // Truncates: at 96 DPI, 1 px gives 37.5 and then 37, while 10 px gives exactly 375.
        return (int) ((float) value * METRIC_PER_PIXEL);
    }

    public static int metricToPixel(int metric) {
        // Math.round on a double returns a long, which is then narrowed to int.
        return (int) Math.round(metric * PIXELS_PER_METRIC);
    }

    public static int metricToPixelRound(float metric) {
        // Uses _dpi directly instead of a precomputed factor. Rounds up only when the fraction
        // exceeds 0.5, so 18.75 metric at 96 DPI gives exactly 0.5 and stays 0.
        float result = (metric * _dpi) / 3600.0F;
        int pixels = (int) result;
        if (result - pixels > 0.5) {
            pixels++;
        }
        return pixels;
    }

    public static int metricToPixel(float metric) {
        return (int) Math.round(metric * PIXELS_PER_METRIC_FLOAT);
    }

    public static float metricToPixelFloat(float metric) {
        // No rounding, which keeps sub-pixel precision.
        return (float) (metric * PIXELS_PER_METRIC_FLOAT);
    }

    public static int metricToPoint(int metric) {
        // For example, 3600 metric gives 72.
        return (int) Math.round(metric * POINTS_PER_METRIC);
    }

    // inches to metric
    public static float inchToMetric(float inch) {
        return (inch * 3600.0F);
    }

    // metric to inches
    public static float metricToInch(float metric) {
        return (metric / 3600.0F);
    }

    // millimeters to metric
    public static float millimeterToMetric(float millimeter) {
        // 141.7329 is about 3600 / 25.4, which keeps millimetres consistent with 3600 per inch.
        return (millimeter * 141.7329F);
    }

    // metric to millimetres
    public static float metricToMillimeter(float metric) {
        return (metric / 141.7329F);
    }

    // centimeters to metric
    public static float centimeterToMetric(float centimeter) {
        // For example, 1 cm becomes 10 mm, which is about 1417.33 metric.
        return (millimeterToMetric(centimeter * 10));
    }

    // metric to centimetres
    public static float metricToCentimeter(float metric) {
        return metricToMillimeter(metric) / 10;
    }

    public static int millimeterToPixel(float millimeter) {
        // For example, 10 mm at 96 DPI gives 37.795, which rounds to 38.
        return (int) Math.round(millimeter * PIXELS_PER_MM);
    }

    public static int centimeterToPixel(float centimeter) {
        return (int) Math.round(centimeter * PIXELS_PER_CM);
    }

    public static int inchToPixel(float inch) {
        // For example, 1.5 inches at 96 DPI gives 144. Math.round on a float already returns an
        // int.
        return (Math.round(inch * _dpi));
    }

    public static float pixelToMillimeter(int pixel) {
        return (float) (pixel * MM_PER_PIXEL);
    }

    public static float pixelToCentimeter(int pixel) {
        // For example, 100 px at 96 DPI gives about 2.6458 cm, reported as 2.65.
        return round_two((float) pixel * CM_PER_PIXEL);
    }

    public static float pixelToInch(int pixel) {
        // For example, 100 px / 96 ≈ 1.0417, reported as 1.04.
        return round(pixel / _dpi);
    }

    public static float round_one(double value) {
        // Rounds half up to one decimal: 1.25 becomes Math.round(12.5) = 13, which gives 1.3.
        return (float) (Math.round(value * 10) / (double) 10);
    }

    public static float round_two(double value) {
        return (float) (Math.round(value * 100) / (double) 100);
    }

    public static float round(float value) {
        // Float variant of round_two; Math.round on a float yields an int before the division.
        return ((float) Math.round(value * 100)) / 100;
    }

    /**
     * Returns the mode for the property with the given ID.
     *
     * @param id ID of the property
     * @return int mode
     */
    public static int getModeFromID(String id) {
        // Exact, case-sensitive match. id must not be null, since equals is called on it.
        if (id.equals("P_RBLOCK_CELLSPACING") ||
            id.equals("P_RBLOCK_CELLPADDING") ||
            id.equals("P_RCELL_HPADDING") ||
            id.equals("P_RCELL_VPADDING")) {
            return MODE_1PX;
        } else {
            return MODE_4PX;
        }
    }

    /**
     * Return step for value controls
     *
     * @param id ID of a value property for which we want to calculate the step
     * @return step for property with ID - ID
     */
    public static int getStepFromID(String id) {
        if (id.equals("P_RCHART_SCALE_MIN_VALUE") ||
            id.equals("P_RCHART_SCALE_MAX_VALUE")) {
            // The chart scale bounds step by 10; every other property steps by 1.
            return 10;
        }
        return 1;
    }

    public static int getDefaultDPI() {
        return(CPIConstants.DEFAULT_DPI);
    }

    public static float getZoomFactor() {
        // Divides the current DPI by 96, so it is 1.0 while the default DPI is in use. Calling
        // getDpi also triggers lazy DPI initialisation.
        return(getDpi()/getDefaultDPI());
    }
}
