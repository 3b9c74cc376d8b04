/*
 * Lists the render formats as fixed Enum instances with codes 0 to 7, each with a lower-case name.
 */
package com.torvevia.rebean.wi;

/**
 * The formats a view can be rendered in; the values are those that the output media and the
 * preloaded outputs send to the server.
 */
public class OutputFormatType extends com.torvevia.wp.util.Enum
{
    /**
     * HTML at 0 and DHTML at 3 are separate formats with separate codes, not variants of one code.
     */
    public static final int I_HTML = 0;
    public static final int I_PDF = 1;
    public static final int I_XLS = 2;
    public static final int I_DHTML = 3;
    public static final int I_XML = 4;
    public static final int I_XLS_DATACENTRIC = 5;
    public static final int I_CSV = 6;
    public static final int I_MHTML = 7;

    public static final OutputFormatType HTML = new OutputFormatType(I_HTML, "html");
    public static final OutputFormatType PDF = new OutputFormatType(I_PDF, "pdf");
    public static final OutputFormatType XLS = new OutputFormatType(I_XLS, "xls");
    public static final OutputFormatType DHTML = new OutputFormatType(I_DHTML, "dhtml");
    public static final OutputFormatType XML = new OutputFormatType(I_XML, "xml");
    /**
     * The field is in mixed case, unlike its siblings, but its code 5 and its name xls_datacentric
     * follow the same pattern as the rest.
     */
    public static final OutputFormatType XLSDataCentric = new OutputFormatType(I_XLS_DATACENTRIC, "xls_datacentric");
    public static final OutputFormatType CSV = new OutputFormatType(I_CSV, "csv");
    public static final OutputFormatType MHTML = new OutputFormatType(I_MHTML, "mhtml");

    /**
     * Private, so the eight instances above are the only output formats.
     */
    private OutputFormatType(int value, String name)
    {
        super(value, name);
    }
}
