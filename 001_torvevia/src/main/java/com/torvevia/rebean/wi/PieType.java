/*
 * Pie graph types, built as BlockType instances that also implement GraphType. Their codes run
 * from 25 to 28, and RadarType continues at 29, so the two sets of codes do not overlap.
 */
package com.torvevia.rebean.wi;

/**
 * Pie graph types.
 */
public class PieType extends BlockType implements GraphType
{
    public static final int I_PIE_2D = 25;
    public static final int I_PIE_2D_RING = 26;
    public static final int I_PIE_3D = 27;
    public static final int I_PIE_3D_RING = 28;

    public static final PieType PIE_2D = new PieType(I_PIE_2D, "pie_2d");
    public static final PieType PIE_2D_RING = new PieType(I_PIE_2D_RING, "pie_2d_ring");
    public static final PieType PIE_3D = new PieType(I_PIE_3D, "pie_3d");
    public static final PieType PIE_3D_RING = new PieType(I_PIE_3D_RING, "pie_3d_ring");

    private PieType(int value, String name)
    {
        super(value, name);
    }
}
