/*
 * Supplies the Korean-locale values for the keys shared with the sibling TPPMessages bundles.
 * ResourceBundle.getBundle picks this class by its _ko suffix, and ListResourceBundle serves
 * lookups from the table below, sending unlisted keys to the parent bundle, if one is set.
 */
package com.torvevia.wp.tpi;

import java.util.ListResourceBundle;

public class TPPMessages_ko extends ListResourceBundle
{
	/**
	 * Hands the static table to ListResourceBundle, which loads it into its lookup map on first
	 * use.
	 */
	public Object[][] getContents()	{ return contents; }

	/**
	 * The Hangul here is literal rather than escaped, so this file must be compiled with a source
	 * encoding that covers it, such as UTF-8, or the values are read wrongly. tpi_PIE and
	 * tpi_PIE_F share one value, as do tpi_SCATTER and tpi_SCATTER_F, and tpi_3DSURF and
	 * tpi_3DVOL. Label values end in a colon with no space before it.
	 */
	static final Object[][] contents =
		{
			{"tpi_DROP_HERE_CROSSTAB","크로스탭을 만들려면 여기에 끌어다 놓으십시오."},
            {"tpi_DROP_HERE_REPLACE","셀을 바꾸려면 여기에 끌어다 놓으십시오."},
            {"tpi_DROP_HERE_INSERT","셀을 삽입하려면 여기에 끌어다 놓으십시오."},
            {"tpi_DROP_HERE_GROUP","차원 개체를 여기에 넣으십시오."},
            {"tpi_DROP_HERE_SERIE","차원 개체를 여기에 넣으십시오(옵션)."},
            {"tpi_DROP_HERE_DATA","계수 개체를 여기에 넣으십시오."},
			{"tpi_VABSAREA","세로 절대 영역형"},
			{"tpi_HABSAREA","가로 절대 영역형"},	
			{"tpi_VSTACKAREA","누적 세로 영역형"},
			{"tpi_HSTACKAREA","누적 가로 영역형"},
			{"tpi_VPERCAREA","100% 기준 세로 영역형"},
			{"tpi_HPERCAREA","100% 기준 가로 영역형"},
			{"tpi_3DAREA","3차원 영역형"},
			{"tpi_3DSURF","3차원 표면형"},
			{"tpi_VABSLINE","세로 절대 꺾은선형"},
			{"tpi_HABSLINE","가로 절대 꺾은선형"},
			{"tpi_VSTACKLINE","누적 세로 꺾은선형"},
			{"tpi_HSTACKLINE","누적 가로 꺾은선형"},
			{"tpi_VPERCLINE","100% 기준 세로 꺾은선형"},
			{"tpi_HPERCLINE","100% 기준 가로 꺾은선형"},
			{"tpi_3DLINE","3차원 꺾은선형"},
			{"tpi_3DVOL","3차원 표면형"},
			{"tpi_VCLUSBAR","묶은 세로 막대형"},
			{"tpi_HCLUSBAR","묶은 가로 막대형"},
			{"tpi_VSTACKBAR","누적 세로 막대형"},
			{"tpi_HSTACKBAR","누적 가로 막대형"},
			{"tpi_VPERCBAR","100% 기준 세로 막대형"},
			{"tpi_HPERCBAR", "100% 기준 가로 막대형"},
			{"tpi_VLINEBAR", "세로 막대 및 꺾은선형"},
			{"tpi_HLINEBAR","가로 막대 및 꺾은선형"},
			{"tpi_3DBAR","3차원 막대형"},
			{"tpi_PIE","원형"},
			{"tpi_RING","도넛형"},
			{"tpi_3DPIE","3차원 원형"},
			{"tpi_3DRING","3차원 도넛형"},
			{"tpi_RADAR","방사 꺾은선형"},
			{"tpi_POLAR","극선형"},
			{"tpi_ARADAR","누적 영역 방사형"},
			{"tpi_SCATTER","분산형"},
			{"tpi_AREA_F", "영역형"},
			{"tpi_BAR_F", "막대형"},
			{"tpi_LINE_F", "꺾은선형"},
			{"tpi_PIE_F", "원형"},
			{"tpi_RADAR_F", "방사형"},
			{"tpi_SCATTER_F", "분산형"},
			
			{"tpi_HTABLE","가로 테이블"},
			{"tpi_VTABLE","세로 테이블"},
			{"tpi_XTABLE","크로스탭"},
			{"tpi_FORM","양식"},
			
			{"tpi_SUM_LABEL","합계:"},
			{"tpi_COUNT_LABEL","개수:"},
			{"tpi_AVERAGE_LABEL","평균:"},
			{"tpi_MINIMUM_LABEL","최소:"},
			{"tpi_MAXIMUM_LABEL","최대:"},			
			{"tpi_PERCENT_LABEL","백분율:"}
	};
}
