/*
 * Holds the string constants that describe output media to the server: Elements holds the dotted
 * property names and Values their accepted settings.
 */
package com.torvevia.rebean.wi.internal.views;

public final class XMLMediaProperties
{
    ////////////////////////////////////////////////////////////////////////////
    //
    // Public static members.
    //
    ////////////////////////////////////////////////////////////////////////////

    public static class Values
    {
        /**
         * WIReportParts passes Normal for part content and Paginated for the page-information
         * request in its set method.
         */
        public static final String Paginated        = "paginated"; // NOI18N
        public static final String Normal           = "normal"; //NOI18N
        public static final String XmlRO            = "xml.ro"; // NOI18N
        public static final String Xls              = "xls"; // NOI18N
        public static final String Pdf              = "pdf"; // NOI18N
        public static final String Pixel            = "pixel"; //NOI18N
        public static final String Yes              = "yes"; // NOI18N
        public static final String Html             = "html"; // NOI18N
        /**
         * One and Yes are strings, not a number or a boolean, because every value in this class is
         * text.
         */
        public static final String One              = "1"; // NOI18N
        public static final String WebPaginated     = "web-paginated"; // NOI18N
    }

    /**
     * Almost every name here starts with "output.", and the format-specific ones continue with
     * "output.format." followed by the format (pdf, xls, xml) and the option, so one prefix groups
     * the settings for one format.
     */
    public static class Elements
    {
        public static final String OutputDpi                          = "output.dpi"; // NOI18N
        public static final String OutputUnit                         = "output.unit"; // NOI18N
        public static final String OutputSelected                     = "output.selected"; // NOI18N
        public static final String OutputFormatPdf                    = "output.format.pdf"; // NOI18N
        public static final String OutputFormatXlsOptimised           = "output.format.xls.optimised"; // NOI18N
        public static final String OutputFormatXmlChartasdata         = "output.format.xml.chartasdata"; // NOI18N
        public static final String OutputFormatXmlChartasblob         = "output.format.xml.chartasblob"; // NOI18N
        public static final String OutputFormatXmlValuemode           = "output.format.xml.valuemode"; // NOI18N
        public static final String OutputFormatXmlStyledictFontplatform= "output.format.xml.styledict.fontplatform"; // NOI18N
        public static final String OutputFormatXmlOptionStyle         = "output.format.xml.option.style"; // NOI18N
        public static final String OutputFormatXmlTdBandinfo          = "output.format.xml.td.bandinfo"; // NOI18N
        public static final String OutputFormatXmlForceimagemap       = "output.format.xml.forceimagemap"; // NOI18N
        public static final String OutputFormatXmlChartMapinteractivity = "output.format.xml.chart.mapinteractivity"; // NOI18N
        public static final String OutputFormatXmlIncludeHeader       = "output.format.xml.include.header"; // NOI18N
        public static final String OutputFormatXmlSchemaLocation      = "output.format.xml.schema.location"; // NOI18N
        
        /**
         * ModeSelected is the only name in Elements that does not start with "output.".
         */
        public static final String ModeSelected                       = "mode.selected"; // NOI18N
    }
}
