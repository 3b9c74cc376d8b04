/*
 * Wraps another report expression as a value formula and forwards most queries to it. The display
 * name is "=" followed by a caption cached from the wrapped expression. setCaption recomputes that
 * caption whenever the wrapped expression changes through setExpression, setNextCellModel,
 * replaceObject or updateName. replaceObject can mask the wrapped object instead of replacing it;
 * the caption then shows the localized object-name mask and getDataAxisExpr returns null. The
 * byCopy constructor copies the wrapped expression and keeps the caption and the mask, while
 * getCopy wraps a copied reference afresh.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;

import java.util.Hashtable;
import java.util.Vector;

public class OMValueExpression extends OMFormulaExpression {
	
	private OMReportExpression _object;
	private String _caption;
	private boolean _maskObjectName;
	/**
	 * Constructor for OMValueExpression.
	 * @param expr the wrapped expression
	 */
	public OMValueExpression(OMReportExpression expr) {
		// expr must be non-null. Its i18n goes to the superclass before _object is set, and the
		// caption is built last because getName reads _object.
		super(expr.getI18n());
		_object = expr;
		setCaption();
	}
	protected OMValueExpression(OMValueExpression expr, boolean byCopy) {
		super(expr);
		// The wrapped expression copies itself with the same flag, and a null wrapped expression
		// stays null.
		_object = (expr._object != null ? expr._object.createByCopy(byCopy) : null);
		_caption = expr._caption;
		// Copy mask object name info
		_maskObjectName = expr._maskObjectName;
	}

	/* (non-Javadoc)
	 * @see com.torvevia.wp.dbg.DBGTraceable#getDebugClassID()
	 */
	public int getDebugClassID() {
		return DBG_CLASS_ID;
	}
	public void setExpression(OMReportExpression expr) {
		_object = expr;
		setCaption();
	}
	public OMReportExpression getExpression() {
		return _object;
	}
	/**
	 * This and the other plain forwarders below need a non-null wrapped expression; isEmpty
	 * reports when there is none.
	 */
	public String getXmlFormula() {
		return _object.getXmlFormula();
	}

	public OMReportExpression createByCopy(boolean byCopy) {
		return new OMValueExpression(this, byCopy);
	}
	/**
	 * A copy found by the superclass in hCopyList wins. Otherwise a copy of the wrapped expression
	 * is put in a new wrapper, which starts unmasked with a freshly built caption. Null means
	 * neither step produced a copy.
	 */
	public OMReportExpression getCopy(Hashtable hCopyList) {
		OMReportExpression result = super.getCopy(hCopyList);
		if (result != null) {
			return result;
		}

		// search object
		OMReportExpression newDSReference = _object.getCopy(hCopyList);
		if (newDSReference != null) {
			return new OMValueExpression(newDSReference);
		}
		return null;
	}
	private void setCaption() {
		_caption = getName(true);
	}
	public int getXmlId() {
		return _object.getXmlId();
	}
	public String getName() {
		return getSnapName();
	}
	/**
	 * For example, a wrapped expression whose snap name is Revenue gives =Revenue. The cached
	 * caption is used, so it reflects the wrapped name only as of the last setCaption call.
	 */
	public String getSnapName() {
		return "=" + getShortSnapName();
	}
	public String getShortSnapName() {
		return _caption;
	}
	public String getObjectKey() {
		return _object.getObjectKey();
	}
	public OMDataSourceObject getDataSourceObjectEx() {
		return _object.getDataSourceObjectEx();
	}
	public OMLov getLovEx() {
		return _object.getLovEx();
	}
	public int getTypeEx() {
		return _object.getTypeEx();
	}
	public int getObjectType() {
		return _object.getObjectType();
	}
	public OMReportExpression getAxisExpr() {
		return	(_object != null ? _object.getAxisExpr() : null);
	}
	public OMReportExpression getDataAxisExpr() {
		// A masked object hides its data axis, so this returns null even when a wrapped expression
		// exists.
		return (!_maskObjectName && _object != null ? _object.getDataAxisExpr() : null);
	}
	public String getFormat() {
		return _object.getFormat();
	}
	/**
	 * @see com.torvevia.wp.om.OMFormulaExpression#isAggregation()
	 */
	public boolean isAggregation() {
		if (DBGMain.isEnabled(8, this)) {
			DBGMain.log(8, this, "(FormulaExpression) OMValueExpression.isAggregation", null);
		}
		// Only a wrapped formula can be an aggregation; any other kind of wrapped expression
		// answers false.
		if (_object instanceof OMFormulaExpression) {
			return ((OMFormulaExpression) _object).isAggregation();
		}
		else {
			return false;
		}
	}
	/**
	 * @see com.torvevia.wp.om.OMFormulaExpression#swapRowCol()
	 */
	public void swapRowCol() {
		if (_object instanceof OMFormulaExpression) {
			((OMFormulaExpression) _object).swapRowCol();
		}
	}
	public OMDataSourceObject getObject() {
		return _object.getObject();
	}
	public OMDataReportObject getAlias() {
		return _object.getAlias();
	}
	public void setFormula(OMReportExpression formula) {
	}
	public OMReportExpression getNestedExprEx() {
		return _object.getNestedExprEx();
	}
	public OMCellModel getNextCellModel() {
		return _object;
	}
	public void setNextCellModel(OMCellModel model) {
		// Taking a new model always clears the mask. A null model leaves the wrapper empty and
		// keeps the previous caption.
		_object = (model != null ? model.getExprEx() : null);
		_maskObjectName = false;
		if (_object != null) {
			setCaption();
		}
	}
	/**
	 * hReplacedList holds keys built as ID plus unique name, and a wrapped object whose key is
	 * listed counts as already replaced, with nothing changed. If the wrapped expression equals
	 * original, a null dest masks it and a non-null dest takes its place; either way the caption
	 * is refreshed. Otherwise the request is passed down to the wrapped expression.
	 */
	public boolean replaceObject(OMDataSourceObject original, OMDataSourceObject dest, Vector hReplacedList) {
		boolean result = false;
		if ((hReplacedList != null) && (_object != null)
				&& (hReplacedList.contains(_object.getID()+_object.getUniqName()))) {
			result = true;
		}
		else {
			if (CPIUtils.equals(_object, original)) {
				if (dest == null) {
					_maskObjectName = true;
				}
				else {
					_maskObjectName = false;
					_object = dest;
				}
				result = true;
				setCaption();
			}
			else {
				result = _object.replaceObject(original, dest, hReplacedList);
			}
		}
		return result;
	}
	public void removeAlias() {
		if (_object instanceof OMDataReportObject) {
			// The alias is dropped only when it points at a reference; with no reference the alias
			// stays wrapped.
			OMReportExpression newExpr = ((OMDataReportObject) _object).getReference();
			if (newExpr != null) {
				_object = newExpr;
			}
		}
	}
	public boolean contains(OMReportExpression find, Vector notInclude) {
		if (find == null) {
			return false;
		}
		// Uses the same ID-plus-unique-name key as replaceObject, which excludes the wrapped
		// expression and everything below it from the search.
		if ((notInclude != null) && (notInclude.contains(_object.getID() + _object.getUniqName()))) {
			return false;
		}
		if (find.equals(_object)) {
			return true;
		}
		return (_object != null ? _object.contains(find, notInclude) : false);
	}
	public boolean contains(OMReportExpression find) {
		return contains(find, null);
	}
	public boolean replace(OMReportExpression find, OMReportExpression dest) {
		if (find == null) {
			return false;
		}
		// A null find returns false, but a null dest is rejected with NullPointerException.
		if (dest == null) {
			throw new NullPointerException("dest == null");
		} else {
			boolean result = false;
			if (find.equals(_object)) {
				// setExpression also recomputes the caption for the new target.
				setExpression(dest);
				result = true;
			} else {
				result = (_object != null ? _object.replace(find, dest) : false);
			}
			return result;
		}
	}
	public boolean isEmpty() {
		return _object == null;
	}
	public void updateName() {
		if (_object != null) {
			_object.updateName();
		}
		setCaption();
	}
	public boolean isSelected() {
		return false;

	}
	public String getDumpClass() {
		return "com.torvevia.wp.om.DBG_OMDumper";
	}
	public String toString() {
		return getName();
	}
    /**
     * Two wrappers are equal when their wrapped expressions compare equal through CPIUtils.equals;
     * caption and mask play no part.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof OMValueExpression)) {
            return false;
        }
        OMValueExpression valueExpr = (OMValueExpression) obj;
        return CPIUtils.equals(_object, valueExpr._object);
    }
	public boolean isMaskingObjectName() {
		return _maskObjectName;
	}
	public String getNonMaskedName() {
		return getName(false);
	}
	/**
	 * With maskInfo true, as the caption uses, a masked object yields the localized mask text.
	 * With false, the result is always the wrapped expression's own snap name.
	 */
	protected String getName(boolean maskInfo) {
		String name = "";
		if (_maskObjectName && maskInfo) {
			name = getI18n().getResources().getObjectNameMask();
		}
		else {
			name = _object.getSnapName();
		}
		return name;
	}
	/**
	 * Loads a class by name and turns a ClassNotFoundException into NoClassDefFoundError, so a
	 * failure here fails class initialization.
	 */
	static Class class$(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
	/**
	 * Static fields initialize in textual order, so this field must stay above DBG_CLASS_ID, which
	 * passes it to the id generator.
	 */
	static final Class cachedClass$com$businessobjects$wp$om$OMValueExpression = class$("com.torvevia.wp.om.OMValueExpression");
	private static final int DBG_CLASS_ID =
	DBGClassIDGenerator.getNewID(cachedClass$com$businessobjects$wp$om$OMValueExpression);
}
