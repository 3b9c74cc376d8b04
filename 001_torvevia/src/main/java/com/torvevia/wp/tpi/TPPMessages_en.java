/*
 * English translations, matching the base TPPMessages rows word for word. getBundle picks this
 * class for locales whose language is en, so en_US and en_GB both receive these strings. Other
 * languages without a class of their own end at the base bundle.
 */
package com.torvevia.wp.tpi;

import java.util.ListResourceBundle;

/**
 * The parent is TPPMessages, so a key deleted here still resolves to the base text, which is
 * currently the same.
 */
public class TPPMessages_en extends ListResourceBundle 
{
    /**
     * Returns the class's static contents array, which ListResourceBundle turns into its key map
     * on first use.
     */
    public Object[][] getContents() 
    {
        return contents;
    }

    /**
     * Several keys share one display text: tpi_VSTACKAREA, tpi_VSTACKLINE and tpi_VSTACKBAR all
     * read "Vertical Stacked", and tpi_3DSURF and tpi_3DVOL both read "3D Surface". The shown text
     * alone therefore does not tell which key was looked up. Summary labels carry their own
     * trailing colon.
     */
    static final Object[][] contents = 
    {
    	// Translatable common messages  
        {"tpi_DROP_HERE_CROSSTAB", "Drop here to create a crosstab"},
        {"tpi_DROP_HERE_REPLACE", "Drop here to replace cell"},
        {"tpi_DROP_HERE_INSERT", "Drop here to insert a cell"},
        {"tpi_DROP_HERE_GROUP","Place dimension objects here."},
        {"tpi_DROP_HERE_SERIE","Place dimension objects here (optional)."},
        {"tpi_DROP_HERE_DATA","Place measure objects here."},

        // Translatable Chart generic messages             
        {"tpi_VABSAREA", "Vertical Absolute"},
        {"tpi_HABSAREA", "Horizontal Absolute"},
        {"tpi_VSTACKAREA", "Vertical Stacked"},
        {"tpi_HSTACKAREA", "Horizontal Stacked"},
        {"tpi_VPERCAREA", "Vertical Percent"},
        {"tpi_HPERCAREA", "Horizontal Percent"},
        {"tpi_3DAREA", "3D Area"},
        {"tpi_3DSURF", "3D Surface"},
        {"tpi_VABSLINE", "Vertical Mixed"},
        {"tpi_HABSLINE", "Horizontal Mixed"},
        {"tpi_VSTACKLINE", "Vertical Stacked"},
        {"tpi_HSTACKLINE", "Horizontal Stacked"},
        {"tpi_VPERCLINE", "Vertical Percent"},
        {"tpi_HPERCLINE", "Horizontal Percent"},
        {"tpi_3DLINE", "3D Line"},
        {"tpi_3DVOL", "3D Surface"},
        {"tpi_VCLUSBAR", "Vertical Grouped"},
        {"tpi_HCLUSBAR", "Horizontal Grouped"},
        {"tpi_VSTACKBAR", "Vertical Stacked"},
        {"tpi_HSTACKBAR", "Horizontal Stacked"},
        {"tpi_VPERCBAR", "Vertical Percent"},
        {"tpi_HPERCBAR", "Horizontal Percent"},
        {"tpi_VLINEBAR", "Vertical Bar and Line"},
        {"tpi_HLINEBAR", "Horizontal Bar and Line"},
        {"tpi_3DBAR", "3D Bar"},
        {"tpi_PIE", "Pie"},
        {"tpi_RING", "Doughnut"},
        {"tpi_3DPIE", "3D Pie"},
        {"tpi_3DRING", "3D Doughnut"},
        {"tpi_RADAR", "Radar Line"},
        {"tpi_POLAR", "Polar"},
        {"tpi_ARADAR", "Stacked Area Radar"},
        {"tpi_SCATTER", "Scatter"},                     

        // Translatable Chart families 
        {"tpi_AREA_F", "Area"},
        {"tpi_BAR_F",  "Bar"},
        {"tpi_LINE_F", "Line"},
        {"tpi_PIE_F",  "Pie"},
        {"tpi_RADAR_F","Radar"},
        {"tpi_SCATTER_F","Scatter"},
        
        // Translatable table generic messages             
        {"tpi_HTABLE","Horizontal Table"},
        {"tpi_VTABLE","Vertical Table"},
        {"tpi_XTABLE","Crosstab"},
        {"tpi_FORM","Form"},

        // Summary operators
        {"tpi_SUM_LABEL","Sum:"},
        {"tpi_COUNT_LABEL","Count:"},
        {"tpi_AVERAGE_LABEL","Average:"},
        {"tpi_MINIMUM_LABEL","Min:"},
        {"tpi_MAXIMUM_LABEL","Max:"},
        {"tpi_PERCENT_LABEL","Percentage:"}
    };
}
