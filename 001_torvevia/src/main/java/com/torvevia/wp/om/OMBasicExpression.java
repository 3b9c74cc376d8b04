/*
 * Wraps one OMFunction around one inner OMReportExpression and builds its caption and XML formula
 * from both. The caption is cached in _formula by setCaption, so each mutator that changes the
 * function, the inner expression or the masking flag calls setCaption again; getSnapName adds a
 * leading '=' to it. Copying, containment checks and replacement first test the inner expression
 * directly, then recurse into it. Most delegating methods read _expr without a null check, so they
 * need an inner expression to be set.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGMain;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class wraps a function around an OMReportExpression.
 */
public class OMBasicExpression extends OMFormulaExpression {

	private OMFunction _function;

	private OMReportExpression _expr;

	private String _formula;
	
	/**
	 * Set by replaceObject when the wrapped object is replaced by null; the masked caption then
	 * shows the resources' object name mask, and getDataAxisExpr returns null.
	 */
	private boolean _maskExprName;

	public OMBasicExpression(OMI18n i18n, OMFunction function) {
		this(i18n, function, null);
	}

	public OMBasicExpression(
		OMI18n i18n,
		OMFunction function,
		OMReportExpression expr) {
		super(i18n);
		_expr = expr;
		_function = function;
		// setCaption must run after both fields are assigned, since getName(true) reads _function
		// and _expr.
		setCaption();
	}

	public OMBasicExpression doCopy() {
		return new OMBasicExpression(getI18n(), _function, _expr);
	}

	public OMReportExpression getCopy(Hashtable copies) {
		// An expression already in the copies table is returned as is; otherwise the inner
		// expression is copied first, and a null copy of it means no copy of this one.
		OMReportExpression copy = super.getCopy(copies);
		if (copy != null) {
			return copy;
		}
		OMReportExpression exprCopy = _expr.getCopy(copies);
		if (exprCopy != null) {
			OMBasicExpression freshCopy = doCopy();
			// doCopy keeps the original inner expression, so it is replaced with its copy here.
			freshCopy._expr = exprCopy;
			return freshCopy;
		}
		return null;
	}

	protected void setCaption() {
		_formula = getName(true);
	}

	protected void writeCaptionParams(StringBuffer sb, boolean isMasked) {
		// The mask shows only when the flag is set and the caller asks for the masked form;
		// getNonMaskedName passes false and gets the inner short name.
		if (_maskExprName && isMasked){
			sb.append(getI18n().getResources().getObjectNameMask());
		} else if (_expr != null) {
			sb.append(_expr.getShortSnapName());
		}
	}
	
	/**
	 * Copy constructor.
	 *
	 * @param source the source object
	 * @param deep passed on when copying a wrapped expression that is not
	 * 		  an OMDataSourceObject
	 */
	protected OMBasicExpression(OMBasicExpression source, boolean deep) {
		super(source);
		_function = source._function;
		_formula = source._formula;
		_maskExprName = source._maskExprName;
		// Data source objects are shared with the source; any other inner expression is duplicated
		// through createByCopy with the same deep flag.
		if (source._expr instanceof OMDataSourceObject) {
			_expr = source._expr;
		} else {
			_expr = source._expr.createByCopy(deep);
		}
	}

	protected OMBasicExpression(OMBasicExpression source, Hashtable copies) {
		super(source);
		_maskExprName = source._maskExprName;
	}

	public OMReportExpression getExpression() {
		return _expr;
	}

	public void setExpression(OMReportExpression expr) {
		if (expr == null) {
			throw new NullPointerException("expr == null");
		}
		_expr = expr;
		setCaption();
	}

	public String getXmlFormula() {
		StringBuffer sb = new StringBuffer();
		// Example: function ID 7 around an inner expression whose XML formula is X gives f7$, the
		// open marker, $X, $ and the close marker; subclasses add parameters by overriding
		// writeXmlFormulaParams.
		sb.append('f').append(_function.getID());
		sb.append('$').append(OMFunctionsDictionnary.getParOpenFormula());
		writeXmlFormulaParams(sb);
		sb.append('$').append(OMFunctionsDictionnary.getParCloseFormula());
		return sb.toString();
	}

	protected void writeXmlFormulaParams(StringBuffer sb) {
		sb.append('$').append(_expr.getXmlFormula());		
	}

	public OMDataSourceObject getDataSourceObjectEx() {
		return null;
	}

	public OMReportExpression createByCopy(boolean deep) {
		return new OMBasicExpression(this, deep);
	}

	public OMReportExpression doCopy(Hashtable copies) {
		return new OMBasicExpression(this, copies);
	}

	public String getName() {
		return getSnapName();
	}
	
	public String getSnapName(){
		return new StringBuffer().append("=").append(getShortSnapName()).toString();
	}
	
	/**
	 * Returns the caption without the leading '='.
	 *
	 * @return the name
	 */
	public String getShortSnapName() {
		return _formula;
	}
   
	public String getObjectKey() {
		return _expr.getObjectKey();
	}

	public int getTypeEx() {
		return 4;
	}

	public int getObjectType() {
		// Function ID 266 forces object type 2 whatever the inner expression is; any other
		// function, or none, uses the inner expression's type.
		return (_function != null && _function.getID() == 266)
			? 2
			: _expr.getObjectType();
	}

	public OMReportExpression getAxisExpr() {
		return this;
	}

	 public OMReportExpression getDataAxisExpr(){
	  	return (_maskExprName)?null:this;
	}

	public OMLov getLovEx() {
		return _expr.getLovEx();
	}
	
	public String getFormat() {
		// The inner expression's format carries through only when the session's function
		// dictionary says this function keeps it; otherwise null is returned.
		if (getSession().getFunctionDict().keepObjectFormatInCalc(_function)){ 
			return _expr.getFormat();
		}
		return null;
	}

	/**
	 * Returns the function wrapped at the top level of the expression.
	 *
	 * @return OMFunction.
	 */
	public OMFunction getFunction() {
		return _function;
	}

	/**
	 * Wraps this Basic Expression by a function.
	 *
	 * @param newFunction
	 */
	public void setFunction(OMFunction newFunction) {
		if (_expr != null) {
			// A function the check rejects is only logged at level 2 and is still set below; no
			// check is made without an inner expression.
			if (!OMBlockCalculation.canHaveCalc(_expr, newFunction)) {
				DBGMain.log(
					2,
					this,
					"Setting function "
						+ newFunction
						+ " which is not allowed on "
						+ _expr,
					null);
			}
		}
		_function = newFunction;
		setCaption();
	}

	public boolean isAggregation() {
		return _function.isAggregation();
	}
   
	public void swapRowCol(){
	}

	public OMDataSourceObject getObject() {
		return _expr.getObject();
	}

	public OMDataReportObject getAlias() {
		return _expr.getAlias();
	}

	public void setFormula(OMReportExpression expr) {
		// intentionally does nothing
	}

	public OMReportExpression getNestedExprEx() {
		return this;
	}

	public OMCellModel getNextCellModel() {
		return _expr;
	}
   
  	public void setNextCellModel(OMCellModel cm) {
		// A new cell model always clears the masking flag; a null model leaves no inner
		// expression.
		_expr = (cm != null) ? cm.getExprEx() : null;
		_maskExprName = false;
		setCaption();
	}

	public boolean replaceObject(
		OMDataSourceObject o,
		OMDataSourceObject aCopy,
		Vector invalidKeys) {
		if (CPIUtils.equals(o, _expr)) {
			// The key is the inner ID followed by the unique name, e.g. ID 12 and name ab give
			// 12ab; a listed key blocks the replacement.
			if (invalidKeys != null
				&& _expr != null
				&& invalidKeys.contains(
					new StringBuffer().append(_expr.getID()).append(_expr.getUniqName()).toString())) {
				return false;
			}			
			// A null replacement keeps the old inner expression but masks its name in the caption.
			if (aCopy == null){
				_maskExprName = true;			
			} else {
				_maskExprName = false; 
				_expr = aCopy;
			}
			setCaption();
			return true;
		}
		return _expr.replaceObject(o, aCopy, invalidKeys);
	}

	public void removeAlias() {
		if (_expr instanceof OMDataReportObject) {
			// Unwraps one alias level, keeping the alias when its reference is null.
			OMReportExpression ex = ((OMDataReportObject) _expr).getReference();
			if (ex != null) {
				_expr = ex;
			}
		}
	}

	public boolean isEmpty() {
		return _function == null;
	}

	public void updateName() {
		if (_expr != null) {
			_expr.updateName();
		}
		setCaption();
	}

	public boolean contains(OMReportExpression model) {
		return contains(model, null);
	}

	public boolean contains(OMReportExpression model, Vector invalidKeys) {
		if (model == null) {
			return false;
		}
		if (invalidKeys != null
			&& _expr != null
			&& invalidKeys.contains(
				new StringBuffer().append(_expr.getID()).append(_expr.getUniqName()).toString())) {
			return false;
		}
		// A direct match on the inner expression is tested before recursing into it.
		if (model.equals(_expr)) {
			return true;
		} else if (_expr != null) {
			return _expr.contains(model, invalidKeys);
		} else {
			return false;
		}
	}

	public boolean replace(OMReportExpression model, OMReportExpression dest) {
		if (model == null) {
			return false;
		}
		if (dest == null) {
			throw new NullPointerException("dest == null");
		}
		// A direct match goes through setExpression so the caption is rebuilt; deeper matches are
		// delegated.
		if (model.equals(_expr)) {
			setExpression(dest);
			return true;
		} else if (_expr != null) {
			return _expr.replace(model, dest);
		} else {
			return false;
		}
	}

	public static boolean isBasicExpression(Object obj) {
		// Also true for an alias whose reference is a basic expression.
		return obj instanceof OMBasicExpression
			|| (obj instanceof OMDataReportObject
				&& ((OMDataReportObject) obj).getReference()
					instanceof OMBasicExpression);
	}

	/**
	 * Returns the name of the object.
	 * @return Name of the object.
	 */
	public String toString() {
		return getName();
	}

	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof OMBasicExpression == false) {
			return false;
		}
		OMBasicExpression other = (OMBasicExpression) o;
		// The masking flag is not compared.
		return CPIUtils.equals(_expr, other._expr)
			&& CPIUtils.equals(_formula, other._formula)
			&& CPIUtils.equals(_function, other._function);
	}
	
	public boolean isSelected(){
		return false;
	}
	
	public boolean isMaskingObjectName(){
		return _maskExprName;
	}
	
	public String getNonMaskedName(){
		return getName(false);
	}
	
	/**
	 * Example: a function captioned Sum around an expression with short name Revenue gives
	 * Sum(Revenue); with no function it gives (Revenue).
	 */
	protected String getName(boolean masked){
		StringBuffer name = new StringBuffer();
		if (_function != null) {
			name.append(_function.getCaption());
		}
		name.append('(');
		writeCaptionParams(name, masked);
		name.append(')');
		return name.toString(); 
	}
}
