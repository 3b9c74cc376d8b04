/*
 * Cell of a form matrix that pairs with one other cell as header and value, and recasts its
 * expression to fit its role. setExpr wraps or replaces the incoming expression according to the
 * tri-state _isHeader and passes it to the base class. setExprAttribs then recomputes the role
 * from the stored expression, attaches the edit graphics to the form's default header or value
 * graphics, and asks the form for a partner. The pairing is kept two-way: setFriend clears the old
 * partner's back link and detaches the new partner from its own pair before linking both sides.
 */
package com.torvevia.wp.tpi;

import com.torvevia.wp.cpi.CPICell;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.cpi.CPIMatrix;
import com.torvevia.wp.om.OMBasicExpression;
import com.torvevia.wp.om.OMCell;
import com.torvevia.wp.om.OMCellInfo;
import com.torvevia.wp.om.OMCellModel;
import com.torvevia.wp.om.OMDataTemplate;
import com.torvevia.wp.om.OMFormulaExpression;
import com.torvevia.wp.om.OMGenericFormula;
import com.torvevia.wp.om.OMI18n;
import com.torvevia.wp.om.OMNameOfExpression;
import com.torvevia.wp.om.OMReportExpression;
import com.torvevia.wp.om.OMValueExpression;
import com.torvevia.wp.xml.XMLCell;

import java.util.Hashtable;

public class TPPFormCell extends TPPCell {
	/**
	 * Tri-state role: null means not yet known, which isHeader treats as a header and for which
	 * getHeader and getValue both return null.
	 */
	private Boolean _isHeader;
	/**
	 * The paired cell; setFriend keeps the partner's own _friend pointing back at this cell.
	 */
	private TPPFormCell _friend;
	
	public TPPFormCell( CPIMatrix p_cont, OMI18n p_i18n, String p_xmlId, CPIGraphics p_graph ) {
		super( p_cont, p_i18n, p_xmlId, p_graph );

		_isHeader = null;
		_friend = null;
	}

	public TPPFormCell( CPIMatrix p_cont, OMI18n p_i18n, XMLCell p_cell ) {
		super( p_cont, p_i18n, p_cell );

		// Unlink and set main graphics in the matrix
		if(!isTransparent()) {
			// For a non-transparent cell read from XML, the father of its edit graphics is handed
			// to the matrix as header or body graphics, with an unknown role counting as header;
			// p_cont must be a TPPMatrix for the cast below.
			CPIGraphics father = getEditGraphics().getFather();
			if (father != null) {
				if(isHeader()) {
					((TPPMatrix) p_cont).duplicateAndSetHeaderGraphic(father);
	            } else {
	            	((TPPMatrix) p_cont).duplicateAndSetBodyGraphic(father);
	            }
			}
		}
	}

	/**
	 * p_graph must not be null, because its createChild result replaces the graphics passed to the
	 * base class.
	 */
	public TPPFormCell( CPIMatrix p_cont, OMCellModel p_copy, CPIGraphics p_graph ) {
		super( p_cont, p_copy, p_graph );
        
		_isHeader = null;
		_friend = null;
        // create a duplicate for _graphics and using injected graphics as father
        setGraphics( p_graph.createChild() );
	}
    
	public TPPFormCell( CPIMatrix p_cont, OMI18n p_i18n, CPIGraphics p_graph ) {
		super( p_cont, p_i18n, p_graph );

		_isHeader = null;
		_friend = null;
	}
    
    
	// !! These are instance-cloning constructors, not object-cloning ones !!

	protected TPPFormCell( TPPFormCell p_copy, CPIMatrix p_cont ) {
		super( p_copy, p_cont );

		// The role is copied but the partner is not, so each copy starts unpaired.
		_isHeader = p_copy._isHeader;
		_friend = null; // not matrix-cloning
	}

	protected TPPFormCell( TPPFormCell p_copy, CPIMatrix p_cont, Hashtable p_links ) {
		super( p_copy, p_cont, p_links );

		_isHeader = p_copy._isHeader;
		_friend = null; // not matrix-cloning
	}

	public CPICell doCopy( CPIMatrix p_cont ) {
		return new TPPFormCell( this, p_cont );
	}

	/**
	 * Both doCopy overloads route to the copy constructors above, so copies keep the role and drop
	 * the partner.
	 */
	public OMCell doCopy( CPIMatrix p_cont, Hashtable p_links ) {
		return new TPPFormCell( this, p_cont, p_links );
	}

    
// OMCELL BEHAVIOR
	public void setExpr( OMCellModel p_cell, boolean p_notify ) {
		// A null model leaves expr null, which still reaches super.setExpr and then
		// setExprAttribs.
		OMReportExpression expr = null;

		if(p_cell != null) {
			expr = p_cell.getExprEx();

			// adapt expression object to cell type
			if(_isHeader != null) {
				if(OMFormulaExpression.isFormula( expr ) ||
					expr instanceof OMDataTemplate)
				{	// generic formulas in headers are replaced by a data template

					if(_isHeader.booleanValue() &&
						(OMGenericFormula.isGenericFormula( expr ) || (p_cell instanceof OMCellInfo && 
							OMBasicExpression.isBasicExpression( expr ))))
					{	expr = new OMDataTemplate( getI18n() );
					}
				} else {
					if(_isHeader.booleanValue()) {
						expr = new OMNameOfExpression( expr );
					} else {
						expr = new OMValueExpression( expr );
					}
				}
			}
		}

		super.setExpr( expr, p_notify );

		// Must follow super.setExpr, because setExprAttribs reads the stored expression back
		// through getExprEx to decide the role.
		setExprAttribs();
	}
    
	protected void setExprAttribs() {
		// The role is reset from the expression just stored: a cell holding an OMValueExpression
		// becomes a value cell, while a null, name-of or data-template expression makes it a
		// header.
		setHeader( isHeaderTakeAWildGuess() );

		OMCellModel cell = getNextCellModel();

		// Without a matrix only the role is updated; otherwise _matrix is assumed to be a TPPForm.
		if(_matrix != null) {
			TPPForm form = (TPPForm) _matrix;

			// apply to new expressions the father graphics depending of form cell type
			if(cell != null && !(cell instanceof OMDataTemplate)) {
				// headers and values graphics are from the form
				CPIGraphics graphics = form.getDefaultGraphics( isHeader() );

				// set graphics father, but not the cell of course
				getEditGraphics().setFather( graphics );
			}

			// The result of findFriendFor goes through setFriend, so a null result breaks any
			// existing pairing on both sides.
			setFriend( ((TPPForm) _matrix).findFriendFor( this, false ) );
		}
	}

	// Header management

	public boolean isHeader() {
		return(_isHeader == null || _isHeader.booleanValue());
	}

	public boolean knowIfHeader() {
		return(_isHeader != null);
	}

	public boolean isHeaderTakeAWildGuess() {
		OMReportExpression expr = getExprEx();
		// Guesses header for no expression, a name-of expression or a data template; every other
		// expression counts as a value.
		return(expr == null || expr instanceof OMNameOfExpression || expr instanceof OMDataTemplate);
	}

	// Link management

	public TPPFormCell getFriend() {
		return(_friend);
	}

	public void setFriend( TPPFormCell p_friend ) {
		// Re-setting the same partner, including null to null, does nothing.
		if(_friend == p_friend) {
			return ;
		}

		// unlink current friend association
		if(_friend != null) {
			// Only the old partner's back field is cleared, so there is no call back into
			// setFriend and no recursion into this cell.
			_friend._friend = null;
		}

		// create new friend association
		if(p_friend == null) {
			_friend = null;
		} else {
			// A partner already paired elsewhere is first detached, so a cell never sits in two
			// pairs. Example: with A and B linked, C.setFriend(A) runs A.setFriend(null), which
			// leaves B unpaired, and then links C and A.
			if(p_friend._friend != null) {
				p_friend.setFriend( null );
			}

			_friend = p_friend;
			_friend._friend = this;
		}
	}

	// Sugar

	public TPPFormCell getHeader() {
		// A value cell's partner is its header, and a header's partner is its value.
		return((_isHeader != null && !_isHeader.booleanValue()) ? _friend : null);
	}

	public TPPFormCell getValue() {
		return((_isHeader != null && _isHeader.booleanValue()) ? _friend : null);
	}

	public void setHeader( boolean p_header ) {
		_isHeader = new Boolean( p_header );
	}

	public void setHeader( TPPFormCell p_friend ) {
		// Marks this cell as a value and pairs it with the given header cell; setValue below is
		// the mirror case.
		_isHeader = Boolean.FALSE;
		setFriend( p_friend );
	}
	
	public void setValue( TPPFormCell p_friend ) {
		_isHeader = Boolean.TRUE;
		setFriend( p_friend );
	}
}
