package com.torvevia.wp.tpi;

import java.util.ListResourceBundle;

/**
 * Simplified Chinese strings, selected for locale zh_CN. If zh_CN is requested without this class,
 * lookup falls back to "zh" and then to the base bundle, not to zh_TW. Keys not listed here fall
 * back the same way.
 */
public class TPPMessages_zh_CN extends ListResourceBundle {

    /**
     * Rows are {key, value} pairs. Keys must match the base bundle, and neither a key nor a value
     * may be null. The *_LABEL values end in a full-width colon, which should be kept for the
     * labels to display consistently. A duplicated key lets the later row override the earlier one
     * without any warning.
     */
    static final Object[][] contents= {
            { "tpi_DROP_HERE_CROSSTAB", "拖放至此位置以创建交叉表" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_DROP_HERE_REPLACE", "拖放至此位置以替换单元格" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_DROP_HERE_INSERT", "拖放至此位置以插入单元格" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_DROP_HERE_GROUP", "将维对象放置到此位置。" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_DROP_HERE_SERIE", "将维对象放置到此位置（可选）。" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_DROP_HERE_DATA", "将度量对象放置到此位置。" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_VABSAREA", "绝对垂直" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_HABSAREA", "绝对水平" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_VSTACKAREA", "垂直堆叠" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_HSTACKAREA", "水平堆叠" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_VPERCAREA", "垂直百分比" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_HPERCAREA", "水平百分比" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_3DAREA", "三维面积图" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_3DSURF", "三维平面" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_VABSLINE", "垂直混合" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_HABSLINE", "水平混合" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_VSTACKLINE", "垂直堆叠" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_HSTACKLINE", "水平堆叠" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_VPERCLINE", "垂直百分比" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_HPERCLINE", "水平百分比" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_3DLINE", "三维线" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_3DVOL", "三维平面" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_VCLUSBAR", "垂直分组" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_HCLUSBAR", "水平分组" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_VSTACKBAR", "垂直堆叠" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_HSTACKBAR", "水平堆叠" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_VPERCBAR", "垂直百分比" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_HPERCBAR", "水平百分比" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_VLINEBAR", "垂直条和线" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_HLINEBAR", "水平条和线" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_3DBAR", "三维条状图" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_PIE", "饼图" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_RING", "圆环图" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_3DPIE", "三维饼图" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_3DRING", "三维圆环图" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_RADAR", "雷达线图" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_POLAR", "柱状图" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_ARADAR", "堆叠面积雷达图" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_SCATTER", "散点图" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_AREA_F", "面积图" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_BAR_F", "条状图" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_LINE_F", "折线图" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_PIE_F", "饼图" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_RADAR_F", "雷达图" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_SCATTER_F", "散点图" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_HTABLE", "水平表" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_VTABLE", "垂直表" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_XTABLE", "交叉表" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_FORM", "表单" }, //$NON-NLS-1$ //$NON-NLS-2$

            { "tpi_SUM_LABEL", "总和：" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_COUNT_LABEL", "计数：" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_AVERAGE_LABEL", "平均值：" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_MINIMUM_LABEL", "最小值：" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_MAXIMUM_LABEL", "最大值：" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_PERCENT_LABEL", "百分比：" } //$NON-NLS-1$ //$NON-NLS-2$

    };

    /**
     * Called once by ListResourceBundle to fill its cached lookup. Edits made to the array after
     * that point are not seen by lookups that were already served.
     */
    public Object[][]  getContents() {
        return contents;
    }

}
