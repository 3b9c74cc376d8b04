/*
 * Spanish translations of the base bundle's keys. getBundle selects this class for locales whose
 * language is es, such as es_ES or es_MX, when no more specific class exists. Any key absent here
 * resolves from the parent TPPMessages in English.
 */
package com.torvevia.wp.tpi;

import java.util.ListResourceBundle;

/**
 * The _es suffix is what ties this class to Spanish locales; keys must be spelled exactly as in
 * the base class, or lookups fall through to English.
 */
public class TPPMessages_es extends ListResourceBundle 
{
    /**
     * Hands ListResourceBundle the shared static array; on first use it copies the rows into its
     * own lookup map and throws NullPointerException if any key or value is null.
     */
    public Object[][] getContents() 
    {
        return contents;
    }

    /**
     * tpi_DROP_HERE_GROUP embeds the escape \n, so its text breaks into two lines wherever the
     * caller renders line breaks; the other hints are single lines. javac decodes accented letters
     * such as á, í and ó with the source encoding. The minimum and maximum labels are shortened to
     * "Mín:" and "Máx:", each ending in a colon.
     */
    static final Object[][] contents = 
    {
    	// Translatable common messages  
        {"tpi_DROP_HERE_CROSSTAB", "Colocar aquí para crear una tabla de referencias cruzadas"},
        {"tpi_DROP_HERE_REPLACE", "Colocar aquí para reemplazar una celda"},
        {"tpi_DROP_HERE_INSERT", "Colocar aquí para insertar una celda"},
        {"tpi_DROP_HERE_GROUP","Colocar objetos\ndimensión aquí."},
        {"tpi_DROP_HERE_SERIE","Colocar objetos de la dimensión aquí (opcional)."},
        {"tpi_DROP_HERE_DATA","Colocar objetos de tipo indicador aquí."},

        // Translatable Chart generic messages             
        {"tpi_VABSAREA", "Absoluto vertical"},
        {"tpi_HABSAREA", "Absoluto horizontal"},
        {"tpi_VSTACKAREA", "Apiladas verticales"},
        {"tpi_HSTACKAREA", "Apiladas horizontales"},
        {"tpi_VPERCAREA", "100% apiladas verticales"},
        {"tpi_HPERCAREA", "100% apiladas horizontales"},
        {"tpi_3DAREA", "Áreas con efecto 3D"},
        {"tpi_3DSURF", "Superficie 3D"},
        {"tpi_VABSLINE", "Mezcladas verticales"},
        {"tpi_HABSLINE", "Mezcladas horizontales"},
        {"tpi_VSTACKLINE", "Apiladas verticales"},
        {"tpi_HSTACKLINE", "Apiladas horizontales"},
        {"tpi_VPERCLINE", "100% apiladas verticales"},
        {"tpi_HPERCLINE", "100% apiladas horizontales"},
        {"tpi_3DLINE", "Líneas con efecto 3D"},
        {"tpi_3DVOL", "Superficies 3D"},
        {"tpi_VCLUSBAR", "Agrupación vertical"},
        {"tpi_HCLUSBAR", "Agrupación horizontal"},
        {"tpi_VSTACKBAR", "Apiladas verticales"},
        {"tpi_HSTACKBAR", "Apiladas horizontales"},
        {"tpi_VPERCBAR", "100% apiladas verticales"},
        {"tpi_HPERCBAR", "100% apiladas horizontales"},
        {"tpi_VLINEBAR", "Barras y líneas verticales"},
        {"tpi_HLINEBAR", "Barras y líneas horizontales"},
        {"tpi_3DBAR", "Barras 3D"},
        {"tpi_PIE", "Circular"},
        {"tpi_RING", "Anillos"},
        {"tpi_3DPIE", "Circular con efecto 3D"},
        {"tpi_3DRING", "Anillos con efecto 3D"},
        {"tpi_RADAR", "Líneas radiales"},
        {"tpi_POLAR", "Polar"},
        {"tpi_ARADAR", "Radial con áreas apiladas"},
        {"tpi_SCATTER", "Dispersión"},                     

        // Translatable Chart families 
        {"tpi_AREA_F", "Áreas"},
        {"tpi_BAR_F",  "Barras"},
        {"tpi_LINE_F", "Líneas"},
        {"tpi_PIE_F",  "Circular"},
        {"tpi_RADAR_F","Radial"},
        {"tpi_SCATTER_F","Dispersión"},

        // Translatable table generic messages             
        {"tpi_HTABLE","Tabla horizontal"},
        {"tpi_VTABLE","Tabla vertical"},
        {"tpi_XTABLE","Tabla de referencias cruzadas"},
        {"tpi_FORM","Formulario"},

        // Summary operators
        {"tpi_SUM_LABEL","Suma:"},
        {"tpi_COUNT_LABEL","Cuenta:"},
        {"tpi_AVERAGE_LABEL","Promedio:"},
        {"tpi_MINIMUM_LABEL","Mín:"},
        {"tpi_MAXIMUM_LABEL","Máx:"},
        {"tpi_PERCENT_LABEL","Porcentaje:"}
    };
}
