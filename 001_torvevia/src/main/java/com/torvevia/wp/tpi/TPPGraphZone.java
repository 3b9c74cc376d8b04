/*
 * Drop zone for one graph axis that decides whether a cell model's expression may be placed there
 * by comparing its type with the zone's accepted type. accept reads the axis expression, falling
 * back to the plain expression, and folds some types together. It applies an extra object-type
 * check for one accepted type and, in target state, also compares against the zone under the
 * cell's current hit. Equality uses the axis and accepted type; the helper comes from the factory
 * at construction.
 */
package com.torvevia.wp.tpi;

import com.torvevia.wp.cpi.CPIClassHelper;
import com.torvevia.wp.cpi.CPIHelpedClass;
import com.torvevia.wp.cpi.CPIMatrixHit;
import com.torvevia.wp.om.OMCellInfo;
import com.torvevia.wp.om.OMCellModel;
import com.torvevia.wp.om.OMReportExpression;

import java.io.Serializable;

public class TPPGraphZone implements CPIHelpedClass, Serializable {
    private int _axis;
    private int _acceptType;
    private CPIClassHelper _helper;

   /**
    * @param p_axis the axis of this zone
    * @param p_type the expression type accepted by this zone
    */
    public TPPGraphZone( int p_axis, int p_type ) {
        _axis = p_axis;
        _acceptType = p_type;
        
        _helper = TPPFactory.getTPPFactory().createGraphZoneHelper( this );
    }
    
    public CPIClassHelper getHelper() {
        return _helper;
    }
    
    public int getAxis() {
        return _axis;
    }

    public int acceptType() {
        return _acceptType;
    }

    public void acceptType( int p_type ) {
        _acceptType = p_type;
    }

    /**
     * p_cell must not be null; a cell with neither an axis expression nor a plain expression is
     * rejected.
     */
    public boolean accept( OMCellModel p_cell, boolean p_targetState ) {
        OMReportExpression expr = p_cell.getAxisExpr();
        
        if( expr == null ) {
            expr = p_cell.getExprEx();
            if( expr == null ) {
                return false;
            }
        }
        
        int type = expr.getTypeEx();
        
        if( type == 3
                || type == 13 ) {
            // types 3 and 13 are handled as type 2
            type = 2;
        }
        // The zone's type is compared unfolded. Example: a type-13 expression folds to 2, so it
        // passes a zone accepting 2 but fails one accepting 3 or 13.
        if( type != acceptType() ) {
            return false;
        }

        // Zones accepting type 4 also require the expression's object type to be 2.
        if( acceptType() == 4
                && expr.getObjectType() != 2 ) {
            return false;
        }

        if( p_targetState ) {
            // In target state, reject targets of type different from the source
            if( p_cell instanceof OMCellInfo ) {
                CPIMatrixHit hit = ( (OMCellInfo) p_cell ).getHit();
                if( hit != null ) {
                    Object o = hit.getTarget();
                    // The hit target's accepted type is compared with the folded type, so a cell
                    // whose hit points at a zone accepting another type is refused even when this
                    // zone matches.
                    if( o instanceof TPPGraphZone && type != ( (TPPGraphZone) o ).acceptType() ) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
    
    public String toString() {
        return "TPPGraphZone " + _axis;
    }

    public boolean equals( Object p_obj ) {
        if( p_obj == this ) {
            return true;
        }
        if( !( p_obj instanceof TPPGraphZone ) ) {
            return false;
        }

        TPPGraphZone other = (TPPGraphZone) p_obj;
        // The helper is left out, so two zones with the same axis and accepted type are equal.
        return( _acceptType == other._acceptType && _axis == other._axis );
    }
}
