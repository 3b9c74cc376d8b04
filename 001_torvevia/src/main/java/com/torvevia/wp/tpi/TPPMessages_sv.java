package com.torvevia.wp.tpi;

import java.util.ListResourceBundle;

/**
 * Swedish strings for the tpi keys, picked by ResourceBundle when the requested locale resolves to
 * "sv". Any key not listed here is looked up in the parent bundle chain, ending at the base
 * bundle, so a missing entry shows the fallback text instead of failing.
 */
public class TPPMessages_sv extends ListResourceBundle {

    /**
     * Each row is {key, value}. Keys must match the base bundle exactly. ListResourceBundle throws
     * NullPointerException on a null key or value when it builds its lookup table. If a key
     * appears twice, the later row silently wins. Several chart keys share the same text on
     * purpose, so callers cannot tell them apart by text alone. The *_LABEL values keep their
     * trailing colon because it is part of the displayed label.
     */
    static final Object[][] contents= {
            { "tpi_DROP_HERE_CROSSTAB", "Släpp här om du vill skapa korstabell" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_DROP_HERE_REPLACE", "Släpp här om du vill ersätta cell" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_DROP_HERE_INSERT", "Släpp här om du vill infoga en cell" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_DROP_HERE_GROUP", "Placera dimensionsobjekt här." }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_DROP_HERE_SERIE", "Placera dimensionsobjekt här (valfritt)." }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_DROP_HERE_DATA", "Placera måttobjekt här." }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_VABSAREA", "Lodrät absolut" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_HABSAREA", "Vågrät absolut" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_VSTACKAREA", "Lodrät staplad" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_HSTACKAREA", "Vågrät staplad" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_VPERCAREA", "Lodrät procent" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_HPERCAREA", "Vågrät procent" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_3DAREA", "3D-yta" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_3DSURF", "3D-funktionsyta" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_VABSLINE", "Lodrät blandad" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_HABSLINE", "Vågrät blandad" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_VSTACKLINE", "Lodrät staplad" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_HSTACKLINE", "Vågrät staplad" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_VPERCLINE", "Lodrät procent" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_HPERCLINE", "Vågrät procent" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_3DLINE", "3D-linje" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_3DVOL", "3D-funktionsyta" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_VCLUSBAR", "Lodrät grupperad" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_HCLUSBAR", "Vågrät grupperad" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_VSTACKBAR", "Lodrät staplad" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_HSTACKBAR", "Vågrät staplad" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_VPERCBAR", "Lodrät procent" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_HPERCBAR", "Vågrät procent" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_VLINEBAR", "Lodrät stapel och linje" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_HLINEBAR", "Vågrät stapel och linje" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_3DBAR", "3D-stapel" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_PIE", "Cirkel" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_RING", "Ring" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_3DPIE", "3D-cirkel" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_3DRING", "3D-ring" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_RADAR", "Polärlinje" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_POLAR", "Polar" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_ARADAR", "Staplad polär yta" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_SCATTER", "Punkter" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_AREA_F", "Yta" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_BAR_F", "Stapel" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_LINE_F", "Linje" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_PIE_F", "Cirkeldiagram" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_RADAR_F", "Polär" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_SCATTER_F", "Punkter" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_HTABLE", "Vågrät tabell" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_VTABLE", "Lodrät tabell" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_XTABLE", "Korstabell" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_FORM", "Formulär" }, //$NON-NLS-1$ //$NON-NLS-2$

            { "tpi_SUM_LABEL", "Summa:" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_COUNT_LABEL", "Antal:" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_AVERAGE_LABEL", "Medelvärde:" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_MINIMUM_LABEL", "Min:" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_MAXIMUM_LABEL", "Max:" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "tpi_PERCENT_LABEL", "Procentandel:" } //$NON-NLS-1$ //$NON-NLS-2$

    };

    /**
     * ListResourceBundle calls this once and caches the result in its own lookup map. Changing
     * this array after the first lookup does not affect strings already loaded.
     */
    public Object[][]  getContents() {
        return contents;
    }

}
