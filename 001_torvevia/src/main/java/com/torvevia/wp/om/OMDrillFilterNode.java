/*
 * Leaf tree node for a checkable drill filter that pairs a dimension name and a value with a data
 * source element. It never has children, so the child getters return null, 0 and -1, and its
 * parent stays null until setParent is called.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.cpi.CPIClassHelper;
import com.torvevia.wp.cpi.CPITreeNode;

/**
 * Leaf tree node for a drill filter on a dimension value
 */
public class OMDrillFilterNode implements CPITreeNode
{
	// -- member
	private CPITreeNode _parent = null;

	private String _sDimension = null;
	private String _sValue = null;
	private OMDataSourceElement _ds = null;

	private boolean _bFilterChecked = true;

	private CPIClassHelper _helper;

	// -- constructors
	public OMDrillFilterNode( String sDimName, String sValue, boolean bIsChecked, OMDataSourceElement ds )
	{
		_sValue = sValue;
		_sDimension = sDimName;
		_bFilterChecked = bIsChecked;
		_ds = ds;
		// Created after every field is set, since the factory receives this instance.
		_helper = OMFactory.getOMFactory().createDrillFilterNodeHelper( this );
	}

	public CPIClassHelper getHelper()
	{
		return _helper;
	}

	// -- access
	public String getValue()
	{
		// A null value reads back as an empty string here, while getDisplayName tests the raw
		// field.
		if (_sValue == null) return "";
		return _sValue;
	}

	public OMDataSourceElement getDataSourceElement()
	{
		return _ds;
	}

	public boolean isChecked()
	{
		return _bFilterChecked;
	}

	public void setChecked( boolean check )
	{
		_bFilterChecked = check;
	}

	// ------ CPITreeNode
	public CPITreeNode getChildAtEx( int index )
	{
		return null;
	}

	public int getChildCountEx()
	{
		return 0;
	}

	public CPITreeNode getParentEx()
	{
		return _parent;
	}

	public void setParent( CPITreeNode parent )
	{
		_parent = parent;
	}

	public int getIndexEx( CPITreeNode node )
	{
		return -1;
	}

	public boolean isLeafEx()
	{
		return getChildCountEx() == 0;
	}

	public String getDisplayName()
	{
		// Both parts must be non-null: dimension "Country" with value "France" gives "Country =
		// France", and a missing part gives an empty string.
		if (_sValue != null && _sDimension != null)
			return _sDimension + " = " + _sValue;
		return "";
	}
}
