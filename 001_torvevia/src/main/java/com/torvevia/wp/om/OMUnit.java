/*
 * Converts lengths between a unit (inch when the unit value is 0, millimetre when it is 1) and
 * metric and internal values through CPIConstants. toInternal goes value to float metric, rounds
 * to a whole number, then to internal; fromInternal goes back through metric and rounds the
 * result. Unit values other than 0 and 1 throw a RuntimeException in every conversion.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.DefaultUnit;
import com.torvevia.rebean.wi.Unit;
import com.torvevia.rebean.wi.UnitType;
import com.torvevia.wp.cpi.CPIConstants;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.io.Serializable;

/**
 * Object Model
 *
 * This is an implementation for the Unit interface.
 *
 */

public class OMUnit implements Unit, Serializable, DBGTraceable {

    /**
     * Null means getUnit asks DefaultUnit on each call, so an unset unit follows whatever the
     * default is at that moment.
     */
    private UnitType _type = null;
    
    public OMUnit() {
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Unit) OMUnit()", null);        
    }
    
    //DBGMain/DBGTraceable interface
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMUnit.omUnitClass == null ? (OMUnit.omUnitClass = loadClass("com.torvevia.wp.om.OMUnit")) : OMUnit.omUnitClass);
    public int getDebugClassID() { return DBG_CLASS_ID; };
    
    /**
     * Math.round on the float from toMetric gives an int, so fractions of a metric step are lost
     * before fromMetric is applied.
     */
    public int toInternal(double value) {
        return CPIConstants.fromMetric(Math.round(toMetric(value)));
    }
    
    public float toMetric(double value) {
        switch (getUnit().value()) {
            case 0 : // inch
                return CPIConstants.inchToMetric((float) value);
            case 1 : // millimeter
                return CPIConstants.millimeterToMetric((float) value);
            default :
                throw (new RuntimeException("Cannot convert to " + this._type));
        }
    }
    
    public double fromInternal(int value) {
        return fromMetric(CPIConstants.toMetric(value));
    }
    
    public double fromMetric(float value) {
        switch (getUnit().value()) {
            case 0 : // inch
                return round(CPIConstants.metricToInch(value));
            case 1 : // millimeter
                return round(CPIConstants.metricToMillimeter(value));
            default :
                throw (new RuntimeException("Cannot convert to " + this._type));
        }
    }
    
    /**
     * Inch results keep three decimals and millimetre results two, for example 1.23456 inch gives
     * 1235 / 1000.0 = 1.235, and 12.3456 mm gives 1235 / 100.0 = 12.35.
     */
    protected double round(double value) {
        switch (getUnit().value()) {
            case 0 : // inch
                return Math.round(value * 1000.0) / 1000.0;
            case 1 : // millimeter
                return Math.round(value * 100.0) / 100.0;
            default :
                throw (new RuntimeException("Cannot round "+getUnit().value()));
        }
    }

    public UnitType getUnit() {
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Unit) OMUnit.getUnit", null);        
        if (this._type != null)
            return this._type;
        
        return DefaultUnit.getUnit();
    }

    public void setUnit(UnitType unitType) {
        if (DBGMain.isEnabled(8, this))
            DBGMain.log(8, this, "(Unit) OMUnit.setUnit unitType="+unitType, null);            
        this._type = unitType;
    }
    
    /**
     * Filled the first time the DBG_CLASS_ID initializer calls loadClass, and reused after that.
     */
    static Class omUnitClass;
    
    static Class loadClass(String classname)
    {
        try {
            return Class.forName(classname);
        } catch(ClassNotFoundException ex) {
            // Rethrows a missing class as an Error, with the ClassNotFoundException kept as its
            // cause.
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(ex);
        }
    }

}
