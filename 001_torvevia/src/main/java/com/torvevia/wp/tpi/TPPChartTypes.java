/*
 * Builds and holds a fixed table of 33 chart type entries, grouped by family into contiguous index
 * ranges: bar, line, area, pie and special. The table is built lazily by init on first use by any
 * lookup. resetLocale drops the table so the next init rebuilds every entry with descriptions from
 * the current resources, and the factory calls resetLocale then init on each locale change.
 * Lookups work by index, by XML name plus orientation, or by a family's index range. Subclasses
 * can change the entries by overriding createChartType.
 */
package com.torvevia.wp.tpi;

import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

/**
 * A store for all the various graphs used by TPP.  Contains the mapping of graph name
 * to graph type and graph description.
 *
 */
public class TPPChartTypes implements DBGTraceable
{
    /**
     * Null until init runs, and null again after resetLocale. Each lookup method checks it before
     * use.
     */
    private TPPChartType[] _charts = null;
    /**
     * One debug ID per class, taken once when the class loads and passed to the log calls.
     */
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(TPPChartTypes.class);
    public int getDebugClassID()
    {
        return DBG_CLASS_ID;
    }

    public void resetLocale()
    {
        _charts = null;
    }

    public void init()
     {

        // A second call while the table exists only logs and keeps the existing entries, so call
        // resetLocale first to rebuild.
        if(_charts != null)
        {
            DBGMain.log(2, this, "TPPChartTypes init called twice",null);
        }
        else
        {

            DBGMain.log(5, this, "init", null);
            // The array size and the index layout below must stay in step with the hard-coded
            // ranges in getFirstChart and getLastChart.
            _charts = new TPPChartType[33];

            // Bar Charts
            _charts[0] = createChartType(0, 10, false, "clustbar", "tpi_VCLUSBAR", false);
            _charts[1] = createChartType(0, 10, true, "clustbar", "tpi_HCLUSBAR", false);
            _charts[2] = createChartType(0, 11, false, "stackbar", "tpi_VSTACKBAR", false);
            _charts[3] = createChartType(0, 11, true, "stackbar", "tpi_HSTACKBAR", false);
            _charts[4] = createChartType(0, 13, false, "percentbar", "tpi_VPERCBAR", false);
            _charts[5] = createChartType(0, 13, true, "percentbar", "tpi_HPERCBAR", false);
            _charts[6] = createChartType(0, 14, false, "3dbar", "tpi_3DBAR", true);

            // Entries 7 and 8 use family 1 but sit inside the bar range 0..8 that getLastChart
            // returns. They override the default Z axis type, Z sort axis and table dimension
            // axis.
            _charts[7] = createChartType(1, 12, false, "linebar", "tpi_VLINEBAR", false);
            _charts[7].setZAxisType(4);
            _charts[7].setZAxisSortAxis(1);
            _charts[7].setXTableDimensionAxis(1);
            _charts[8] = createChartType(1, 12, true, "linebar", "tpi_HLINEBAR", false);
            _charts[8].setZAxisType(4);
            _charts[8].setZAxisSortAxis(1);
            _charts[8].setXTableDimensionAxis(1);

            // Line Charts
            _charts[9] = createChartType(1, 5, false, "mixedline", "tpi_VABSLINE", false);
            _charts[10] = createChartType(1, 5, true, "mixedline", "tpi_HABSLINE", false);
            _charts[11] = createChartType(1, 6, false, "stackline", "tpi_VSTACKLINE", false);
            _charts[12] = createChartType(1, 6, true, "stackline", "tpi_HSTACKLINE", false);
            _charts[13] = createChartType(1, 7, false, "percentline", "tpi_VPERCLINE", false);
            _charts[14] = createChartType(1, 7, true, "percentline", "tpi_HPERCLINE", false);
            _charts[15] = createChartType(1, 8, false, "3dline", "tpi_3DLINE", true);
            _charts[16] = createChartType(1, 9, false, "3dsurf", "tpi_3DSURF", true);

            //	Area Charts
            _charts[17] = createChartType(2, 0, false, "absarea", "tpi_VABSAREA", false);
            _charts[18] = createChartType(2, 0, true, "absarea", "tpi_HABSAREA", false);
            _charts[19] = createChartType(2, 1, false, "stackarea", "tpi_VSTACKAREA", false);
            _charts[20] = createChartType(2, 1, true, "stackarea", "tpi_HSTACKAREA", false);
            _charts[21] = createChartType(2, 2, false, "percentarea", "tpi_VPERCAREA", false);
            _charts[22] = createChartType(2, 2, true, "percentarea", "tpi_HPERCAREA", false);
            _charts[23] = createChartType(2, 3, false, "3darea", "tpi_3DAREA", true);
            _charts[24] = createChartType(2, 4, false, "3dvol", "tpi_3DVOL", true);

            //	Pie Charts
            _charts[25] = createChartType(3, 15, true, "2dpie", "tpi_PIE", false);
            _charts[25].setZAxisType(0);
            _charts[26] = createChartType(3, 16, false, "2dringpie", "tpi_RING", false);
            _charts[26].setZAxisType(0);
            // The 3D pies are built with the 3D flag false and get only the 3D look.
            _charts[27] =	createChartType(3, 17, true, "3dpie", "tpi_3DPIE", false);
            _charts[27].set3DLook(true);
            _charts[27].setZAxisType(0);
            _charts[28] = createChartType(3, 18, false, "3dringpie", "tpi_3DRING", false);
            _charts[28].set3DLook(true);
            _charts[28].setZAxisType(0);

            //	Special Charts
            _charts[29] = createChartType(4, 19, false, "radarline", "tpi_RADAR", false);
            _charts[30] = createChartType(4, 20, false, "stackradar", "tpi_ARADAR", false);
            _charts[31] = createChartType(4, 21, false, "polar", "tpi_POLAR", false);
            // Polar and scatter set the Y and Z sort axes and the table dimension axis to 2
            // instead of the defaults.
            _charts[31].setZAxisType(4);
            _charts[31].setZAxisSortAxis(2);
            _charts[31].setYAxisSortAxis(2);
            _charts[31].setXTableDimensionAxis(2);
            _charts[32] = createChartType(4, 22, false, "xyscatter", "tpi_SCATTER", false);
            _charts[32].setZAxisType(4);
            _charts[32].setZAxisSortAxis(2);
            _charts[32].setYAxisSortAxis(2);
            _charts[32].setXTableDimensionAxis(2);

        } //if
    }

    public TPPChartType retrieveByXmlTag(String xmlTag, String orientation)
    {
        // A null tag returns null without building the table.
        if (xmlTag == null)
            return null;

        // Only the exact string "horizontal" selects horizontal; null or any other value means
        // vertical.
        boolean horiz = orientation != null && orientation.equals("horizontal");
        if (_charts == null)
            init();

        for (int i = 0; i < _charts.length; ++i)
        {
            TPPChartType chartType = _charts[i];
            // Both name and orientation must match. For example, ("clustbar", "horizontal")
            // returns entry 1 and ("clustbar", null) returns entry 0, and with no match the method
            // returns null.
            if (chartType.getXmlName().compareTo(xmlTag) == 0 &&
                chartType.isHorizontal() == horiz)
            {
                return chartType;
            }
        }
        return null;
    }

    public TPPChartType getChart(int position)
    {
        if (_charts == null)
            init();

        // No range check: a position outside 0..32 makes the array access throw.
        return _charts[position];
    }

    public int getFirstChart(int chartFamily)
    {
        if (_charts == null)
            init();

        // The start indexes are hard-coded and do not read the table. An unknown family starts at
        // 0.
        switch (chartFamily)
        {
            case 0		:  return 0;
            case 1		:  return 9;
            case 2		:  return 17;
            case 3		:  return 25;
            case 4		:  return 29;
            default		:  return 0;
        }
    }

    public int getLastChart(int chartFamily)
    {
        if (_charts == null)
            init();

        // An unknown family ends at 32, so together with getFirstChart it spans the whole table.
        switch (chartFamily)
        {
            case 0		:  return 8;
            case 1		:  return 16;
            case 2		:  return 24;
            case 3		:  return 28;
            case 4		:  return 32;
            default		:  return 32;
        }
    }

    /**
     * Hook called for every entry that init builds. A subclass override can return a subclass of
     * TPPChartType.
     */
    protected TPPChartType createChartType(int family, int form, boolean horiz, String xml, String descripKey, boolean is3D)
    {
        return new TPPChartType(family, form, horiz, xml, descripKey, is3D);
    }
}
