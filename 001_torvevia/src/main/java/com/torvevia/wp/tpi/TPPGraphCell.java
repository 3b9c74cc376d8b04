/*
 * Cell for graph contents that has no matrix (its container is null) and is tied instead to an
 * OMTableModel. It keeps its own extent rectangle, always reports itself valid, and writes only
 * its BID attribute to XML. setExpr picks the expression from the given model by priority and
 * wraps anything that is not a formula in OMValueExpression. setExprEx stores an expression
 * untouched and without notification.
 */
package com.torvevia.wp.tpi;

import com.torvevia.wp.cpi.CPICell;
import com.torvevia.wp.cpi.CPIGFont;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.cpi.CPIMatrix;
import com.torvevia.wp.om.OMBlockBreak;
import com.torvevia.wp.om.OMCell;
import com.torvevia.wp.om.OMCellModel;
import com.torvevia.wp.om.OMDataReportObject;
import com.torvevia.wp.om.OMFormulaExpression;
import com.torvevia.wp.om.OMReportExpression;
import com.torvevia.wp.om.OMTableModel;
import com.torvevia.wp.om.OMValueExpression;
import com.torvevia.wp.xml.XMLWriter;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Very similar to Cell, but with graphics attached by default.
 *
 * Cell graphics aren't displayed in the document.
 */
public class TPPGraphCell extends TPPCell {
    /**
     * getExtent and getAbsoluteExtent both return this same object, so changing the returned
     * rectangle changes the cell; copies get their own Rectangle.
     */
    private Rectangle _extent;
    private OMTableModel _model;

    /**
     * Creates a graph cell.
     *
     * @param p_cell The copied cell model with the expression.
     * @param p_model the OMTableModel in which we will reside
     */
    public TPPGraphCell( OMCellModel p_cell, OMTableModel p_model ) {
        // p_cell must not be null, since its edit graphics are read before delegating.
        this( p_cell, p_cell.getEditGraphics(), p_model );
    }
    
    public TPPGraphCell( OMCellModel p_cell, CPIGraphics p_gfx, OMTableModel p_model ) {
        super( null, p_cell, p_gfx );
        
        _extent = new Rectangle();
        _model = p_model;
        
        // default graphics when none are given
        if( p_gfx == null ) {
        	// With no graphics given, the factory builds a default font of size 12 and graphics
        	// with two fixed colours.
        	CPIGFont font = TPPFactory.getTPPFactory().createDefaultGFont( 12 );
        	_graphics = TPPFactory.getTPPFactory().createGraphics( font, new Color( 0xffffb3 ), Color.black );
        } else {
        	_graphics = p_gfx;
        }
    }

    public TPPGraphCell( TPPGraphCell p_copy ) {
        super( p_copy, null );

        _extent = new Rectangle( p_copy._extent );
    }

    public TPPGraphCell( TPPGraphCell p_copy, Hashtable p_links ) {
        super( p_copy, null, p_links );

        _extent = new Rectangle( p_copy._extent );
    }

    public CPICell doCopy() {
        return new TPPGraphCell( this );
    }

    /**
     * The container argument is ignored; the copy stays without a matrix, like the original.
     */
    public CPICell doCopy( CPIMatrix p_cont ) {
        return new TPPGraphCell( this );
    }

    public OMCell doCopy( CPIMatrix p_cont, Hashtable p_links ) {
        return new TPPGraphCell( this, p_links );
    }

    public Rectangle getExtent() {
        return _extent;
    }

    public Rectangle getAbsoluteExtent() {
        return _extent;
    }

    public OMTableModel getTableModel() {
        return _model;
    }
    
    public void setTableModel( OMTableModel p_model ) {
        _model = p_model;
    }

    public boolean isValid() {
        return true; // Always valid
    }
        
    public void setExpr( OMCellModel p_cell, boolean p_notify ) {
        OMReportExpression expr;
        
        // Source order: axis expression, then the model itself when it is an OMDataReportObject,
        // then its alias, then its object; the first non-null one is used, and otherwise the
        // formula, which may be null.
        if( p_cell.getAxisExpr() != null ) {
            expr = p_cell.getAxisExpr();
        } else if( p_cell instanceof OMDataReportObject ) {
            expr = (OMDataReportObject) p_cell;
        } else if( p_cell.getAlias() != null ) {
            expr = p_cell.getAlias();
        } else if( p_cell.getObject() != null ) {
            expr = p_cell.getObject();
        } else {
            expr = p_cell.getFormulaEx();
        }
        
        // Example: an alias is stored wrapped as OMValueExpression, while a formula from
        // getFormulaEx is stored as it is.
        if( !OMFormulaExpression.isFormula( expr ) ) {
            // formulas preserve their own type
            expr = new OMValueExpression( expr );
        }

        super.setExpr( expr, p_notify );
    }

    public void setExprEx( OMReportExpression p_expr ) {
        // Skips the source selection and wrapping above, and never notifies.
        super.setExpr( p_expr, false );
    }
    
    /**
     * Graphics of this cell aren't displayed in the document.
     */
    public boolean isGraphicsVisibleInDocument() {
        return false;
    }

    public void writeXML( XMLWriter p_writer ) throws IOException {
        // Passes -1 for all four bounds; writeXMLAttribs below ignores them and the break
        // arguments.
        writeXML( p_writer, -1, -1, -1, -1 );
    }
    
    protected void writeXMLAttribs( XMLWriter p_writer, int p_up, int p_down, int p_left, int p_right, OMBlockBreak p_break, OMBlockBreak p_lastInRect ) throws IOException {
        /* The ID attribute is obligatory */
        p_writer.addAttribute( "BID", getXmlId() );
    }
}
