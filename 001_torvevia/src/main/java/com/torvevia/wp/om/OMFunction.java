/*
 * Holds the fixed description of one formula function (numeric id, name, hint, syntax, return type
 * and optional guid) and exposes it through the Function and FormulaOperator interfaces. Its
 * caption and string form are its name. Category membership and the aggregation flag come from the
 * function dictionary of the session reached through the i18n object, and the flag is cached after
 * its first lookup. Equality compares the guid when it is set, otherwise the id.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.FormulaOperator;
import com.torvevia.rebean.wi.Function;
import com.torvevia.rebean.wi.FunctionCategory;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.io.Serializable;

/**
 * This class stores everything needed to handle functions
 *
 */
public class OMFunction implements Function, FormulaOperator, DBGTraceable, Serializable
{

	public OMFunction ( OMI18n i18n, int id, String name, String caption, String hint, String syntax, String rtype, String guid )
	{
		_i18n = i18n;
		_id = id;
		_name = name;
		_hint = hint;
		_syntax = syntax;
		_rtype = rtype;
		_guid = guid;
		_aggregation = null;
	}

	/**
	 * This constructor leaves the guid null, so equals compares such functions by id only, and the
	 * return type is the empty string rather than null.
	 */
	public OMFunction ( OMI18n i18n, int id, String name, String hint, String syntax )
	{
		_i18n = i18n;
		_id = id;
		_name = name;
		_hint = hint;
		_syntax = syntax;
		_rtype = "";
		_aggregation = null;
	}

	public OMI18n getI18n ()
	{
		return(_i18n);
	}

	public int getDebugClassID ()
	{
		return(DBG_CLASS_ID);
	}

	public int getID ()
	{
		return(_id);
	}

	public String getCaption ()
	{
		return(getName());
	}

	public String getGuid ()
	{
		return(_guid);
	}

	public String getName ()
	{
		return(_name);
	}

	public String getHINT ()
	{
		return(getHint());
	}

	/**
	 * Spec. requires getHint
	 * $VAR,getHint,(String:),METHOD_SIMPLE
	 */
	public String getHint ()
	{
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8,this,"OMFunction.getHint()",null);
		return(_hint);
	}

	/**
	 * Spec. requires getSyntax
	 * $VAR,getSyntax,(String:),METHOD_SIMPLE
	 */
	public String getSyntax ()
	{
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8,this,"OMFunction.getSyntax()",null);
		return(_syntax);
	}

	/**
	 * Return the name
	 */
	public String toString ()
	{
		return(getName());
	}

	/**
	 * Equality compares the guid when set, else the id
	 */
	public boolean equals ( Object o )
	{
		if (o == this)
			return(true);
		if (!(o instanceof OMFunction))
			return(false);
		OMFunction out = (OMFunction)o;
		// A null or empty guid falls through to the id test: two functions with no guid and id 5
		// are equal whatever their names.
		if (_guid != null && !_guid.equals(""))
			return(_guid.equals(out._guid));
		return(out._id == _id);
	}

	/**
	 * $VAR,getReturnType,(String:),METHOD_SIMPLE
	 */
	public String getReturnType ()
	{
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8,this,"OMFunction.getReturnType()",null);
		return(_rtype);
	}

	/**
	 * Return the catalogs the function belongs to, or an empty array.
	 */
	// $VAR,getCategories,(FunctionCategory:),METHOD_SIMPLE
	public FunctionCategory[] getCategories ()
	{
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8,this,"OMFunction.getCategories()",null);
		// The dictionary may return null for a function in no catalog; the shared empty array is
		// returned then, so callers can loop without a null check.
		FunctionCategory[] result = _i18n.getSession().getFunctionDict().getBelongsCatalog(this);
		return(result != null ? result : _emptyCategs);
	}

	/**
	 * Is a function an Aggregation function ? (e.g. Sum, Max ...)
	 */
	public boolean isAggregation ()
	{
		// A null Boolean means the dictionary has not been asked yet; after the first call the
		// answer is reused for the life of this object.
		if (_aggregation == null)
			_aggregation = new Boolean(_i18n.getSession().getFunctionDict().isAggregation(this));
		return(_aggregation.booleanValue());
	}

// INTERNAL ATTRIBUTES

	private int _id;
	private String _name;
	private String _hint;
	private String _syntax;
	private String _rtype;
	private String _guid;
	private Boolean _aggregation;

// PRIVATES

	private static final FunctionCategory[] _emptyCategs = new FunctionCategory[0];
	
	private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMFunction.class);
	private final OMI18n _i18n;

}
