/*
 * French translations of the base bundle's keys. ResourceBundle.getBundle uses this class for
 * locales whose language is fr, such as fr_FR or fr_CA, when no more specific class exists. Any
 * key not listed here resolves from the English base TPPMessages.
 */
package com.torvevia.wp.tpi;

import java.util.ListResourceBundle;

/**
 * getBundle matches the locale's language code against the _fr suffix, so this name decides which
 * locales see these rows.
 */
public class TPPMessages_fr extends ListResourceBundle 
{
    /**
     * Returns the static contents array unchanged; ListResourceBundle loads it into a map on first
     * use, and a duplicate key there keeps the later row.
     */
    public Object[][] getContents() 
    {
        return contents;
    }

    /**
     * Summary labels follow French spacing with a space before the colon, e.g. "Somme :" where
     * English has "Sum:", so code that measures or trims a label must not assume the colon follows
     * the word directly. Some keys share text: tpi_3DSURF and tpi_3DVOL both read "Surfaces 3D",
     * and tpi_RADAR and tpi_RADAR_F both read "Courbes radar". Accented letters depend on the
     * source encoding at compile time.
     */
    static final Object[][] contents = 
    {
    	// Translatable common messages  
        {"tpi_DROP_HERE_CROSSTAB", "Faire glisser ici pour créer un tableau croisé"},
        {"tpi_DROP_HERE_REPLACE", "Faire glisser ici pour remplacer une cellule"},
        {"tpi_DROP_HERE_INSERT", "Faire glisser ici pour insérer une cellule"},
        {"tpi_DROP_HERE_GROUP", "Placez ici des objets dimension."},
        {"tpi_DROP_HERE_SERIE", "Placez ici des objets dimension (facultatif)."},
        {"tpi_DROP_HERE_DATA", "Placez des indicateurs ici."},

        // Translatable Chart generic messages             
        {"tpi_VABSAREA", "Vertical absolu"},
        {"tpi_HABSAREA", "Horizontal absolu"},
        {"tpi_VSTACKAREA", "Vertical empilé"},
        {"tpi_HSTACKAREA", "Horizontal empilé"},
        {"tpi_VPERCAREA", "Vertical à pourcentage"},
        {"tpi_HPERCAREA", "Horizontal à pourcentage"},
        {"tpi_3DAREA", "Aires 3D"},
        {"tpi_3DSURF", "Surfaces 3D"},
        {"tpi_VABSLINE", "Vertical panaché"},
        {"tpi_HABSLINE", "Horizontal panaché"},
        {"tpi_VSTACKLINE", "Vertical empilé"},
        {"tpi_HSTACKLINE", "Horizontal empilé"},
        {"tpi_VPERCLINE", "Vertical à pourcentage"},
        {"tpi_HPERCLINE", "Horizontal à pourcentage"},
        {"tpi_3DLINE", "Courbes 3D"},
        {"tpi_3DVOL", "Surfaces 3D"},
        {"tpi_VCLUSBAR", "Vertical groupé"},
        {"tpi_HCLUSBAR", "Horizontal groupé"},
        {"tpi_VSTACKBAR", "Vertical empilé"},
        {"tpi_HSTACKBAR", "Horizontal empilé"},
        {"tpi_VPERCBAR", "Vertical à pourcentage"},
        {"tpi_HPERCBAR", "Horizontal à pourcentage"},
        {"tpi_VLINEBAR", "Histogramme vertical à courbes"},
        {"tpi_HLINEBAR", "Histogramme horizontal à courbes"},
        {"tpi_3DBAR", "Histogramme 3D"},
        {"tpi_PIE", "Secteurs"},
        {"tpi_RING", "Anneaux"},
        {"tpi_3DPIE", "Secteurs 3D"},
        {"tpi_3DRING", "Anneaux 3D"},
        {"tpi_RADAR", "Courbes radar"},
        {"tpi_POLAR", "Polaire"},
        {"tpi_ARADAR", "Aires radar empilées"},
        {"tpi_SCATTER", "Nuage de points"},                     

        // Translatable Chart families 
        {"tpi_AREA_F", "Aires"},
        {"tpi_BAR_F",  "Histogramme"},
        {"tpi_LINE_F", "Courbes"},
        {"tpi_PIE_F",  "Secteurs"},
        {"tpi_RADAR_F","Courbes radar"},
        {"tpi_SCATTER_F","Nuage de points"},
        
        // Translatable table generic messages             
        {"tpi_HTABLE","Tableau horizontal"},
        {"tpi_VTABLE","Tableau vertical"},
        {"tpi_XTABLE","Tableau croisé"},
        {"tpi_FORM","Formulaire"},

        // Summary operators
        {"tpi_SUM_LABEL","Somme :"},
        {"tpi_COUNT_LABEL","Nombre :"},
        {"tpi_AVERAGE_LABEL","Moyenne :"},
        {"tpi_MINIMUM_LABEL","Min :"},
        {"tpi_MAXIMUM_LABEL","Max :"},
        {"tpi_PERCENT_LABEL","Pourcentage :"}
    };
}
