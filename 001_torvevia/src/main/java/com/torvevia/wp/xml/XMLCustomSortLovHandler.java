package com.torvevia.wp.xml;

/**
 * This interface defines the handler for CustomSortLov nodes.
 */
public interface XMLCustomSortLovHandler extends XMLHandler
{
	/**
	 * This methods sets the allowed status for the object's CustomSortLov
	 * @param flag indicates if the object is allowed.
	 */	
	void setAllowed(boolean flag);
	
	/**
	 * This methods sets the defined status for the object's CustomSortLov
	 * @param flag indicates if the object is defined or not for this DP
	 */	
	void setDefined(boolean flag);
		
	/**
	 * This methods sets the active status for the object's CustomSortLov
	 * @param flag indicates if the object is active or not
	 */	
	void setActive(boolean flag);
	
	/**
	 * This methods sets the object's CustomSortLov type.
	 * @param type the sort type of this object.
	 */	
	void setSortLovType(String type);
	
	/**
	 * This methods sets the object's CustomSortLov allow of user defined values.
	 * @param flag indicates if the user defined values are allowed for this custom sortLov
	 */	
	void setCanUserDefined(boolean flag);
	
	/**
	 * This methods adds a sort Value.
	 * @param value the sort value.
	 * @param readOnly <code>true</code> if the value is not used.
	 * @param idx the index in the actual list
	 */	
	void addValue(String value, boolean readOnly, int idx);

	/**
	 * This method parses an expression and try to see if it is valid for this DP.
	 *
	 * @param expr to parse
	 * @return <code>true</code> if the expressions belongs to this DP, <code>false</code> otherwise
	 */
	public abstract boolean checkExpr(String expr);	

} // end of XMLCustomSortLovHandler interface
