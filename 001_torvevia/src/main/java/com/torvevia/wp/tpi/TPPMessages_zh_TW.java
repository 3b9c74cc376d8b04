package com.torvevia.wp.tpi;

import java.util.ListResourceBundle;

/**
 * Traditional Chinese strings, selected for locale zh_TW. Missing keys fall back through "zh" to
 * the base bundle, never to zh_CN, so a key added elsewhere must also be added here to stay
 * localized.
 */
public class TPPMessages_zh_TW extends ListResourceBundle {

    /**
     * Rows are {key, value} pairs. Null keys or values make ListResourceBundle throw when it
     * loads. Duplicate keys resolve to the last row. Keep the full-width colon on the *_LABEL
     * values.
     */
    static final Object[][] contents= {
            { "tpi_DROP_HERE_CROSSTAB", "在這裡放下以建立交叉表" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_DROP_HERE_REPLACE", "在這裡放下以置換儲存格" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_DROP_HERE_INSERT", "在這裡放下以插入儲存格" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_DROP_HERE_GROUP", "在這裡放置維度物件。" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_DROP_HERE_SERIE", "在這裡放置維度物件 (選擇性)。" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_DROP_HERE_DATA", "在這裡放置計量物件。" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_VABSAREA", "垂直絕對值" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_HABSAREA", "水平絕對值" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_VSTACKAREA", "垂直堆疊" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_HSTACKAREA", "水平堆疊" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_VPERCAREA", "垂直百分比" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_HPERCAREA", "水平百分比" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_3DAREA", "立體區域" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_3DSURF", "立體平面" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_VABSLINE", "垂直混合" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_HABSLINE", "水平混合" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_VSTACKLINE", "垂直堆疊" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_HSTACKLINE", "水平堆疊" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_VPERCLINE", "垂直百分比" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_HPERCLINE", "水平百分比" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_3DLINE", "立體線條" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_3DVOL", "立體平面" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_VCLUSBAR", "垂直群組" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_HCLUSBAR", "水平群組" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_VSTACKBAR", "垂直堆疊" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_HSTACKBAR", "水平堆疊" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_VPERCBAR", "垂直百分比" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_HPERCBAR", "水平百分比" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_VLINEBAR", "垂直列與線" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_HLINEBAR", "水平列與線" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_3DBAR", "立體柱線" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_PIE", "圓形圖" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_RING", "圓圈圖" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_3DPIE", "立體圓形圖" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_3DRING", "立體圓圈圖" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_RADAR", "雷達線" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_POLAR", "磁極線" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_ARADAR", "堆疊區域雷達圖" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_SCATTER", "散佈圖" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_AREA_F", "區域圖" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_BAR_F", "柱線圖" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_LINE_F", "線條" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_PIE_F", "圓形圖" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_RADAR_F", "雷達圖" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_SCATTER_F", "散佈圖" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_HTABLE", "水平表格" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_VTABLE", "垂直表格" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_XTABLE", "交叉表" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_FORM", "表單" }, //$NON-NLS-1$ //$NON-NLS-2$

            { "tpi_SUM_LABEL", "總和：" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_COUNT_LABEL", "計數：" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_AVERAGE_LABEL", "平均值：" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_MINIMUM_LABEL", "最小值：" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_MAXIMUM_LABEL", "最大值：" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_PERCENT_LABEL", "百分比：" } //$NON-NLS-1$ //$NON-NLS-2$

    };

    /**
     * Read once by ListResourceBundle and cached, so the same array backs every lookup served from
     * this bundle.
     */
    public Object[][]  getContents() {
        return contents;
    }

}
