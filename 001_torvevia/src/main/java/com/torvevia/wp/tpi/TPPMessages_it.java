/*
 * Italian translations of the base bundle's keys. getBundle chooses this class for locales whose
 * language is it, such as it_IT or it_CH, when no more specific class exists. Keys absent here are
 * answered by the parent TPPMessages in English.
 */
package com.torvevia.wp.tpi;

import java.util.ListResourceBundle;

/**
 * The _it suffix links this class to Italian locales; without it getBundle would fall back to the
 * default-locale or base class.
 */
public class TPPMessages_it extends ListResourceBundle 
{
    /**
     * ListResourceBundle calls this the first time a key is requested or listed and keeps the
     * resulting map, so the array is read once per bundle instance.
     */
    public Object[][] getContents() 
    {
        return contents;
    }

    /**
     * The drop-target hints end in a period, including those the base text ends without one. The
     * grouped bar types are phrased as negations, e.g. tpi_VCLUSBAR reads "Non in pila verticale".
     * The bar family is named "Istogramma", so tpi_BAR_F and tpi_3DBAR both use that word. Every
     * summary label keeps its trailing colon, matching the base rows.
     */
    static final Object[][] contents = 
    {
    	// Translatable common messages  
        {"tpi_DROP_HERE_CROSSTAB", "Rilasciare qui per creare una tabella a campi incrociati."},
        {"tpi_DROP_HERE_REPLACE", "Rilasciare qui per sostituire la cella."},
        {"tpi_DROP_HERE_INSERT", "Rilasciare qui per inserire una cella."},
        {"tpi_DROP_HERE_GROUP","Porre qui oggetti dimensione."},
        {"tpi_DROP_HERE_SERIE","Porre qui oggetti dimensione (opzionale)."},
        {"tpi_DROP_HERE_DATA","Porre qui oggetti indicatore."},

        // Translatable Chart generic messages             
        {"tpi_VABSAREA", "Assoluto verticale"},
        {"tpi_HABSAREA", "Assoluto orizzontale"},
        {"tpi_VSTACKAREA", "In pila verticale"},
        {"tpi_HSTACKAREA", "In pila orizzontale"},
        {"tpi_VPERCAREA", "100% verticale"},
        {"tpi_HPERCAREA", "100% orizzontale"},
        {"tpi_3DAREA", "Area 3D"},
        {"tpi_3DSURF", "Superficie 3D"},
        {"tpi_VABSLINE", "Misto verticale"},
        {"tpi_HABSLINE", "Misto orizzontale"},
        {"tpi_VSTACKLINE", "In pila verticale"},
        {"tpi_HSTACKLINE", "In pila orizzontale"},
        {"tpi_VPERCLINE", "100% verticale"},
        {"tpi_HPERCLINE", "100% orizzontale"},
        {"tpi_3DLINE", "Linee 3D"},
        {"tpi_3DVOL", "Superficie 3D"},
        {"tpi_VCLUSBAR", "Non in pila verticale"},
        {"tpi_HCLUSBAR", "Non in pila orizzontale"},
        {"tpi_VSTACKBAR", "In pila verticale"},
        {"tpi_HSTACKBAR", "In pila orizzontale"},
        {"tpi_VPERCBAR", "100% verticale"},
        {"tpi_HPERCBAR", "100% orizzontale"},
        {"tpi_VLINEBAR", "Linee e barre verticali"},
        {"tpi_HLINEBAR", "Linee e barre orizzontali"},
        {"tpi_3DBAR", "Istogramma 3D"},
        {"tpi_PIE", "Torta"},
        {"tpi_RING", "Anello"},
        {"tpi_3DPIE", "Torta 3D"},
        {"tpi_3DRING", "Anello 3D"},
        {"tpi_RADAR", "Linee radar"},
        {"tpi_POLAR", "Polare"},
        {"tpi_ARADAR", "Radar ad area in pila"},
        {"tpi_SCATTER", "Dispersione"},                     

        // Translatable Chart families 
        {"tpi_AREA_F", "Area"},
        {"tpi_BAR_F",  "Istogramma"},
        {"tpi_LINE_F", "Linee"},
        {"tpi_PIE_F",  "Torta"},
        {"tpi_RADAR_F","Radar"},
        {"tpi_SCATTER_F","Dispersione"},
        
        // Translatable table generic messages             
        {"tpi_HTABLE","Tabella orizzontale"},
        {"tpi_VTABLE","Tabella verticale"},
        {"tpi_XTABLE","Tabella a campi incrociati"},
        {"tpi_FORM","Modulo"},

        // Summary operators
        {"tpi_SUM_LABEL","Somma:"},
        {"tpi_COUNT_LABEL","Conteggio:"},
        {"tpi_AVERAGE_LABEL","Media:"},
        {"tpi_MINIMUM_LABEL","Min:"},
        {"tpi_MAXIMUM_LABEL","Max:"},
        {"tpi_PERCENT_LABEL","Percentuale:"}
    };
}
