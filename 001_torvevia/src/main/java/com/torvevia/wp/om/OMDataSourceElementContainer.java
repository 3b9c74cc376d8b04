package com.torvevia.wp.om;

import com.torvevia.wp.cpi.CPITreeNode;

/** Tree node containing data source elements, which can be looked up by ID.
 */
public interface OMDataSourceElementContainer extends CPITreeNode
{
	/**
	 * Looks up an element of this container by its ID.
	 */
	public OMDataSourceElement getObjectByID (String id) ;

	public OMReportExpression getExprByID(String id);

	public OMI18n getI18n();
}
