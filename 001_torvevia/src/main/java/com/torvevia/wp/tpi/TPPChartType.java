/*
 * Describes one chart variant: family, form, orientation, XML name and 3D flag are fixed at
 * construction, while axis types, per-axis sort axes, a 3D look flag and a table dimension axis
 * can be changed later. The description is resolved once from a resource key when the object is
 * built, so a later locale change only shows in new instances. getSortAxisForBlockAxis and
 * getSortAxis turn table axes and categorical or value axes into sort axes.
 */
package com.torvevia.wp.tpi;

import com.torvevia.wp.om.OMChartType;
import com.torvevia.wp.ti.TPIForm;

import java.io.Serializable;

/**
 * Represents one of the graph types that a TPPGraph can take
 */
public class TPPChartType implements OMChartType, TPIForm, Serializable
{
    private int _chartFamily;     // Bar, line, area, pie or special
    private int _chartForm;       // Clustered, stacked, etc
    private boolean _horizontal;  //True for chart orientation horizontal, false vertical
    private String _xmlName;  	  //Internally used Chart Name
    private boolean _b3D = false;		  //Is chart 3D ?
    private boolean _3DLook = false;      //Does chart have 3D effect?
    private int _xAxis;			  //Determines Axis direction: time, categorical, value
    private int _yAxis;
    private int _zAxis;
    private int _xAxisSortAxis;		  //Block axis used to sort each chart axis
    private int _yAxisSortAxis;
    private int _zAxisSortAxis;
    /**
     * Stays -1 until a caller in this package sets it.
     */
    private int _xTableDimensionAxis = -1;

    private String _description;  // The localized label used to describe the report type

    public TPPChartType(int fam, int frm, boolean horiz, String xml, String descripKey, boolean is3D)
    {
        // Defaults for every chart type; TPPChartTypes overrides some of them through the setters
        // below.
        _xAxis = 2;
        _yAxis = 4;
        _zAxis = 2;
        _xAxisSortAxis = 1;
        _yAxisSortAxis = 1;
        _zAxisSortAxis = 2;

        _chartFamily = fam;
        _chartForm = frm;
        _horizontal = horiz;
        _xmlName = xml;
        // Looked up once here, not on each getDescription call.
        _description = TPPResources.getLocalized(descripKey);
        _b3D = is3D;
    }

    //  STANDARD METHODS
    public boolean isChart()
    {
        return true;
    }

    public String getDescription()
    {
        return _description;
    }

    public int getFamily()
    {
        return _chartFamily;
    }

    public int getForm()
    {
        return _chartForm;
    }

    public boolean isHorizontal()
    {
        return _horizontal;
    }

    public String getXmlName()
    {
        return _xmlName;
    }

    public boolean is3D()
    {
        return _b3D;
    }

    /**
     * Separate from the 3D flag: a chart built as not 3D can still be drawn with a 3D look.
     */
    public void set3DLook(boolean is3DLook){
        _3DLook=is3DLook;
    }
    public boolean is3DLook(){
        return _3DLook;
    }
    public int getXAxisType()
    {
        return _xAxis;
    }

    public void setXAxisType(int axis)
    {
        _xAxis = axis;
    }

    public int getYAxisType()
    {
        return _yAxis;
    }

    public void setYAxisType(int axis)
    {
        _yAxis = axis;
    }

    public int getZAxisType()
    {
        return _zAxis;
    }

    public void setZAxisType(int axis)
    {
        _zAxis = axis;
    }

    public void setXAxisSortAxis(int axis)
    {
        _xAxisSortAxis = axis;
    }

    public void setYAxisSortAxis(int axis)
    {
        _yAxisSortAxis = axis;
    }

    public void setZAxisSortAxis(int axis)
    {
        _zAxisSortAxis = axis;
    }

    public int getSortAxisForBlockAxis(int tableAxis)
    {
        // Table axis 0 maps to the Y sort axis and 1 maps to the X sort axis, so rows and columns
        // cross over. Axis 2 maps to Z, and any other value throws IllegalArgumentException.
        switch(tableAxis)
        {
            case 0:
                return _yAxisSortAxis;
            case 1:
                return _xAxisSortAxis;
            case 2:
                return _zAxisSortAxis;
            default:
                throw new IllegalArgumentException("blockAxis=" + tableAxis);
        }
    }

    public int getSortAxis(boolean bCategorical)
    {
        // Orientation swaps the answer: a categorical axis sorts on 2 when horizontal and on 1
        // when vertical, and a value axis does the reverse.
        if (_horizontal)
            return bCategorical ? 2 : 1;
        else
            return bCategorical ? 1 : 2;
    }

    public boolean isPie()
    {
        // Family 3 is the one TPPChartTypes uses for its pie entries.
        return _chartFamily == 3;
    }

    public int getXTableDimensionAxis()
    {
        return _xTableDimensionAxis;
    }

    /**
     * Package-private, so only classes in this package, such as TPPChartTypes while building its
     * table, can set it.
     */
    void setXTableDimensionAxis(int axis)
    {
        _xTableDimensionAxis = axis;
    }
}
