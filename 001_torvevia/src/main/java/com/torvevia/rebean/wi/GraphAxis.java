/*
 * Names the three axes of a graph, X, Y and Z, coded 3 to 5 on top of AxisType; Graph.getAxis
 * takes them.
 */
package com.torvevia.rebean.wi;

/**
 * Axis of a graph block.
 */
public class GraphAxis extends AxisType
{
    public static final int I_X = 3;
    public static final int I_Y = 4;
    public static final int I_Z = 5;

    public static final GraphAxis X = new GraphAxis(I_X, "x");
    public static final GraphAxis Y = new GraphAxis(I_Y, "y");
    public static final GraphAxis Z = new GraphAxis(I_Z, "z");

    private GraphAxis(int value, String name)
    {
        super(value, name);
    }
}
