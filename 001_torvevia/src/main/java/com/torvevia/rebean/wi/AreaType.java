/*
 * Defines the area graph types as BlockType constants that also implement GraphType, each an int
 * code with a lowercase name.
 */
package com.torvevia.rebean.wi;

/**
 * Area graph types.
 */
public class AreaType extends BlockType implements GraphType
{
    /**
     * Codes occupy 17 to 24 of the block type range, above BarType's 8 to 16, so the two never
     * collide. The names hstacked, vstacked, hpercent and vpercent also exist in BarType with
     * other codes, so a name alone does not identify a type.
     */
    public static final int I_AREA_3D_SURFACE = 24;
    public static final int I_HABSOLUTE = 18;
    public static final int I_VABSOLUTE = 17;
    public static final int I_HSTACKED = 20;
    public static final int I_VSTACKED = 19;
    public static final int I_HPERCENT = 22;
    public static final int I_VPERCENT = 21;
    public static final int I_AREA_3D = 23;

    public static final AreaType AREA_3D_SURFACE = new AreaType(I_AREA_3D_SURFACE, "area_3d_surface");
    public static final AreaType HABSOLUTE = new AreaType(I_HABSOLUTE, "habsolute");
    public static final AreaType VABSOLUTE = new AreaType(I_VABSOLUTE, "vabsolute");
    public static final AreaType HSTACKED = new AreaType(I_HSTACKED, "hstacked");
    public static final AreaType VSTACKED = new AreaType(I_VSTACKED, "vstacked");
    public static final AreaType HPERCENT = new AreaType(I_HPERCENT, "hpercent");
    public static final AreaType VPERCENT = new AreaType(I_VPERCENT, "vpercent");
    public static final AreaType AREA_3D = new AreaType(I_AREA_3D, "area_3d");

    /**
     * Private, so the eight constants declared above are the only instances.
     */
    private AreaType(int value, String name)
    {
        super(value, name);
    }
}
