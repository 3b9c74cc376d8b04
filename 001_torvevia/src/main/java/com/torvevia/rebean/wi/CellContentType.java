/*
 * Defines the four ways a cell's content is read (text, hyperlink, HTML or image) as Enum
 * constants with codes 0 to 3 and lowercase names.
 */
package com.torvevia.rebean.wi;

/**
 * How the content of a cell is read.
 */
public class CellContentType extends com.torvevia.wp.util.Enum
{
    public static final int I_TEXT = 0;
    public static final int I_HYPERLINK = 1;
    public static final int I_HTML = 2;
    public static final int I_IMAGE = 3;

    public static final CellContentType TEXT = new CellContentType(I_TEXT, "text");
    public static final CellContentType HYPERLINK = new CellContentType(I_HYPERLINK, "hyperlink");
    public static final CellContentType HTML = new CellContentType(I_HTML, "html");
    public static final CellContentType IMAGE = new CellContentType(I_IMAGE, "image");

    /**
     * Private, so these four constants are the only instances.
     */
    private CellContentType(int value, String name)
    {
        super(value, name);
    }
}
