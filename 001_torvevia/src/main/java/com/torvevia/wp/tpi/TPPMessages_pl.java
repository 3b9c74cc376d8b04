/*
 * Supplies the Polish-locale values for the keys shared with the sibling TPPMessages bundles.
 * ResourceBundle.getBundle selects the class by its _pl suffix, and ListResourceBundle answers
 * getString from the table below. Keys not listed here fall back to the parent bundle, if one is
 * set.
 */
package com.torvevia.wp.tpi;

import java.util.ListResourceBundle;

/**
 * Only getContents is overridden; lookup, key enumeration and caching are inherited from
 * ListResourceBundle.
 */
public class TPPMessages_pl extends ListResourceBundle
{
	/**
	 * Returns the static table directly. The superclass reads it once, on the first lookup, rather
	 * than on every call, so a null key or value would fail there with NullPointerException.
	 */
	public Object[][] getContents()	{ return contents; }

	
	static final Object[][] contents =
		{
			{"tpi_DROP_HERE_CROSSTAB","Upu\u015b\u0107 tutaj, aby utworzy\u0107 macierz"},
			{"tpi_DROP_HERE_REPLACE","Upu\u015b\u0107 tutaj, aby zast\u0105pi\u0107 kom\u00f3rk\u0119"},
            {"tpi_DROP_HERE_INSERT","Upu\u015b\u0107 tutaj, aby wstawi\u0107 kom\u00f3rk\u0119"},
            {"tpi_DROP_HERE_GROUP","Umie\u015b\u0107 tutaj obiekty wymiar\u00f3w."},
            {"tpi_DROP_HERE_SERIE","Umie\u015b\u0107 tutaj obiekty wymiar\u00f3w (opcjonalnie)."},
            {"tpi_DROP_HERE_DATA","Umie\u015b\u0107 tutaj obiekty miar."},
			{"tpi_VABSAREA","Bezwzgl\u0119dny w pionie"},
			{"tpi_HABSAREA","Bezwzgl\u0119dny w poziomie"},	
			{"tpi_VSTACKAREA","Stosowy w pionie"},
			{"tpi_HSTACKAREA","Stosowy w poziomie"},
			{"tpi_VPERCAREA","Procentowy w pionie"},
			{"tpi_HPERCAREA","Procentowy w poziomie"},
			{"tpi_3DAREA","Obszar 3-W"},
			{"tpi_3DSURF","Powierzchnia 3-W"},
			{"tpi_VABSLINE","Mieszany w pionie"},
			{"tpi_HABSLINE","Mieszany w poziomie"},
			{"tpi_VSTACKLINE","Stosowy w pionie"},
			{"tpi_HSTACKLINE","Stosowy w poziomie"},
			{"tpi_VPERCLINE","Procentowy w pionie"},
			{"tpi_HPERCLINE","Procentowy w poziomie"},
			{"tpi_3DLINE","Linia 3-W"},
			{"tpi_3DVOL","Powierzchnia 3-W"},
			{"tpi_VCLUSBAR","Grupowany w pionie"},
			{"tpi_HCLUSBAR","Grupowany w poziomie"},
			{"tpi_VSTACKBAR","Stosowy w pionie"},
			{"tpi_HSTACKBAR","Stosowy w poziomie"},
			{"tpi_VPERCBAR","Procentowy w pionie"},
			{"tpi_HPERCBAR","Procentowy w poziomie"},	
			{"tpi_VLINEBAR","Slupkowy z linii w pionie"},
			{"tpi_HLINEBAR","Slupkowy z linii w poziomie"},
			{"tpi_3DBAR","Slupkowy 3-W"},
			{"tpi_PIE","Ko\u0142owy"},
			{"tpi_RING","Pier\u015bcieniowy"},
			{"tpi_3DPIE","Ko\u0142o 3-W"},
			{"tpi_3DRING","Pier\u015bcie\u0144 3-W"},
			{"tpi_RADAR","Linia radarowa"},
			{"tpi_POLAR","Polarny"},
			{"tpi_ARADAR","Stosowy - radar obszaru"},
			{"tpi_SCATTER","Punktowy"},
			{"tpi_AREA_F","Obszar"},
			{"tpi_BAR_F","Slupkowy"},
			{"tpi_LINE_F","Linia"},
			{"tpi_PIE_F","Ko\u0142owy"},
			{"tpi_RADAR_F","Radarowy"},
			{"tpi_SCATTER_F","Punktowy"},
			
			{"tpi_HTABLE","Tabela w poziomie"},
			{"tpi_VTABLE","Tabela w pionie"},
			{"tpi_XTABLE","Macierz"},
			{"tpi_FORM","Formularz"},
			
			{"tpi_SUM_LABEL","Suma:"},
			{"tpi_COUNT_LABEL","Liczba:"},
			{"tpi_AVERAGE_LABEL","\u015arednia:"},
			{"tpi_MINIMUM_LABEL","Minimum:"},
			{"tpi_MAXIMUM_LABEL","Maksimum:"},			
			{"tpi_PERCENT_LABEL","Procent:"}
	};
}
