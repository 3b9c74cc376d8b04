/*
 * Declares what a report table cell offers: its xml id, data source object and alias, formula and
 * expressions, selection state, and the i18n and session it works in. It also covers searching and
 * replacing expressions or objects inside the cell, and a next cell model that wrappers such as
 * OMCellInfo use to reach the cell they hold.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.cpi.CPIEditable;

import java.io.Serializable;
import java.util.Vector;

public interface OMCellModel
	extends CPIEditable, Serializable
{

	public abstract int getXmlId();

	public abstract OMDataSourceObject getObject();

	public abstract OMDataReportObject getAlias();

	public abstract OMReportExpression getFormulaEx();

	public abstract void setFormula(OMReportExpression omreportexpression);

	public abstract void setSelected(boolean flag);

	public abstract boolean isSelected();

	public abstract OMReportExpression getNestedExprEx();

	public abstract OMReportExpression getExprEx();

	/**
	 * In OMCellInfo this returns the wrapped cell, which lets wrappers be unwound one level at a
	 * time.
	 */
	public abstract OMCellModel getNextCellModel();

	public abstract void setNextCellModel(OMCellModel omcellmodel);

	public abstract boolean replaceObject(OMDataSourceObject omdatasourceobject, OMDataSourceObject omdatasourceobject1, Vector vector);

	public abstract OMReportExpression getAxisExpr();

	public abstract OMReportExpression getDataAxisExpr();

	public abstract void removeAlias();

	public abstract boolean isEmpty();

	public abstract void updateName();

	public abstract boolean contains(OMReportExpression omreportexpression);

	/**
	 * In OMCellInfo the vector holds keys of expressions to skip; the one-argument form passes
	 * null.
	 */
	public abstract boolean contains(OMReportExpression omreportexpression, Vector vector);

	public abstract boolean replace(OMReportExpression omreportexpression, OMReportExpression omreportexpression1);

	public abstract OMI18n getI18n();

	public abstract OMSession getSession();
}
