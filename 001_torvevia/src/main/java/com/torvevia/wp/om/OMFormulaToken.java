package com.torvevia.wp.om;

import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.io.Serializable;
import java.util.Vector;

/**
 * Represent a single token of a formula
 *
 */
public class OMFormulaToken implements Serializable, DBGTraceable
{

	public OMFormulaToken ( OMI18n i18n, String token, int type )
	{
		_i18n = i18n;
		_type = type;
		// Literal tokens keep their leading type letter; only the surrounding double quotes are
		// stripped.
		_token = (type == LITERAL ? unquote(token) : token);
		_maskObjectName = false;
	}

	public OMFormulaToken ( OMI18n i18n, String token, int type, OMReportExpression expr )
	{
		_i18n = i18n;
		_type = type;
		_token = token;
		_expr = expr;
		// A token built with a null expression starts out masked.
		_maskObjectName = (_expr == null);
	}

	protected OMFormulaToken ( OMFormulaToken source, boolean free )
	{
		_i18n = source._i18n;
		_type = source._type;
		_token = source._token;
		// The referenced expression is copied too, so the copy does not share it with the source.
		_expr = (source._expr == null ? null : source._expr.createByCopy(free));
		_maskObjectName = source._maskObjectName;
	}

	public int getDebugClassID ()
	{
		return(DBG_CLASS_ID);
	}

	public OMFormulaToken createByCopy ( boolean free )
	{
		return(new OMFormulaToken(this, free));
	}

	public boolean isObjectNameMasked ()
	{
		return(_maskObjectName);
	}

	public void updateName ()
	{
		setCaption();
	}
	
	private String getName ( boolean consider )
	{
		// A masked token shows the mask text only when the caller asks for masking to be
		// considered.
		if (_maskObjectName && consider)
			return(_i18n.getResources().getObjectNameMask());
		switch ( _type )
		{
			case FUNCTION:
				OMFunction function = getFunction();
				if (function != null)
					return(function.getCaption());
				return("???");
			case OPEN_P:
				return("(");
			case CLOSE_P:
				return(")");
			case LITERAL:
				// The first character of a token is its type letter, so it is skipped before
				// decoding.
				return("\"" + OMFunctionsDictionnary.decodeText(_token.substring(1, _token.length())) + "\"");
			case BLANK:
				return(" ");
			case ALIAS:
			case OBJECT:
			case DP:
				// an empty expression shows the object name mask
				return(_expr != null ? _expr.getSnapName() : _i18n.getResources().getObjectNameMask());
			case DATE:
				// DO NOT TRANSLATE
				return("'" + _token.substring(1, _token.length()) + "'");
			case TAB:
				return("\t");
			case CR:
				return("\n");
			case EXT_FUNCTION:
				OMFunction extFunction = getFunction();
				if (extFunction != null)
					return(extFunction.getCaption());
				return("???");
			default:
				// Other types show their raw token without the leading type letter.
				return(_token.substring(1, _token.length()));
		}
	}

	/**
	 * Update the caption text. Never call this when a doc is opened
	 * because names may be changed.
	 */
	private void setCaption ()
	{
		// The cached caption always honours masking.
		_caption = getName(true);
	}

	public String getCaption ( boolean toUpdate )
	{
		// With toUpdate the cache is refreshed and masking applies; otherwise the name is rebuilt
		// unmasked and the cache stays as it is.
		if (toUpdate)
		{
			setCaption();
			return(_caption);
		}
		return(getName(false));
	}

	public String getToken ()
	{
		return(_token);
	}

	public int getType ()
	{
		return(_type);
	}

	public OMReportExpression getExpr ()
	{
		return(_expr);
	}

	public OMFunction getFunction ()
	{
		if ( _type == FUNCTION )
		{
			String id = _token.substring(1, _token.length());
			try
			{
				// The part after the type letter must be an integer id; a bad id is logged and
				// gives null.
				int iID = Integer.parseInt(id);
				return(_i18n.getSession().getFunctionDict().getFuntionbyId(iID));
			}
			catch (NumberFormatException e)
			{
				DBGMain.log(1,this,"Could not parse ID for " + _token,e);
				return(null);
			}
		}
		else if ( _type == EXT_FUNCTION )
		{
			String guid = _token.substring(1, _token.length());
			// Extended functions are looked up by guid instead of numeric id.
			return(_i18n.getSession().getFunctionDict().getFuntionbyGuid(guid));
		}
		return(null);
	}

	/**
	 * Replace an object by another. If the replacement is a null pointer
	 * the object is simply masked, so that the formula becomes incorrect (this
	 * is protected at the interface level).
	 *
	 * If the excludedItems vector if a non-null pointer, excludedItems are ignored
	 * i.e. they are not replaced (example: excludedItems =template in the Query case)
	 */
	public boolean replaceObject ( OMDataSourceObject original, OMDataSourceObject replace, Vector excludedItems )
	{
		// excluded expressions using UniqName and ID (template in the Query case)
		if (excludedItems != null && _expr != null)
			if (excludedItems.contains(_expr.getID() + _expr.getUniqName()))
				return(false);

		// Only OBJECT tokens are replaced; alias and data provider tokens are left untouched here.
		if ( _type == OBJECT && CPIUtils.equals(_expr, original) )
		{
			if (replace == null)
			{
				// Object is dissociated: mask it
				_maskObjectName = true;
			}
			else
			{
				_maskObjectName = false;
				// The token text is updated together with the expression, so equals, which
				// compares only tokens, follows the replacement.
				_token = replace.getXmlFormula();
				_expr = replace;
			}
			// The caption is refreshed in both branches, so a masked object shows the mask at
			// once.
			setCaption();
			return(true);
		}
		return(false);
	}

	/**
	 * Replace an expression by another in a formula
	 */
	public boolean replace ( OMReportExpression src, OMReportExpression dest )
	{
		// A null source never matches, but a null destination is rejected before any state
		// changes.
		if (src == null) return(false);
		if (dest == null) throw new NullPointerException("dest == null");

		if (src.equals(_expr))
		{
			// The token type follows the class of the new expression; any other class throws and
			// leaves the token unchanged.
			if (dest instanceof OMDataReportObject)
				_type = ALIAS;
			else if (dest instanceof OMDataSourceObject)
				_type = OBJECT;
			else if (dest instanceof OMDpDocDict)
				_type = DP;
			else throw new IllegalArgumentException("dest is invalid type: " + dest.getClass().getName());
			_expr = dest;
			_token = dest.getXmlFormula();
			setCaption();
			return(true);
		}
		// When this token does not hold src, the replacement is passed down into the held
		// expression.
		if (_expr != null)
			return(_expr.replace(src, dest));
		return(false);
	}

	/**
	 * Test if token contains a given dimension.
	 *
	 * If the excludedItems vector if a non-null pointer, excludedItems are ignored
	 * i.e. they are not tested and returns false (example: excludedItems =template in the Query case)
	 */
	public boolean contains ( OMDataSourceObject original, Vector excludedItems )
	{
		if ( _type == OBJECT )
		{
			// The exclusion key is the id plus unique name, as used for aliases and in
			// replaceObject.
			if (excludedItems != null)
				if (excludedItems.contains(_expr.getID() + _expr.getUniqName()))
					return(false);
			return(CPIUtils.equals(_expr, original));
		}
		else if ( _type == ALIAS )
		{
			OMReportExpression reference = ((OMDataReportObject)_expr).getReference();
			if (excludedItems != null && reference != null)
				if (excludedItems.contains(reference.getID() + reference.getUniqName()))
					return(false);
			OMDataReportObject rep = (OMDataReportObject)_expr;
			// Aliases match on identity of their reference, not on equals.
			return(rep.getReference() == original);
		}
		else
			return(false);
	}

	/**
	 * Two tokens are equal when their raw tokens are equal.
	 */
	public boolean equals ( Object o )
	{
		// Ignore caption
		if (o == this)
			return(true);
		if (!(o instanceof OMFormulaToken))
			return(false);
		OMFormulaToken that = (OMFormulaToken)o;
		// The caption, type and expression are ignored; only the raw token strings are compared.
		return(CPIUtils.equals(_token, that._token));
	}

// COMMON CONSTANTS

	/**
	 * Constants for universal Formula representation
	 */
	public static final int FUNCTION = 0;
	public static final int OPEN_P = 1;
	public static final int CLOSE_P = 2;
	public static final int LITERAL = 3;
	public static final int BLANK = 4;
	public static final int INTEGER = 5;
	public static final int OBJECT = 6;
	public static final int ALIAS = 7;
	public static final int REAL = 8;
	public static final int DATE = 9;
	public static final int TAB = 10;
	public static final int CR = 11;
	public static final int COMMA = 12;
	public static final int DP = 13;
	public static final int EXT_FUNCTION = 14;

// INTERNAL ATTRIBUTES

	private int _type;
	private String _token;
	private OMReportExpression _expr;

	/**
	 * The caption of the corresponding object, put apart to speed
	 * up Functions and Objects.
	 */
	private String _caption;

	/**
	 * Tell if an object name is being masked (an object was likely
	 * in the formula and was removed)
	 */
	private boolean _maskObjectName;

// PRIVATES

	private static String unquote ( String token )
	{
		if (token == null)
			return(token);
		// Needs at least the letter 'l' and two quotes, e.g. l"ab" becomes lab.
		if (token.length() >= 3
				&& token.charAt(0) == 'l'
				&& token.charAt(1) == '\"'
				&& token.charAt(token.length() - 1) == '\"')
			return("l" + token.substring(2, token.length() - 1));
		return(token);
	}

	private final OMI18n _i18n;
	private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMFormulaToken.class);

}
