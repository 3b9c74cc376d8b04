package com.torvevia.wp.om;

import com.torvevia.rebean.wi.FunctionCategory;
import com.torvevia.wp.cpi.CPIClassHelper;
import com.torvevia.wp.cpi.CPITreeNode;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.io.Serializable;
import java.text.Collator;
import java.util.Vector;

//Description: proxy FunctionCategory class (node in function tree)

public class OMFunctionCatalog
implements CPITreeNode, FunctionCategory, DBGTraceable, Serializable {

	// Attributes of the category
	private String _caption;
	private int _id;

	// Functions or sub-trees of the category
	private Vector _functions = new Vector();

	// Parent node in tree
	private CPITreeNode _parent;

	// Class helper
	private CPIClassHelper _helper;

	/**
	 * OMFunctionCatalog constructor
	 */
	public
	 OMFunctionCatalog( int id, String caption ) {
		_id = id;
		_caption= caption;
		// The helper is created while this constructor is still running, so the factory receives a
		// node whose child list is empty and whose parent is not yet set.
		_helper = OMFactory.getOMFactory().createFunctionCatalogHelper( this );
	}

	public CPIClassHelper getHelper  () {
		return _helper;
	}

	/**
	 * add a new function in list
	 * Insertion is based on alphabetical order
	 */
	public void
	add( OMFunctionNode functionNode )
	{
		// A Collator for the default locale orders names by language rules rather than by raw char
		// codes, so accented and mixed-case captions sort as a reader expects.
		Collator  collator = Collator.getInstance();

		// Insert by alphabetical order
		for ( int i = 0; i < _functions.size(); i++ ) {
			OMFunctionNode nextEntry = (OMFunctionNode)_functions.elementAt( i );
			// Insertion goes before the first entry that sorts strictly after the new name, so
			// equal names keep arrival order and the new one lands after its equals; with "Avg",
			// "Max" present, "Count" is placed at index 1.
			if ( collator.compare( functionNode.getDisplayName(), nextEntry.getDisplayName())<0 ) {
				_functions.insertElementAt( functionNode, i );
				return;
			}
		}

		// Append at the list end
		_functions.addElement( functionNode );
		return;
	}

	/**
	 * get a contained function by its name
	 */
	public CPITreeNode
	getChildByName( String key )
	{
		int length = _functions.size();
		for ( int i = 0; i < length; ++i ) {
			OMFunctionNode myFold = (OMFunctionNode)_functions.elementAt( i );
			// Lookup uses exact String.equals, not the collator, so a name differing only in case
			// or accent is not found.
			if ( myFold.getDisplayName().equals( key )) {
				return myFold;
			} // end if
		} // end for
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.cpi.CPITreeNode#getChildAtEx(int)
	 */
	public CPITreeNode
	getChildAtEx( int index )
	{
		// An out-of-range index throws ArrayIndexOutOfBoundsException from Vector rather than
		// returning null.
		return (CPITreeNode)_functions.elementAt( index );
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.cpi.CPITreeNode#getChildCountEx()
	 */
	public int
	getChildCountEx(  )
	{
		return _functions.size();
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.cpi.CPITreeNode#getParentEx()
	 */
	public CPITreeNode
	getParentEx()
	{
		return _parent;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.cpi.CPITreeNode#setParent(com.torvevia.wp.cpi.CPITreeNode)
	 */
	public void
	setParent( CPITreeNode parent )
	{
		_parent = parent;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.cpi.CPITreeNode#getIndexEx(com.torvevia.wp.cpi.CPITreeNode)
	 */
	public int
	getIndexEx( CPITreeNode node )
	{
		for ( int i = 0; i < _functions.size(); i++ )
		{
			// Matching is by identity, so an equal but distinct node yields -1.
			if ( (CPITreeNode)_functions.elementAt(i) == node )
			{
				return i;
			}
		}
		return -1;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.cpi.CPITreeNode#isLeafEx()
	 */
	public boolean
	isLeafEx() {
		// A category is always reported as a branch, even when it holds no functions.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.cpi.CPITreeNode#getDisplayName()
	 */
	public String
	getDisplayName()
	{
		return getName();
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.rebean.wi.FunctionCategory#getName()
	 */
	public String getName(  )
	{
		if ( DBGMain.isEnabled( 8, this ) ) {
			DBGMain.log( 8, this, "OMFunctionCatalog.getName()", null );
		}
		return _caption;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.rebean.wi.FunctionCategory#getID()
	 */
	public int getID(  )
	{
		if ( DBGMain.isEnabled( 8, this ) ) {
			DBGMain.log( 8, this, "OMFunctionCatalog.getID()", null );
		}
		return _id;
	}

	/**
	 * Transform the catalog into a complete array of functions.
	 * Returns null when the catalog is empty.
	 */
	public Object[]
	catalog2FunctionArray()
	{
		if ( !_functions.isEmpty() ) {

			// Element order follows the sorted child list.
			Object[] objects = _functions.toArray();
			OMFunction[] functions = new OMFunction[objects.length];

			for ( int i = 0; i < objects.length; i++ )
			{
				functions[i] = ((OMFunctionNode)objects[i]).getFunction();
			}
			return functions;
		}
		// Callers must handle null here, not an empty array.
		return null;
	}

	/**
	 * Release the contained functions and all references.
	 */
	public void
	free() {
		// The null test lets free() be called twice: after the first call the list is null.
		if ( _functions != null ) {
			// Each child is freed before the list is cleared, so children lose their parent,
			// function and helper references too.
			for ( int i = 0; i < _functions.size(); i++ ) { ((OMFunctionNode)_functions.elementAt( i )).free(); }
			_functions.clear();
		}
		_functions = null;
		_parent = null;
		_helper = null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torvevia.wp.dbg.DBGTraceable#getDebugClassID()
	 */
	private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMFunctionCatalog.class);

	public int getDebugClassID() {
		return DBG_CLASS_ID;
	} 
}
