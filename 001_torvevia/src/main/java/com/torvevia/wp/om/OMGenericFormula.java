package com.torvevia.wp.om;

import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.synchro.OMLink;

import java.util.Iterator;
import java.util.Vector;

//Description: _Formula proposed to user through dialog box.

public class OMGenericFormula
extends OMFormulaExpression
implements DBGTraceable {

	// tokens of the formula
	private Vector _tokens;
	// caption
	private String _caption;
	// qualification of the formula
	private int _qualif;
	// object type of the formula
	private int _type;
	// qualification token, maybe null
	private String _qualifToken;

	/**
	 * constructor
	 */
	public OMGenericFormula( OMI18n i18n, Vector tokens, int qualif, int type ) {
		// The token vector is kept by reference, not copied; later changes by the caller show in
		// this formula.
		super( i18n );
		_tokens   = tokens;
		_qualif   = qualif;
		_type     = type;
		// The caption is built from the tokens once here and only rebuilt by setCaption callers;
		// changing tokens directly through getTokens leaves it stale.
		setCaption();
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.dbg.DBGTraceable#getDebugClassID()
	 */
	private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMGenericFormula.class);

	public int getDebugClassID() {
		return DBG_CLASS_ID;
	} 

	/**
	 * Calculate caption of the formula.
	 */
	private void
	setCaption() {
		// Built with maskedFlag true, so the stored caption is the masked form of the name.
		_caption = getName(true);
	}

	/**
	 * copy constructor
	 */
	protected OMGenericFormula( OMGenericFormula source, boolean sameID ) {
		super( source );
		_caption   = source._caption;
		_qualif    = source._qualif;
		_type      = source._type;
		_qualifToken = source._qualifToken;

		OMFormulaToken formToken, formCopy;
		int num = source._tokens.size();
		_tokens = new Vector( num );
		for ( int i = 0; i < num; i++ ) {
			formToken = (OMFormulaToken)source._tokens.elementAt( i );
			// Each token is copied through createByCopy, so the copy shares no token objects with
			// the source; sameID is passed through to every token.
			formCopy  = formToken.createByCopy( sameID );
			_tokens.addElement( formCopy );
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.om.OMReportExpression#setExpression(com.torvevia.wp.om.OMReportExpression)
	 */
	public void
	setExpression( OMReportExpression expression )
	{
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.om.OMFormulaExpression#getXmlFormula()
	 */
	public String
	getXmlFormula()
	{
		StringBuffer formTokens = new StringBuffer();
		if ( _qualifToken != null ) {
			formTokens.append( _qualifToken );
			// The qualification token is joined to the first token with '$' only when tokens
			// follow, so no trailing separator appears; a qualifier Q with tokens a, b gives
			// "Q$a$b".
			if ( !_tokens.isEmpty() ) { formTokens.append( '$' ); }
		}
		OMFormulaToken token;
		int num = _tokens.size();
		for ( int i = 0; i < num; i++ ) {
			token = (OMFormulaToken)_tokens.elementAt( i );
			// The separator goes before every token but the first, so n tokens give n-1 '$'
			// characters.
			if ( i > 0 ) { formTokens.append( '$' ); }
			formTokens.append( token.getToken());
		}
		return formTokens.toString();
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.om.OMReportExpression#createByCopy(boolean)
	 */
	public OMReportExpression
	createByCopy( boolean sameID ) {
		return new OMGenericFormula( this, sameID );
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.om.OMReportExpression#getXmlId()
	 */
	public int
	getXmlId() {
		return 0;
	}

	/**
	 * @see com.torvevia.wp.om.OMReportExpression#getName(  )
	 */
	public java.lang.String
	getName(  )
	{
		return getSnapName();
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.om.OMReportExpression#getSnapName(  )
	 */
	public java.lang.String
	getSnapName(  )
	{
		StringBuffer snap = new StringBuffer();
		// The snap name is the caption with a leading '='; caption "Sum(x)" gives "=Sum(x)".
		return snap.append( "=" ).append( getShortSnapName()).toString();
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.om.OMReportExpression#getShortSnapName(  )
	 */
	public java.lang.String
	getShortSnapName(  )
	{
		return _caption;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.om.OMReportExpression#getObjectKey()
	 */
	public java.lang.String
	getObjectKey(  )
	{
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.om.OMReportExpression#getTypeEx()
	 */
	public int
	getTypeEx(  )
	{
		return _qualif;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.om.OMReportExpression#getObjectType()
	 */
	public int
	getObjectType(  )
	{
		return _type;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.om.OMReportExpression#getAxisExpr()
	 */
	public OMReportExpression
	getAxisExpr() {
		return this;
	}

	/**
	 * Get OMReportExpression for data axis
	 * Return null when object name is masked.
	 */
	public OMReportExpression
	getDataAxisExpr()
	{
		// A formula hiding an object name is not offered for the data axis.
		return (hasMaskedObjectName()) ? null : this;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.om.OMReportExpression#hasMaskedObjectName()
	 */
	public boolean
	hasMaskedObjectName()
	{
		int num = _tokens.size();
		OMFormulaToken token;
		for ( int i = 0; i < num; i++ )
		{
			token = (OMFormulaToken)_tokens.elementAt( i );
			if ( token.isObjectNameMasked() )
			{
				return true;
			}
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.om.OMReportExpression#getFormat()
	 */
	public String
	getFormat() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.om.OMReportExpression#isAggregation()
	 */
	public boolean
	isAggregation() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.om.OMReportExpression#swapRowCol()
	 */
	public void
	swapRowCol() {
		int num = _tokens.size();
		OMFormulaToken token;
		for ( int i = 0; i < num; i++ ) {
			token = (OMFormulaToken)_tokens.elementAt( i );

			// charAt(0) throws StringIndexOutOfBoundsException on an empty token string; only
			// tokens starting with 'f' are examined.
			if ( token.getToken().charAt( 0 ) == 'f' ) {
				// function
				try {
					// The part after 'f' must parse as an int; otherwise the token is logged and
					// left unchanged.
					int function = Integer.parseInt( token.getToken().substring( 1 ));
					// Only functions 313 and 314 are exchanged, and each token is replaced by a
					// new one that keeps the original type and expression.
					if ( function == 314 ) {
						// Swap function 314 with function 313
						OMFormulaToken newToken = new OMFormulaToken( getI18n(), "f313", token.getType(), token.getExpr()  );
						_tokens.setElementAt( newToken, i );
					}
					else if ( function == 313 ) {
						// Swap function 313 with function 314
						OMFormulaToken newToken = new OMFormulaToken( getI18n(), "f314", token.getType(), token.getExpr()  );
						_tokens.setElementAt( newToken, i );
					} // end if
				} // end try
				catch ( NumberFormatException nfEx ) {
					DBGMain.log( 1, this, "Illegal token at "+i+": "+token.getToken(), nfEx );
				} // end catch
			} // end if
		} // end for
	} // end swapRowCol

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.om.OMReportExpression#getObject()
	 */
	public OMDataSourceObject
	getObject() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.om.OMReportExpression#getAlias()
	 */
	public OMDataReportObject
	getAlias() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.om.OMReportExpression#setFormula(com.torvevia.wp.om.OMReportExpression)
	 */
	public void
	setFormula( OMReportExpression formula )
	{
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.om.OMReportExpression#getNestedExprEx(  )
	 */
	public OMReportExpression
	getNestedExprEx(  )
	{
		return this;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.om.OMReportExpression#getNextCellModel()
	 */
	public OMCellModel
	getNextCellModel() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.om.OMReportExpression#setNextCellModel(com.torvevia.wp.om.OMCellModel)
	 */
	public void
	setNextCellModel( OMCellModel nextCellModel ) {
	}

	/**
	 * Replace dimensions/measures
	 * @param src OMDataSourceObject to be replaced
	 * @param dst OMDataSourceObject used to replace src
	 * @param others List of OMReportObject which may be able to replace.
	 *
	 * @see com.torvevia.wp.om.OMReportExpression#replaceObject(OMDataSourceObject, OMDataSourceObject, Vector )
	 * @return true if some objects are replaced or recalculated
	 */
	public boolean
	replaceObject( OMDataSourceObject src, OMDataSourceObject dst, Vector others ) {
		boolean replaced = false;
		int num = _tokens.size();
		OMFormulaToken token;
		for ( int i = 0; i < num; i++ ) {
			token = (OMFormulaToken)_tokens.elementAt( i );

			OMReportExpression expr = token.getExpr(  );
			// A link token that is not the source itself counts as replaced, so the caption is
			// refreshed even if the token reports no change.
			if ( expr instanceof OMLink && !CPIUtils.equals( expr, src ) ) {
				// If link, it is not really replaced.
				replaced = true;
			}

			// token.replaceObject is evaluated first so every token is processed; putting replaced
			// first would short-circuit and skip later tokens.
			replaced = token.replaceObject( src, dst, others ) || replaced;
		}

		// The caption is rebuilt only when something changed.
		if ( replaced ) { setCaption(); }
		return replaced;
	} // end replaceObject

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.om.OMReportExpression#contains(com.torvevia.wp.om.OMDataSourceObject, java.util.Vector)
	 */
	public boolean
	contains( OMDataSourceObject object, Vector listObject ) {
		int num = _tokens.size();
		OMFormulaToken token;
		for ( int i = 0; i < num; i++ ) {
			token = (OMFormulaToken)_tokens.elementAt( i );

			if ( token.contains( object, listObject )) { return true; }
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.om.OMReportExpression#removeAlias()
	 */
	public void
	removeAlias() {
		OMFormulaToken token;
		int num = _tokens.size();
		for ( int i = 0; i < num; i++ ) {
			token = (OMFormulaToken)_tokens.elementAt( i );

			// alias token
			if ( token.getType() == OMFormulaToken.ALIAS ) {
				OMReportExpression expr = token.getExpr();
				if ( expr instanceof OMDataReportObject ) {
					// Push into a formula
					OMReportExpression ref = ((OMDataReportObject)expr).getReference();
					if ( ref != null ) {
						// formula token (0) or object token (6)
						int qualif = ( OMFormulaExpression.isFormula( ref ) ) ? 0 : 6;
						OMFormulaToken newToken = new OMFormulaToken( getI18n(), ref.getXmlFormula(),
									qualif, ref  );
						_tokens.setElementAt( newToken, i );
					} // end if
					else {
						if ( DBGMain.isErrorEnabled( this ) ) DBGMain.log( 1, this, "ALIAS token but no reference: "+expr, null );
					}// end else
				} // end if
				else {
					if ( DBGMain.isErrorEnabled( this ) ) DBGMain.log( 1, this, "ALIAS token but not a recognized alias: "+expr, null );
				} // end else
			} // end if
		} // end for
	} // end removeAlias

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.om.OMReportExpression#contains(com.torvevia.wp.om.OMReportExpression, java.util.Vector)
	 */
	public boolean
	contains( OMReportExpression object, Vector listAlias ) {
		int num = _tokens.size();
		OMFormulaToken token;
		for ( int i = 0; i < num; i++ ) {
			token = (OMFormulaToken)_tokens.elementAt( i );

			// check this token (special handling of Alias)
			if ( token.getExpr() != null && ( listAlias == null || !listAlias.contains( token.getExpr().getID() + token.getExpr().getUniqName()) ) ) {
				if ( token.getExpr().equals( object )) { return true; }
				else if ( token.getExpr().contains( object, listAlias )) { return true; }
			}
		} // end for
		return false;
	} // end of contains(OMReportExpression,Vector)

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.om.OMReportExpression#contains(com.torvevia.wp.om.OMReportExpression)
	 */
	public boolean
	contains( OMReportExpression object ) {
		// listAlias is null here, so no token is excluded from the search.
		return contains( object, null );
	} // end of contains(OMReportExpression)


	/**
	 * @see com.torvevia.wp.om.OMReportExpression#replace( OMReportExpression, OMReportExpression )
	 */
	public boolean
	replace( OMReportExpression src, OMReportExpression dst )
	{
		// A null source means nothing to replace; a null destination with a non-null source
		// throws.
		if ( src == null ) { return false; }
		else if ( dst == null ) { throw new NullPointerException( "dest == null" ); }

		int num = _tokens.size();
		OMFormulaToken token;
		boolean replaced = false;
		for ( int i = 0; i < num; i++ ) {
			token = (OMFormulaToken)_tokens.elementAt( i );

			// The token call comes first so every token is visited despite earlier matches.
			replaced = token.replace( src, dst ) || replaced;
		}

		if ( replaced ) { setCaption(); }
		return replaced;
	} // end replace

	/**
	 * Return true if no object in formula.
	 * @return true if no object in formula.
	 */
	public boolean
	isEmpty()
	{
		return ( _tokens == null || _tokens.isEmpty());
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.om.OMReportExpression#updateName()
	 */
	public void
	updateName() {
		setCaption();
	}

	/**
	 * Return qualification token in formula
	 */
	public String
	getQualifToken()
	{
		return _qualifToken;
	}

	/**
	 * Set qualification token in formula
	 */
	public void
	setQualifToken( String qualifToken )
	{
		_qualifToken = qualifToken;
		// Type and qualification are updated only for a recognised qualification token; any other
		// value is stored but leaves them unchanged.
		if ( OMFunctionsDictionnary.isQualifToken( _qualifToken )) {
			_type   = OMFunctionsDictionnary.getObjectType( qualifToken );
			_qualif = OMFunctionsDictionnary.getObjectQualification( qualifToken );
		}
	}

	/**
	 * Return true if the argument is an OMGenericFormula or OMDataReportObject containing a OMGenericFormula.
	 */
	public static boolean
	isGenericFormula( Object o )
	{
		if ( o instanceof OMGenericFormula ) { return true; }
		else if ( o instanceof OMDataReportObject && (( (OMDataReportObject)o ).getReference() instanceof OMGenericFormula )) { return true; }
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String
	toString() {
		return getName();
	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	public boolean
	equals( Object obj )
	{
		if ( obj == this ) { return true; }
		if ( !( obj instanceof OMGenericFormula )) { return false; }

		OMGenericFormula other = (OMGenericFormula)obj;
		// Equality uses the token lists only, so caption, qualification, type and qualification
		// token are ignored.
		return CPIUtils.equals( _tokens, other._tokens );
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.om.OMReportExpression#isCustom()
	 */
	public boolean
	isCustom() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.om.OMReportExpression#isSelected()
	 */
	public boolean
	isSelected() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.om.OMFormulaExpression#isMaskingObjectName()
	 */
	public boolean
	isMaskingObjectName()
	{
		OMFormulaToken token;
		for ( Iterator itToken = _tokens.iterator(); itToken.hasNext();)
		{
			token = (OMFormulaToken)itToken.next();
			if ( token.isObjectNameMasked())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Return formula name.
	 * @see com.torvevia.wp.om.OMReportExpression#getNonMaskedName()
	 */
	public String getNonMaskedName() { return getName( false ); }

	/**
	 * Return formula name.
	 * @param maskedFlag flag indicating wether to show or mask masked object names.
	 * @return the formula name.
	 */
	protected String
	getName( boolean maskedFlag )
	{
		StringBuffer s = new StringBuffer();
		int num = _tokens.size();
		for ( int i = 0; i < num; i++ )
		{
			// The name is the concatenation of token captions with no separator.
			s.append(( (OMFormulaToken)_tokens.elementAt(i)).getCaption( maskedFlag ));
		}
		return s.toString();
	}

	/**
	 * Return all the tokens.
	 * @return the tokens.
	 */
	public Vector
	getTokens() { return _tokens; }
}
