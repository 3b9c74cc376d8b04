/*
 * Supplies the Dutch-locale values for the keys shared with the sibling TPPMessages bundles. These
 * are drop-zone prompts, chart type names, with the _F keys naming chart families, table layout
 * names and summary labels. ResourceBundle.getBundle selects the class for Dutch by its _nl
 * suffix, and ListResourceBundle answers getString from the table below.
 */
package com.torvevia.wp.tpi;

import java.util.ListResourceBundle;

/**
 * Only getContents is overridden; lookup, key enumeration and caching are inherited, and any key
 * not listed is sought in the parent bundle.
 */
public class TPPMessages_nl extends ListResourceBundle
{
	/**
	 * ListResourceBundle reads this table once, on the first lookup, so a null entry would fail
	 * there with NullPointerException.
	 */
	public Object[][] getContents()	{ return contents; }

	/**
	 * Values are plain ASCII, so no escapes are needed. The stacked and percent texts repeat
	 * across the area, line and bar keys: "Verticaal gestapeld" serves all three stacked-vertical
	 * keys. "3D-oppervlak" serves both tpi_3DSURF and tpi_3DVOL, so the value alone does not
	 * identify a chart type. Label values end in a colon with no space before it.
	 */
	static final Object[][] contents =
		{
			{"tpi_DROP_HERE_CROSSTAB","Hier neerzetten om een kruistabel te maken"},
			{"tpi_DROP_HERE_REPLACE","Hier neerzetten om cel te vervangen"},
            {"tpi_DROP_HERE_INSERT","Hier neerzetten om cel in te voegen"},
            {"tpi_DROP_HERE_GROUP","Dimensieobjecten hier neerzetten."},
            {"tpi_DROP_HERE_SERIE","Dimensieobjecten hier plaatsen (optioneel)."},
            {"tpi_DROP_HERE_DATA","Waardeobjecten hier plaatsen."},
			{"tpi_VABSAREA","Verticale absolute waarde"},
			{"tpi_HABSAREA","Horizontale absolute waarde"},	
			{"tpi_VSTACKAREA","Verticaal gestapeld"},
			{"tpi_HSTACKAREA","Horizontaal gestapeld"},
			{"tpi_VPERCAREA","Verticaal procent"},
			{"tpi_HPERCAREA","Horizontaal procent"},
			{"tpi_3DAREA","3D-vlak"},
			{"tpi_3DSURF","3D-oppervlak"},
			{"tpi_VABSLINE","Verticaal gemengd"},
			{"tpi_HABSLINE","Horizontaal gemengd"},
			{"tpi_VSTACKLINE","Verticaal gestapeld"},
			{"tpi_HSTACKLINE","Horizontaal gestapeld"},
			{"tpi_VPERCLINE","Verticaal procent"},
			{"tpi_HPERCLINE","Horizontaal procent"},
			{"tpi_3DLINE","3D-lijn"},
			{"tpi_3DVOL","3D-oppervlak"},
			{"tpi_VCLUSBAR","Verticaal gegroepeerd"},
			{"tpi_HCLUSBAR","Horizontaal gegroepeerd"},
			{"tpi_VSTACKBAR","Verticaal gestapeld"},
			{"tpi_HSTACKBAR","Horizontaal gestapeld"},
			{"tpi_VPERCBAR","Verticaal procent"},
			{"tpi_HPERCBAR","Horizontaal procent"},	
			{"tpi_VLINEBAR","Verticale staaf en lijn"},
			{"tpi_HLINEBAR","Horizontale staaf en lijn"},
			{"tpi_3DBAR","3D-staaf"},
			{"tpi_PIE","2D-cirkel"},
			{"tpi_RING","2D-ring"},
			{"tpi_3DPIE","3D-cirkel"},
			{"tpi_3DRING","3D-ring"},
			{"tpi_RADAR","Radarlijn"},
			{"tpi_POLAR","Polair"},
			{"tpi_ARADAR","Gestapeld radar-vlakdiagram"},
			{"tpi_SCATTER","Spreiding"},
			{"tpi_AREA_F","Vlak"},
			{"tpi_BAR_F","Staaf"},
			{"tpi_LINE_F","Lijn"},
			{"tpi_PIE_F","Cirkel"},
			{"tpi_RADAR_F","Radar"},
			{"tpi_SCATTER_F","Spreiding"},
			
			{"tpi_HTABLE","Horizontale tabel"},
			{"tpi_VTABLE","Verticale tabel"},
			{"tpi_XTABLE","Kruistabel"},
			{"tpi_FORM","Formulier"},
			
			{"tpi_SUM_LABEL","Som:"},
			{"tpi_COUNT_LABEL","Aantal:"},
			{"tpi_AVERAGE_LABEL","Gemiddelde:"},
			{"tpi_MINIMUM_LABEL","Min:"},
			{"tpi_MAXIMUM_LABEL","Max:"},			
			{"tpi_PERCENT_LABEL","Percentage:"}
	};
}
