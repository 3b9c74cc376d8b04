/*
 * German translations of the same keys as the base bundle. getBundle selects this class for German
 * locales such as de_DE or de_AT when no more specific class exists. Any key missing here is
 * looked up in the base TPPMessages.
 */
package com.torvevia.wp.tpi;

import java.util.ListResourceBundle;

/**
 * ResourceBundle matches the _de suffix against the locale's language code, so a German locale
 * would get default-locale or base text if this class were renamed.
 */
public class TPPMessages_de extends ListResourceBundle 
{
    /**
     * ListResourceBundle calls this on the first lookup or key listing and caches the map it
     * builds, so later lookups do not call it again.
     */
    public Object[][] getContents() 
    {
        return contents;
    }

    /**
     * javac reads umlauts such as those in "Fläche" and "einfügen" using the source encoding, so
     * compiling with a different encoding garbles them. Unlike the English rows, the drop-target
     * hints here end without a period. Some chart names are also told apart where English repeats
     * one, e.g. tpi_3DVOL reads "3D-Volumen" and tpi_3DSURF reads "3D-Oberfläche".
     */
    static final Object[][] contents = 
    {
    	// Translatable common messages  
        {"tpi_DROP_HERE_CROSSTAB", "Hier ablegen, um eine Kreuztabelle zu erstellen"},
        {"tpi_DROP_HERE_REPLACE", "Hier ablegen, um die Zelle zu ersetzen"},
        {"tpi_DROP_HERE_INSERT", "Hier ablegen, um eine Zelle einzufügen"},
        {"tpi_DROP_HERE_GROUP","Dimensionsobjekte hier ablegen"},
        {"tpi_DROP_HERE_SERIE","Dimensionsobjekte hier ablegen (optional)"},
        {"tpi_DROP_HERE_DATA","Kennzahlen hier ablegen"},

        // Translatable Chart generic messages             
        {"tpi_VABSAREA", "Vert. absolute Fläche"},
        {"tpi_HABSAREA", "Horiz. absolute Fläche"},
        {"tpi_VSTACKAREA", "Vert. gestapelte Fläche"},
        {"tpi_HSTACKAREA", "Horiz. gestapelte Fläche"},
        {"tpi_VPERCAREA", "Vert. 100%-Fläche"},
        {"tpi_HPERCAREA", "Horiz. 100%-Fläche"},
        {"tpi_3DAREA", "3D-Fläche"},
        {"tpi_3DSURF", "3D-Oberfläche"},
        {"tpi_VABSLINE", "Vert. absolute Linien"},
        {"tpi_HABSLINE", "Horiz. absolute Linien"},
        {"tpi_VSTACKLINE", "Vert. gestapelte Linien"},
        {"tpi_HSTACKLINE", "Horiz. gestapelte Linien"},
        {"tpi_VPERCLINE", "Vert. 100%-Linien"},
        {"tpi_HPERCLINE", "Horiz. 100%-Linien"},
        {"tpi_3DLINE", "3D-Linien"},
        {"tpi_3DVOL", "3D-Volumen"},
        {"tpi_VCLUSBAR", "Vert. gruppierte Balken"},
        {"tpi_HCLUSBAR", "Horiz. gruppierte Balken"},
        {"tpi_VSTACKBAR", "Vert. gestapelte Balken"},
        {"tpi_HSTACKBAR", "Horiz. gestapelte Balken"},
        {"tpi_VPERCBAR", "Vert. 100%-Balken"},
        {"tpi_HPERCBAR", "Horiz. 100%-Balken"},
        {"tpi_VLINEBAR", "Vertikale Balken und Linien"},
        {"tpi_HLINEBAR", "Horizontale Balken und Linien"},
        {"tpi_3DBAR", "3D-Balken"},
        {"tpi_PIE", "2D-Kreis"},
        {"tpi_RING", "2D-Ring"},
        {"tpi_3DPIE", "3D-Kreis"},
        {"tpi_3DRING", "3D-Ring"},
        {"tpi_RADAR", "Netzlinien"},
        {"tpi_POLAR", "Netzdiagramm"},
        {"tpi_ARADAR", "Netzfläche"},
        {"tpi_SCATTER", "XY-Punkte"},                     

        // Translatable Chart families 
        {"tpi_AREA_F", "Fläche"},
        {"tpi_BAR_F",  "Balken"},
        {"tpi_LINE_F", "Linien"},
        {"tpi_PIE_F",  "Kreis"},
        {"tpi_RADAR_F","Netz"},
        {"tpi_SCATTER_F","Punkte"},
        
        // Translatable table generic messages             
        {"tpi_HTABLE","Horizontale Tabelle"},
        {"tpi_VTABLE","Vertikale Tabelle"},
        {"tpi_XTABLE","Kreuztabelle"},
        {"tpi_FORM","Formular"},

        // Summary operators
        {"tpi_SUM_LABEL","Summe:"},
        {"tpi_COUNT_LABEL","Anzahl:"},
        {"tpi_AVERAGE_LABEL","Durchschnitt:"},
        {"tpi_MINIMUM_LABEL","Min:"},
        {"tpi_MAXIMUM_LABEL","Max:"},
        {"tpi_PERCENT_LABEL","Prozent:"}
    };
}
