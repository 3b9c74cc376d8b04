/*
 * Wraps one cell model with the table model it belongs to, its matrix position, a sort and a flag
 * marking a calculation cell. Most OMCellModel calls are forwarded to the wrapped cell. When there
 * is no cell they return null, false or -1 instead of failing. Sort and formula changes fire
 * property change events to listeners that are registered lazily. The listener support is
 * transient, so listeners do not survive serialization.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.cpi.CPIMatrixHit;
import com.torvevia.wp.cpi.CPIMatrixPosition;

import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Vector;

public class OMCellInfo
	implements OMCellModel, Serializable
{

	private OMTableModel _model;
	private OMCellModel _cell;
	private CPIMatrixPosition _pos;
	private OMSortElement _sort;
	private boolean _isCalc;
	/**
	 * Transient and created on the first addPropertyChangeListener, so it is null after
	 * deserialization until a listener is added again.
	 */
	private transient PropertyChangeSupport _listeners;

	/**
	 * Empty info whose model, cell, position and sort are all null.
	 */
	public OMCellInfo()
	{
		_model = null;
		_cell = null;
		_pos = null;
		_sort = null;
		_isCalc = false;
	}

	/**
	 * The sort goes through setSort, which stores its copy; no listener exists yet, so the event
	 * it raises reaches nobody.
	 */
	public OMCellInfo(OMTableModel model, OMCellModel cell, CPIMatrixPosition pos, OMSortElement sort, boolean isCalc)
	{
		_model = model;
		_cell = cell;
		_pos = pos;
		_isCalc = isCalc;
		setSort(sort);
	}

	/**
	 * The position is copied with doCopy, while model, cell and sort are shared references.
	 * Listeners are not carried over.
	 */
	public OMCellInfo(OMCellInfo cellinfo)
	{
		_model = cellinfo._model;
		_cell = cellinfo._cell;
		_pos = cellinfo._pos != null ? cellinfo._pos.doCopy() : null;
		_sort = cellinfo._sort;
		_isCalc = cellinfo._isCalc;
	}

	public OMCellInfo doCopy()
	{
		return new OMCellInfo(this);
	}

	/**
	 * Both i18n and session come through the table model's report block, so they need a model.
	 */
	public OMI18n getI18n()
	{
		return _model.getReportBlock().getI18n();
	}

	public OMSession getSession()
	{
		return _model.getReportBlock().getSession();
	}

	public OMTableModel getTableModel()
	{
		return _model;
	}

	public OMCellModel getCell()
	{
		return _cell;
	}

	public void setCell(OMCellModel omcellmodel)
	{
		_cell = omcellmodel;
	}

	public OMSortElement getSort()
	{
		return _sort;
	}

	/**
	 * Stores sort.doCopy(), or null. The event carries null as the old value and the caller's
	 * object, not the stored copy, as the new one.
	 */
	public void setSort(OMSortElement sort)
	{
		_sort = sort != null ? sort.doCopy() : null;
		onPropertyChange("P_RCELL_SORT", null, sort);
	}

	public CPIMatrixPosition getPosition()
	{
		return _pos;
	}

	public void setPosition(CPIMatrixPosition pos)
	{
		_pos = pos;
	}

	/**
	 * Returns the position only when it is a matrix hit, otherwise null.
	 */
	public CPIMatrixHit getHit()
	{
		if(_pos instanceof CPIMatrixHit)
			return (CPIMatrixHit)_pos;
		else
			return null;
	}

	public boolean isCalculation()
	{
		return _isCalc;
	}

	/**
	 * Compares model, cell and position with null-safe equality; sort and the calculation flag are
	 * ignored.
	 */
	public boolean equals(Object obj)
	{
		if(!(obj instanceof OMCellInfo))
			return false;
		if(obj == this)
		{
			return true;
		} else
		{
			OMCellInfo cellinfo = (OMCellInfo)obj;
			return (_model == cellinfo._model || _model != null && _model.equals(cellinfo._model)) && (_cell == cellinfo._cell || _cell != null && _cell.equals(cellinfo._cell)) && (_pos == cellinfo._pos || _pos != null && _pos.equals(cellinfo._pos));
		}
	}

	public String toString()
	{
		StringBuffer stringbuffer = new StringBuffer("{model=");
		stringbuffer.append(_model != null ? _model.getClass().getName() : "null");
		stringbuffer.append(", cell=");
		stringbuffer.append(String.valueOf(_cell));
		stringbuffer.append(", pos=");
		stringbuffer.append(String.valueOf(_pos));
		if(_isCalc)
			stringbuffer.append(" isCalc");
		stringbuffer.append('}');
		return stringbuffer.toString();
	}

	public int getXmlId()
	{
		return _cell != null ? _cell.getXmlId() : -1;
	}

	public OMDataSourceObject getObject()
	{
		return _cell != null ? _cell.getObject() : null;
	}

	public OMDataReportObject getAlias()
	{
		return _cell != null ? _cell.getAlias() : null;
	}

	public OMReportExpression getFormulaEx()
	{
		return _cell != null ? _cell.getFormulaEx() : null;
	}

	/**
	 * The old display name is read before the cell changes so the text event can carry old and new
	 * names; without a cell nothing happens.
	 */
	public void setFormula(OMReportExpression omreportexpression)
	{
		if(_cell != null)
		{
			String s = _cell.getExprEx().getDisplayName();
			_cell.setFormula(omreportexpression);
			onPropertyChange("P_RCELL_TEXT", s, omreportexpression.getDisplayName());
		}
	}

	public void setSelected(boolean flag)
	{
		if(_cell != null)
			_cell.setSelected(flag);
	}

	public boolean isSelected()
	{
		if(_cell != null)
			return _cell.isSelected();
		else
			return false;
	}

	public OMReportExpression getNestedExprEx()
	{
		return _cell != null ? _cell.getNestedExprEx() : null;
	}

	public OMCellModel getNextCellModel()
	{
		return _cell;
	}

	public void setNextCellModel(OMCellModel omcellmodel)
	{
		_cell = omcellmodel;
	}

	public boolean replaceObject(OMDataSourceObject omdatasourceobject, OMDataSourceObject omdatasourceobject1, Vector vector)
	{
		return _cell != null ? _cell.replaceObject(omdatasourceobject, omdatasourceobject1, vector) : false;
	}

	public OMReportExpression getExprEx()
	{
		return _cell != null ? _cell.getExprEx() : null;
	}

	/**
	 * A basic expression on a non-calculation cell is itself the axis; otherwise the wrapped cell
	 * decides. getDataAxisExpr follows the same rule.
	 */
	public OMReportExpression getAxisExpr()
	{
		OMReportExpression omreportexpression = getExprEx();
		if((omreportexpression instanceof OMBasicExpression) && !_isCalc)
			return omreportexpression;
		else
			return _cell != null ? _cell.getAxisExpr() : null;
	}

	public OMReportExpression getDataAxisExpr()
	{
		OMReportExpression omreportexpression = getExprEx();
		if((omreportexpression instanceof OMBasicExpression) && !_isCalc)
			return omreportexpression;
		else
			return _cell != null ? _cell.getDataAxisExpr() : null;
	}

	public void removeAlias()
	{
		if(_cell != null)
			_cell.removeAlias();
	}

	public boolean contains(OMReportExpression omreportexpression)
	{
		return contains(omreportexpression, null);
	}

	/**
	 * The skip key is the expression id followed by its unique name, e.g. id 7 and name "Q" give
	 * "7Q". After that the wrapped cell itself is checked before the search is delegated to it.
	 */
	public boolean contains(OMReportExpression omreportexpression, Vector vector)
	{
		if(omreportexpression == null)
			return false;
		// the vector holds ID + unique name keys of expressions to skip
		if(vector != null && _cell != null && vector.contains((new StringBuffer()).append(_cell.getExprEx().getID()).append(_cell.getExprEx().getUniqName()).toString()))
			return false;
		if(omreportexpression.equals(_cell))
			return true;
		if(_cell != null)
			return _cell.contains(omreportexpression, vector);
		else
			return false;
	}

	/**
	 * A null source finds nothing and returns false, but a null destination throws. If the source
	 * equals the wrapped cell, the destination takes its place; otherwise the wrapped cell does
	 * the replacing.
	 */
	public boolean replace(OMReportExpression omreportexpression, OMReportExpression omreportexpression1)
	{
		if(omreportexpression == null)
			return false;
		if(omreportexpression1 == null)
			throw new NullPointerException("dest == null");
		if(omreportexpression.equals(_cell))
		{
			_cell = omreportexpression1;
			return true;
		}
		if(_cell != null)
			return _cell.replace(omreportexpression, omreportexpression1);
		else
			return false;
	}

	/**
	 * Counts as empty both with no cell and with an empty cell.
	 */
	public boolean isEmpty()
	{
		return _cell == null || _cell.isEmpty();
	}

	public void updateName()
	{
		if(_cell != null)
			_cell.updateName();
	}

	public CPIGraphics getEditGraphics()
	{
		return _cell != null ? _cell.getEditGraphics() : null;
	}

	public String getPreviewText()
	{
		return _cell != null ? _cell.getPreviewText() : null;
	}

	public Rectangle getExtent()
	{
		return _cell != null ? _cell.getExtent() : null;
	}

	/**
	 * Asks the table model where the cell now is. When it is not found the position becomes null
	 * and false is returned.
	 */
	public boolean updatePosition()
	{
		if(_model != null)
		{
			_pos = _model.findCell(_cell, false, null);
			return _pos != null;
		} else
		{
			return false;
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener propertychangelistener)
	{
		if(_listeners == null)
			_listeners = new PropertyChangeSupport(this);
		_listeners.addPropertyChangeListener(propertychangelistener);
	}

	public void removePropertyChangeListener(PropertyChangeListener propertychangelistener)
	{
		if(_listeners != null)
			_listeners.removePropertyChangeListener(propertychangelistener);
	}

	/**
	 * PropertyChangeSupport skips the event when old and new values are equal and non-null.
	 */
	protected void onPropertyChange(String s, Object obj, Object obj1)
	{
		if(_listeners != null)
			_listeners.firePropertyChange(s, obj, obj1);
	}

	/**
	 * Drops model, cell, position and sort, but keeps registered listeners.
	 */
	public void free()
	{
		_model = null;
		_cell = null;
		_pos = null;
		_sort = null;
	}
}
