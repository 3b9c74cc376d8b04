package com.torvevia.rebean.wi;

/**
 * The platforms whose font mappings the server gives; the value indexes the font mappings.
 */
public class PlatformType extends com.torvevia.wp.util.Enum
{
    /**
     * The code indexes the font mappings, per the class comment, so these three must keep codes 0
     * to 2.
     */
    public static final int I_HTML = 0;
    public static final int I_JAVA = 1;
    public static final int I_WINDOWS = 2;

    public static final PlatformType HTML = new PlatformType(I_HTML, "html");
    public static final PlatformType JAVA = new PlatformType(I_JAVA, "java");
    /**
     * The name string is "win", not "windows".
     */
    public static final PlatformType WINDOWS = new PlatformType(I_WINDOWS, "win");

    private PlatformType(int value, String name)
    {
        super(value, name);
    }
}
