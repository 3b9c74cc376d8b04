/*
 * Enumerates line graph types as fixed BlockType instances that are also marked as a GraphType.
 */
package com.torvevia.rebean.wi;

/**
 * Line graph types.
 */
public class LineType extends BlockType implements GraphType
{
    /**
     * Codes pair each horizontal form with its vertical one, the vertical one taking the even
     * code: VMIXED 0, HMIXED 1, VSTACKED 2, HSTACKED 3, VPERCENT 4, HPERCENT 5. The 3D kinds
     * follow at 6 and 7. The order of declaration differs from the order of the codes, so go by
     * the numbers.
     */
    public static final int I_HMIXED = 1;
    public static final int I_VMIXED = 0;
    public static final int I_HSTACKED = 3;
    public static final int I_VSTACKED = 2;
    public static final int I_HPERCENT = 5;
    public static final int I_VPERCENT = 4;
    public static final int I_LINE_3D = 6;
    public static final int I_LINE_3D_VOLUME = 7;

    public static final LineType HMIXED = new LineType(I_HMIXED, "hmixed");
    public static final LineType VMIXED = new LineType(I_VMIXED, "vmixed");
    public static final LineType HSTACKED = new LineType(I_HSTACKED, "hstacked");
    public static final LineType VSTACKED = new LineType(I_VSTACKED, "vstacked");
    public static final LineType HPERCENT = new LineType(I_HPERCENT, "hpercent");
    public static final LineType VPERCENT = new LineType(I_VPERCENT, "vpercent");
    public static final LineType LINE_3D = new LineType(I_LINE_3D, "line_3d");
    public static final LineType LINE_3D_VOLUME = new LineType(I_LINE_3D_VOLUME, "line_3d_volume");

    private LineType(int value, String name)
    {
        super(value, name);
    }
}
