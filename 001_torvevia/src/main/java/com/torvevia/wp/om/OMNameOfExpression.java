package com.torvevia.wp.om;

import com.torvevia.wp.cpi.CPIUtils;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Formula giving the name of another expression; the caption is cached and must be refreshed
 * whenever the wrapped expression changes.
 */
public class OMNameOfExpression extends OMFormulaExpression {

	private OMReportExpression _object; // l'objet dont on veut le nom
	private String	_caption;
	private boolean _maskObjectName; // Masque l'objet, suit une opération ou l'objet et un esclave d'un autre objet

	public OMNameOfExpression(OMReportExpression obj) {
		super(obj.getI18n());
		_object = obj;
		setCaption();
	}

	/**
	 * Deep copies the wrapped expression, so edits to the copy do not reach the original.
	 */
	protected OMNameOfExpression(OMNameOfExpression copy, boolean copyAlias) {
		super(copy);

		_object = copy._object != null ? copy._object.createByCopy(copyAlias) : null;
		_caption = copy._caption;
		_maskObjectName = copy._maskObjectName;
	}

	public void setExpression(OMReportExpression exp) {
		_object = exp;
		setCaption();
	}

	/**
	 * Formula is the function ID, open bracket, optional wrapped formula and close bracket, joined
	 * by '$'; without an expression the brackets are empty.
	 */
	public String getXmlFormula() {
		OMFunction function = getSession().getFunctionDict().getKnowFunction(6);
		StringBuffer buffer = new StringBuffer();
		buffer.append('f').append(function.getID());
		buffer.append('$').append(OMFunctionsDictionnary.getParOpenFormula());

		if(_object != null) {
			buffer.append('$').append(_object.getXmlFormula());
		}

		buffer.append('$').append(OMFunctionsDictionnary.getParCloseFormula());
		return buffer.toString();
	}

	public OMReportExpression createByCopy(boolean copyAlias) {
		return new OMNameOfExpression(this, copyAlias);
	}

	/**
	 * The parent's mapped copy wins; otherwise a new instance is built around the mapped wrapped
	 * expression, or null if that has no copy.
	 */
	public OMReportExpression getCopy(Hashtable tb_objects) {
		OMReportExpression copy = super.getCopy(tb_objects);

		if(copy != null) {
			return copy;
		}

		if(_object != null) {
			copy = _object.getCopy(tb_objects);

			if(copy != null) {
				return new OMNameOfExpression(copy);
			}
		}

		return null;
	}

	/**
	 * -1 means there is no wrapped expression.
	 */
	public int getXmlId() {
		if(_object != null) {
			return _object.getXmlId();
		}

		return -1;
	}

	/**
	 * Demande mise à jour du nom
	 */
	private void setCaption() {
		// Stores the masked form, so a masked object shows the mask text and not its real name.
		_caption = getName(true);
	}

	public String getName() {
		return getSnapName();
	}

	public String getSnapName() {
		// For example, a caption "F(X)" gives "=F(X)".
		return new StringBuffer().append("=").append(getShortSnapName()).toString();
	}

	public String getShortSnapName() {
		return _caption;
	}

	public String getObjectKey() {
		if(_object != null) {
			return _object.getObjectKey();
		}

		return null;
	}

	public int getTypeEx() {
		return 4;
	}

	public OMReportExpression getAxisExpr() {
		return _object != null ? _object.getAxisExpr(): null;
	}

	public OMReportExpression getDataAxisExpr() {
		return null;
	}

	public OMReportExpression getExpression() {
		return _object;
	}

	/**
	 *	Retourne le type de la cellule
	 */
	public int getObjectType() {
		return 0;
	}

	/**
	 * Retourne le LOV de l'objet, null si aucun objet.
	 *
	 * @return Expression
	 */
	public OMLov getLovEx() {
		if(_object != null) {
			return _object.getLovEx();
		}

		return null;
	}

	public String getFormat() {
		return null;
	}

	public boolean isAggregation() {
		return false;
	}

	/** Sans effet pour cette expression */
	public void swapRowCol() {

	}

	/**
	 *	Recupere l'objet
	 */
	public OMDataSourceObject getObject() {
		if(_object != null) {
			return _object.getObject();
		}

		return null;
	}

	/**
	 * Recupere la composante de l'objet
	 */
	public OMDataReportObject getAlias() {
		if(_object != null) {
			return _object.getAlias();
		}

		return null;
	}

	/**
	 * Sans effet pour cette expression
	 */
	public void setFormula(OMReportExpression exp) {

	}

	/**
	 * Retourne l'expression d'un niveau imbriqué
	 *
	 * @return Expression
	 */
	public OMReportExpression getNestedExprEx() {
		if(_object != null) {
			return _object.getNestedExprEx();
		}

		return null;
	}

	/** Retourne la cellule suivante contenue dans la cellule active ( null si aucune ) */
	public OMCellModel getNextCellModel() {
		return _object;
	}

	/** Definit la nouvelle cellule imbriqué */
	public void setNextCellModel(OMCellModel cellModel) {
		// Attaching a new cell always unmasks the name and refreshes the caption.
		_object = cellModel != null ? cellModel.getExprEx(): null;
		_maskObjectName = false;
		setCaption();
	}

	/**
	 *	Remplace les objets de la source de donnés par les nouveaux
	 */
	public boolean replaceObject(OMDataSourceObject oldobject, OMDataSourceObject newobject, Vector tb_foreignTables) {
		// Keys listed in the foreign tables, built from ID and unique name, are reported as
		// handled without being changed.
		if(tb_foreignTables != null && _object != null) {
			String key = new StringBuffer().append(_object.getID()).append(_object.getUniqName()).toString();

			if(tb_foreignTables.contains(key)) {
				return true;
			}
		}

		// A null replacement keeps the old expression but masks its name; otherwise the expression
		// is swapped and unmasked.
		if(CPIUtils.equals(_object, oldobject)) {
			// L'objet est NULL, masque le nom de l'objet
			if(newobject == null) {
				_maskObjectName = true;
			}
			// L'objet est définit, utilise cette objet
			else {
				_maskObjectName = false;
				_object = newobject;
			}

			// Mise à jour du nom
			setCaption();
			return  true;
		}
		// Accède à l'otre objets
		else if(_object != null) {
			return _object.replaceObject(oldobject, newobject, tb_foreignTables);
		}

		return false;
	}

	/** Supprime les aliais */
	public void removeAlias() {
		if(_object != null) {
			if(_object instanceof OMDataReportObject) {
				OMReportExpression expression = ((OMDataReportObject)_object).getReference();

				if(expression != null) {
					_object = expression;
				}
			}
		}
	}

	/**
	 *	Retourne vrai si l'objet est utilisé dans la condition
	 */
	public boolean contains(OMReportExpression obj, Vector tb_foreignTables) {
		if(obj == null) {
			return false;
		}

		// Expressions found in the foreign tables count as not contained, even when they match.
		if(tb_foreignTables != null && _object != null) {
			String key = new StringBuffer().append(_object.getID()).append(_object.getUniqName()).toString();

			if(tb_foreignTables.contains(key)) {
				return false;
			}
		}

		if(obj.equals(_object)) {
			return true;
		}
		// Accède à l'autre objet
		else if(_object != null) {
			return _object.contains(obj, tb_foreignTables);
		}

		return false;
	}

	public boolean contains(OMReportExpression obj) {
		return contains(obj, null);
	}

	/**
	 * Remplace l'objet
	 */
	public boolean replace(OMReportExpression src, OMReportExpression dest) {
		// A null source is ignored, but a null destination is rejected so the wrapped expression
		// never becomes null through this call.
		if(src == null) {
			return false;
		}

		if(dest == null) {
			throw new NullPointerException("dest == null");
		}

		if(src.equals(_object)) {
			setExpression(dest);
			return true;
		} else if(_object != null) {
			return _object.replace(src, dest);
		}

		return false;
	}

	/**
	 * Retourne vrai si l'expression n'est pas définit
	 */
	public boolean isEmpty() {
		return _object == null;
	}

	/**
	 * Mise à jour de nom
	 */
	public void updateName() {
		if(_object != null) {
			_object.updateName();
		}

		setCaption();
	}

	public String toString() {
		return getName();
	}

	/**
	 * Equality depends only on the wrapped expression, not on caption or masking.
	 */
	public boolean equals(Object otherObject) {
		if(otherObject == this) {
			return true;
		}

		if (!(otherObject instanceof OMNameOfExpression)) {
			return false;
		}

		OMNameOfExpression other = (OMNameOfExpression)otherObject;
		return CPIUtils.equals(_object, other._object);
	}

	/**
	 * Retourne la propriété de selection de la cellule
	 */
	public boolean isSelected() {
		return false;
	}

	public boolean isMaskingObjectName() {
		return _maskObjectName;
	}

	public String getNonMaskedName() {
		return getName(false);
	}

	/**
	 * The mask replaces the name only when both the flag and applyMask are set; with no expression
	 * the brackets stay empty.
	 */
	protected String getName(boolean applyMask) {
		OMFunction function = getSession().getFunctionDict().getKnowFunction(6);
		StringBuffer buffer = new StringBuffer();

		buffer
			.append(function.getCaption())
			.append('(');

		if(_maskObjectName && applyMask) {
			buffer.append(getI18n().getResources().getObjectNameMask());
		}
		else if(_object != null) {
			buffer.append(_object.getShortSnapName());
		}

		buffer.append(')');
		return buffer.toString();
	}
}
