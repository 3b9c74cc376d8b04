/*
 * Horizontal simple table, type 5 with XML tag HTABLE, built from a report block or converted from
 * a vertical, cross or form table. Conversions go through the TPPSimpleTable conversion
 * constructors and then adjust axes, graphics and formatting. setTableTypeEx and exchangeAxes
 * convert the other way by building new table objects, so callers must keep the returned
 * reference.
 */
package com.torvevia.wp.tpi;

import com.torvevia.wp.cpi.CPIConstants;
import com.torvevia.wp.om.OMReportBlock;
import com.torvevia.wp.om.OMTableModel;

import java.util.Hashtable;

public class TPPHTable extends TPPSimpleTable {
    public TPPHTable( OMReportBlock p_block ) {
        super( p_block );
    }

    protected TPPHTable( OMReportBlock p_block, TPPHTable p_copy, Hashtable p_links ) {
        super( p_block, p_copy, p_links );
    }

    public TPPHTable( TPPVTable p_table ) {
        // The vertical source is passed with true and then inverted, while the cross and form
        // conversions reset their axes instead.
        super( p_table, true );
        
        inverse();
        // With more than one entry in _jFooters, the span from getStart and getEnd(true, 2, 1) is
        // checked; if it is non-empty and its last column is transparent, that column gets width
        // fromMetric(700).
        if( _jFooters.length > 1 ) {
            int a1 = getStart( true, 2, 1 );
            int a2 = getEnd( true, 2, 1 );

            if( a1 != a2 ) {
                if( isColumnTransparent( a2 - 1 ) ) {
                    setColumnWidth( a2 - 1, CPIConstants.fromMetric( 700 ) );
                }
            }
        }
        updateAliasses();
    }
    
    public TPPHTable( TPPCrossTable p_table ) {
        super( p_table, false );
        
        resetAxes();
        copyDefaultGraphics( p_table );
        copyFormatting( p_table );
    }
    
    public TPPHTable( TPPForm p_form ) {
        super( p_form );
        
        resetAxes();
        copyFormatting( p_form );
    }

    /**
     * The copy keeps this table's block, whereas copyModel attaches the copy to the given parent.
     */
    public TPPMatrix doCopy( Hashtable p_links ) {
        return new TPPHTable( _block, this, p_links );
    }
    
    /**
     * Transposes this table into a vertical one.
     */
    public OMTableModel exchangeAxes() {
        return new TPPVTable( this );
    }
    
    protected boolean isHorizontal() {
        return true;
    }
    
    protected int getMyAxis() {
        return 2;
    }
    
    /**
     * Changes the type of the table.
     *
     * @return the new table, or this table if the type didn't change
     */
    public OMTableModel setTableTypeEx( int p_newType ) {
        // Example: 5 returns this table; 6, 7 or 8 return a new vertical, cross or form table; any
        // other value throws IllegalArgumentException.
        if( p_newType == getTypeEx() ) {
            return this;
        }

        switch( p_newType ) {
        case 6:
            return new TPPVTable( this );
            
        case 7:
            return new TPPCrossTable( this );

        case 8:
            return new TPPForm( this );

        default:
            throw new IllegalArgumentException( "type is not a table: " + p_newType );
        }
    }
    
    public int getTypeEx() {
        return 5;
    }

    public String getXmlTag() {
        return "HTABLE";
    }

    protected Boolean isPercentageHorizontal() {
        return Boolean.TRUE;
    }
    
    public OMTableModel copyModel( OMReportBlock p_parent, Hashtable p_links ) {
        return new TPPHTable( p_parent, this, p_links );
    }
    
    public boolean equals( Object p_obj ) {
        if ( p_obj == this ) {
            return true;
        }
        // Only another TPPHTable can be equal; the rest of the comparison is the superclass's.
        if ( !( p_obj instanceof TPPHTable ) ) {
            return false;
        }
        return super.equals( p_obj );
    }
}
