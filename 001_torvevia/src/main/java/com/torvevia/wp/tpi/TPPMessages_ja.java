/*
 * Supplies the Japanese-locale values for the keys shared by the sibling TPPMessages bundles.
 * ResourceBundle.getBundle selects this class for a Japanese locale through its _ja suffix.
 * ListResourceBundle then calls getContents to build its lookup table, and getString returns the
 * value paired with the requested key. Keys not listed here are looked up in the parent bundle, if
 * one is set.
 */
package com.torvevia.wp.tpi;

import java.util.ListResourceBundle;

/**
 * Extending ListResourceBundle means the class only supplies the key/value table; key enumeration,
 * caching and parent fallback all come from the superclass.
 */
public class TPPMessages_ja extends ListResourceBundle
{
	/**
	 * Returns the static table itself. ListResourceBundle reads it when the first lookup happens,
	 * so a null key or value in it would raise NullPointerException at that moment rather than
	 * when the class loads.
	 */
	public Object[][] getContents()	{ return contents; }

	static final Object[][] contents =
		{
			{"tpi_DROP_HERE_CROSSTAB","\u3053\u3053\u306b\u30c9\u30ed\u30c3\u30d7\u3057\u3066\u30af\u30ed\u30b9\u30bf\u30d6\u3092\u4f5c\u6210"},
			{"tpi_DROP_HERE_REPLACE","\u3053\u3053\u306b\u30c9\u30ed\u30c3\u30d7\u3057\u3066\u30bb\u30eb\u3092\u7f6e\u63db"},
            {"tpi_DROP_HERE_INSERT","\u3053\u3053\u306b\u30c9\u30ed\u30c3\u30d7\u3057\u3066\u30bb\u30eb\u3092\u633f\u5165"},
            {"tpi_DROP_HERE_GROUP","\u3053\u3053\u306b\u5206\u6790\u8981\u7d20\u30aa\u30d6\u30b8\u30a7\u30af\u30c8\u3092\u914d\u7f6e\u3057\u307e\u3059\u3002"},
            {"tpi_DROP_HERE_SERIE","\u3053\u3053\u306b\u5206\u6790\u8981\u7d20\u30aa\u30d6\u30b8\u30a7\u30af\u30c8\u3092\u914d\u7f6e\u3057\u307e\u3059\u3002(\u30aa\u30d7\u30b7\u30e7\u30f3)"},
            {"tpi_DROP_HERE_DATA","\u3053\u3053\u306b\u8a08\u6570\u30aa\u30d6\u30b8\u30a7\u30af\u30c8\u3092\u914d\u7f6e\u3057\u307e\u3059\u3002"},
			{"tpi_VABSAREA","\u7d76\u5bfe (\u7e26)"},
			{"tpi_HABSAREA","\u7d76\u5bfe (\u6a2a)"},	
			{"tpi_VSTACKAREA","\u7a4d\u307f\u4e0a\u3052 (\u7e26)"},
			{"tpi_HSTACKAREA","\u7a4d\u307f\u4e0a\u3052 (\u6a2a)"},
			{"tpi_VPERCAREA","\u30d1\u30fc\u30bb\u30f3\u30c8 (\u7e26)"},
			{"tpi_HPERCAREA","\u30d1\u30fc\u30bb\u30f3\u30c8 (\u6a2a)"},
			{"tpi_3DAREA","\u7acb\u4f53\u9762"},
			{"tpi_3DSURF","\u7acb\u4f53\u7b49\u9ad8\u7dda"},
			{"tpi_VABSLINE","\u6df7\u5728 (\u7e26)"},
			{"tpi_HABSLINE","\u6df7\u5728 (\u6a2a)"},
			{"tpi_VSTACKLINE","\u7a4d\u307f\u4e0a\u3052 (\u7e26)"},
			{"tpi_HSTACKLINE","\u7a4d\u307f\u4e0a\u3052 (\u6a2a)"},
			{"tpi_VPERCLINE","\u30d1\u30fc\u30bb\u30f3\u30c8 (\u7e26)"},
			{"tpi_HPERCLINE","\u30d1\u30fc\u30bb\u30f3\u30c8 (\u6a2a)"},
			{"tpi_3DLINE","\u7acb\u4f53\u6298\u308c\u7dda"},
			{"tpi_3DVOL","\u7acb\u4f53\u7b49\u9ad8\u7dda"},
			{"tpi_VCLUSBAR","\u30b0\u30eb\u30fc\u30d7\u5316 (\u7e26)"},
			{"tpi_HCLUSBAR","\u30b0\u30eb\u30fc\u30d7\u5316 (\u6a2a)"},
			{"tpi_VSTACKBAR","\u7a4d\u307f\u4e0a\u3052 (\u7e26)"},
			{"tpi_HSTACKBAR","\u7a4d\u307f\u4e0a\u3052 (\u6a2a)"},
			{"tpi_VPERCBAR","\u30d1\u30fc\u30bb\u30f3\u30c8 (\u7e26)"},
			{"tpi_HPERCBAR","\u30d1\u30fc\u30bb\u30f3\u30c8 (\u6a2a)"},	
			{"tpi_VLINEBAR","\u5782\u76f4\u68d2\u3068\u6298\u308c\u7dda"},
			{"tpi_HLINEBAR","\u6c34\u5e73\u68d2\u3068\u6298\u308c\u7dda"},
			{"tpi_3DBAR","\u7acb\u4f53\u68d2"},
			{"tpi_PIE","\u5186"},
			{"tpi_RING","\u30c9\u30fc\u30ca\u30c4\u578b"},
			{"tpi_3DPIE","\u7acb\u4f53\u5186"},
			{"tpi_3DRING","\u7acb\u4f53\u30c9\u30fc\u30ca\u30c4\u578b"},
			{"tpi_RADAR","\u30ec\u30fc\u30c0\u30fc\u7dda"},
			{"tpi_POLAR","\u6975\u7dda"},
			{"tpi_ARADAR","\u7a4d\u307f\u4e0a\u3052\u9762\u30ec\u30fc\u30c0\u30fc"},
			{"tpi_SCATTER","\u6563\u5e03\u56f3"},
			{"tpi_AREA_F","\u9762\u30c1\u30e3\u30fc\u30c8"},
			{"tpi_BAR_F","\u68d2\u30c1\u30e3\u30fc\u30c8"},
			{"tpi_LINE_F","\u6298\u308c\u7dda\u30c1\u30e3\u30fc\u30c8"},
			{"tpi_PIE_F","\u5186\u30c1\u30e3\u30fc\u30c8"},
			{"tpi_RADAR_F","\u30ec\u30fc\u30c0\u30fc \u30c1\u30e3\u30fc\u30c8"},
			{"tpi_SCATTER_F","\u6563\u5e03\u56f3"},
			
			{"tpi_HTABLE","\u6c34\u5e73"},
			{"tpi_VTABLE","\u5782\u76f4"},
			{"tpi_XTABLE","\u30af\u30ed\u30b9\u30bf\u30d6"},
			{"tpi_FORM","\u30d5\u30a9\u30fc\u30e0"},
			
			{"tpi_SUM_LABEL","\u5408\u8a08 :"},
			{"tpi_COUNT_LABEL","\u4ef6\u6570 :"},
			{"tpi_AVERAGE_LABEL","\u5e73\u5747 :"},
			{"tpi_MINIMUM_LABEL","\u6700\u5c0f :"},
			{"tpi_MAXIMUM_LABEL","\u6700\u5927 :"},			
			{"tpi_PERCENT_LABEL","\u30d1\u30fc\u30bb\u30f3\u30c6\u30fc\u30b8 :"}
	};
}
