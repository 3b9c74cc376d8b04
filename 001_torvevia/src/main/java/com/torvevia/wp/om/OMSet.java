package com.torvevia.wp.om;

import com.torvevia.rebean.wi.FilterConditionNode;
import com.torvevia.rebean.wi.TreeNode;
import com.torvevia.wp.cpi.CPITreeNode;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.XMLAdvancedFilter;
import com.torvevia.wp.xml.XMLFilterCondition;
import com.torvevia.wp.xml.XMLSetOperatorCondition;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;

/**
 * A Set defines a relation between its elements and exposes
 * the ability to combine them into a condition.
 *
 * Its elements might be any of the following:
 *
 * 1. Filter Objects
 * 2. Filter Set Operators
 * 3. Other Sets
 */
public class OMSet extends OMFilterNode implements XMLAdvancedFilter, DBGTraceable
	{
	private boolean _bNegation = false;

	/**
	 * Constructor.
	 */
	public OMSet( OMI18n i18n )
		{
		super( i18n );
		}

	/**
	 * Copy constructor.
	 * @param set the set to copy
	 * @param i18n
	 */
	public OMSet( OMSet set, OMI18n i18n )
		{
		super( set, i18n );
		_bNegation = set._bNegation;
		}

	/** Returns the ID of the Class for debugging purpose [implement DBGTraceable]. */
	public int getDebugClassID() { return DBG_CLASS_ID; }
	static Class omSetClass;
	/**
	 * The class ID is drawn once when the class initialises; loadClass turns a missing class into
	 * NoClassDefFoundError.
	 */
	private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID( omSetClass == null ? omSetClass = loadClass( "com.torvevia.wp.om.OMSet" ) : omSetClass );

	/* create a copy of current node */
	public OMFilterNode createByCopy()
		{
		return new OMSet( this, getI18n() );
		}

	/**
	 * Is or is not this set a negation.
	 * @return true if this set is a negation
	 */
	public boolean getNegation()
		{
		return _bNegation;
		}

	/**
	 * Sets this set to be or not to be a negation.
	 * @param bNegation
	 */
	public void setNegation( boolean bNegation )
		{
		_bNegation = bNegation;
		}


	/**
	*
	* Writes the current Set in XML
	*
	*/
	public void writeXML(XMLWriter oXW) throws IOException
		{
		// return if no children
		int iChildCount = getChildCountEx();
		// An empty set writes nothing at all, not even an empty SET element.
		if( 0 == iChildCount )
			return;

		oXW.startElement("SET");
		oXW.addAttribute("NEGATION", _bNegation );
		oXW.addAttribute("NAME", _name);

		for( int i=0; i< iChildCount; i++ )
			{
			OMFilterNode oFO = getFilterNode( i );

			// object filters are surrounded by a where element but set is not
			boolean bWriteWhere = true;

			// A filter object that is itself a set is written with no WHERE wrapper around it;
			// every other child gets one.
			if( oFO instanceof OMFilterObject )
				if( ((OMFilterObject)oFO).isSet() )
					bWriteWhere = false;

			if( bWriteWhere )
				oXW.startElement( "WHERE" );

			oFO.writeXML( oXW );

			if( bWriteWhere )
				oXW.endElement();

			}
		oXW.endElement();


		}

	public void addXmlFilter(XMLFilterCondition xmlFilter)
		{
		// The cast throws ClassCastException unless the argument is really an OMFilterObject; the
		// two overloads below cast the same way.
		add((OMFilterObject)xmlFilter);
		}

	public void addXmlFilter(XMLSetOperatorCondition xmlFilter)
		{
		add((OMFilterSetOperator)xmlFilter);
		}

	public void addXmlFilter(XMLAdvancedFilter xmlFilter)
		{
		add((OMSet)xmlFilter);
		}

	/** Only traces the call; no child is removed. */

	public void removeAllChildren()
		{
		// Children stay in place, so callers must not expect the set to be empty afterwards.
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8,this,"(AdvancedCondition) OMSet.removeAllChildren",null);

		}

	/** Only traces the call; the node is not removed.
	@param node the node */

	public void remove( FilterConditionNode node )
		{
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8,this,"(AdvancedCondition) OMSet.remove node=" + node, null);
		}

	/** Return the first child which is not an advanced condition dimension.
	@param childIndex     Index of node to return, only zero is valid.
	@return               The node.
	@exception ArrayIndexOutOfBoundsException  If the index was invalid or no such child exists. */

	public FilterConditionNode getFilterConditionNode( int childIndex)
		{
		if (DBGMain.isEnabled( 8, this))
			DBGMain.log( 8,this,"(AdvancedCondition) OMSet.getFilterConditionNode childIndex="+childIndex,null);

		// The tree view shows at most one child, so any index other than 0 throws.
		if ( childIndex != 0 )
			throw new ArrayIndexOutOfBoundsException(Integer.toString(childIndex));

		int iCount = getChildCountEx();
		for ( int i=0; i<iCount; i++)
			{
			OMFilterNode node = this.getFilterNode(i);
			if ( !isAdvCondDimension(node) )
				return node;
			}
		// Also thrown for index 0 when every child is an advanced condition dimension, or when
		// there are no children.
		throw new ArrayIndexOutOfBoundsException(Integer.toString(childIndex));
		}

	/** Returns true if it has no node.
	@return true if it has no node. */

	public boolean isLeaf()
		{
		if (DBGMain.isEnabled( 8, this))
			DBGMain.log( 8, this, "(AdvancedCondition) OMSet.isLeaf", null);

		// Uses the one-child tree view, so a set whose children are all advanced condition
		// dimensions counts as a leaf.
		return getChildCount() == 0;
		}

	/** Return the node numbered with. The range begins with zero.
	@param childIndex  Index of node to return, starting at zero.
	@return            Indexed node.
	@exception ArrayIndexOutOfBoundsException    If the index was invalid. */

	public TreeNode getChildAt(int childIndex)
		{
		if (DBGMain.isEnabled( 8, this))
			DBGMain.log( 8, this, "(AdvancedCondition) OMSet.getChildAt index=" + childIndex, null);

		return getFilterConditionNode(childIndex);
		}

	/** Returns the number of nodes.
	@return                1 if any child is not an advanced condition dimension, otherwise 0. */

	public int getChildCount()
		{
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8,this,"(AdvancedCondition) OMSet.getChildCount", null);

		// Returns 1 at the first child that is not an advanced condition dimension; it never
		// counts past one.
		int iCount = getChildCountEx();
		for ( int i=0; i<iCount; i++)
			{
			OMFilterNode node = this.getFilterNode(i);
			if ( !isAdvCondDimension(node) )
				return 1;
			}
		return 0;
		}

	/** Returns the index of the node among the children.
	@param  node  The node.
	@return        0 if the node is a child, otherwise -1. */

	public int getIndex( TreeNode node )
		{
		if (DBGMain.isEnabled(8, this))
			DBGMain.log(8,this,"(AdvancedCondition) OMSet.getIndex node=" + node, null);
		// Any node found among the children maps to index 0, matching the one-child view. The cast
		// throws ClassCastException unless the node is a CPITreeNode.
		return getIndexEx((CPITreeNode)node) >= 0 ? 0 : -1;
		}


	protected boolean isAdvCondDimension( OMFilterNode node )
		{
		// Always false here, so in this class every child is visible in the tree view.
		return false;
		}

	public String toString()
		{
		return getName();
		}
	//========================================================================


	public boolean equals( Object other )
		{
		if ( other == this )
			return true;

		if ( !(other instanceof OMSet) )
			return false;

		OMSet otherFilterNode = (OMSet)other;
		// Sets are equal only when the base node state and the negation flag both match.
		return super.equals( other ) &&
				_bNegation == otherFilterNode._bNegation;
		}
	
		static Class loadClass (String className)
		{
		try { return Class.forName (className); }
		catch (ClassNotFoundException ex) { throw (NoClassDefFoundError) new NoClassDefFoundError().initCause (ex); }
		}
	}
