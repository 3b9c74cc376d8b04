package com.torvevia.wp.om;

import com.torvevia.wp.cpi.CPIClassHelper;
import com.torvevia.wp.cpi.CPITreeNode;

import java.io.Serializable;

//Description: proxy function class (leaf in function tree)

public class OMFunctionNode
implements CPITreeNode, Serializable {

	// Input function
	private OMFunction _function;
	// Parent node in tree
	private CPITreeNode _parent;
	// Class helper
	private CPIClassHelper _helper;
	/**
	 * OMFunctionNode constructor
	 */
	public OMFunctionNode( OMFunction function ) {
		_function   = function;
		// The helper is created before any parent is set; the parent stays null until setParent is
		// called.
		_helper = OMFactory.getOMFactory().createFunctionNodeHelper( this );
	}

	public CPIClassHelper getHelper  () {
		return _helper;
	}

	/**
	 * Retrieve function
	 */
	public OMFunction
	getFunction(  ) {
		return _function;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.cpi.CPITreeNode#getChildAtEx(int)
	 */
	public CPITreeNode
	getChildAtEx( int index ) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.cpi.CPITreeNode#getChildCountEx()
	 */
	public int
	getChildCountEx(  ) {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.cpi.CPITreeNode#getParentEx()
	 */
	public CPITreeNode
	getParentEx() {
		return _parent;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.cpi.CPITreeNode#setParent(com.torvevia.wp.cpi.CPITreeNode)
	 */
	public void
	setParent( CPITreeNode parent ) {
		_parent = parent;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.cpi.CPITreeNode#getIndexEx(com.torvevia.wp.cpi.CPITreeNode)
	 */
	public int
	getIndexEx( CPITreeNode node ) {
		// A leaf has no children, so every lookup reports not found.
		return -1;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.cpi.CPITreeNode#isLeafEx()
	 */
	public boolean
	isLeafEx() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.cpi.CPITreeNode#getDisplayName()
	 */
	public String
	getDisplayName() {
		// Throws NullPointerException after free(), since free() clears the function reference.
		return ( _function.getCaption()  );
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String
	toString() {
		return ( _function.getCaption()  );
	}

	/**
	 * Release all references.
	 */
	public void
	free() {
		_parent   = null;
		_function = null;
		_helper   = null;
	}
}
