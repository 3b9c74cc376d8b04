package com.torvevia.rebean.wi;

/**
 * The drill actions; the values map to the drill types sent to the server.
 */
public class DrillActionType extends com.torvevia.wp.util.Enum
{
    /**
     * These numbers are the drill types sent to the server, so renumbering them changes what the
     * server receives.
     */
    public static final int I_DOWN = 0;
    public static final int I_UP = 1;
    public static final int I_BY = 2;
    public static final int I_SOURCE = 3;

    public static final DrillActionType DOWN = new DrillActionType(I_DOWN, "down");
    public static final DrillActionType UP = new DrillActionType(I_UP, "up");
    public static final DrillActionType BY = new DrillActionType(I_BY, "by");
    public static final DrillActionType SOURCE = new DrillActionType(I_SOURCE, "source");

    private DrillActionType(int value, String name)
    {
        super(value, name);
    }
}
