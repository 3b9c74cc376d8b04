/*
 * Calculation info for percentages that adds, on top of TPPCalcInfo, one reference to an extra row
 * or column cell. Copies share that reference, and equality needs both the base fields and the
 * extra cell to match.
 */
package com.torvevia.wp.tpi;

import com.torvevia.wp.om.OMFunction;

public class TPPPercentageInfo extends TPPCalcInfo {
    private TPPCellInfo _extraRowCol;
    
    public TPPPercentageInfo() {
        super();
    }
        
    public TPPPercentageInfo( OMFunction p_function, boolean p_compute ) {
        super( p_function, p_compute );
    }
    
    /**
     * Copy constructor
     *
     * @param p_copy Pointer to a percentage info
     */
    public TPPPercentageInfo( TPPPercentageInfo p_copy ) {
        super( p_copy );

        // reference copy
        _extraRowCol = p_copy._extraRowCol;
    }

    public TPPCalcInfo doCopy() {
        return new TPPPercentageInfo( this );
    }

    public TPPCellInfo getExtraRowCol() {
        return _extraRowCol;
    }
    
    public void setExtraRowCol( TPPCellInfo p_cell ) {
        _extraRowCol = p_cell;
    }
    
    /**
     * Equality means that info objects are functionally similar
     */
    public boolean equals( Object o ) {
        // Base equality is checked first. The extra cell then matches when both are the same
        // object or null, or when they are equal by equals. Example: with matching base fields, an
        // info holding null is unequal to one holding a cell.
        boolean result = super.equals( o );
        
        if ( !result || !( o instanceof TPPPercentageInfo ) ) {
            return false;
        }

        TPPPercentageInfo percentage = (TPPPercentageInfo) o;

        return _extraRowCol == percentage._extraRowCol || ( _extraRowCol != null && _extraRowCol.equals( percentage._extraRowCol ) );
    }
    
    /**
     * Output components for the toString method
     *
     * @return String
     */
    public String toString() {
        // Prints the extra cell first, then the superclass's string, inside braces.
        StringBuffer result = new StringBuffer( "TPPPercentageInfo {extraRowCol=" );
        result.append( _extraRowCol ).append( ", " ).append( super.toString() ).append( '}' );
        
        return result.toString();
    }
}
