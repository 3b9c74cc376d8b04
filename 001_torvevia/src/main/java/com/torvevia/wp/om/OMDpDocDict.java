/*
 * Presents the objects of one data provider as a node in the document dictionary tree and as a
 * report expression. Object lookups and child queries go to the owned OMDataSourceObjects list,
 * whose parent is set to this node. Document, i18n, session, container and tree parent all resolve
 * through the owning OMDocDict. Identity comes from the provider: its ID is the object key and
 * tree ID, prefixed it forms the XML formula, and equality compares providers only. Caption and
 * snap name are set from outside and reused by several naming getters, while most expression
 * members answer with null, false or this, or throw IllegalStateException.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.DataSource;
import com.torvevia.rebean.wi.DataSourceObject;
import com.torvevia.rebean.wi.ObjectQualification;
import com.torvevia.rebean.wi.ObjectType;
import com.torvevia.rebean.wi.TreeNode;
import com.torvevia.wp.cpi.CPIClassHelper;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.cpi.CPITreeNode;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Document dictionary of a single data provider. Equality is based on the data provider.
 */
public class OMDpDocDict implements Serializable, CPITreeNode, OMReportExpression
{
	// -- members
	private final OMDocDict dict;
	/**
	 * Created with the dictionary-objects type and holds every child of this node; clear empties
	 * it without touching the provider, caption or snap name.
	 */
	private final OMDataSourceObjects objects = new OMDataSourceObjects(OMDataSourceObjects.TYPE_DICT_OBJS);
	private final CPIClassHelper helper;

	private final OMDataProvider dp;

	private String caption;
	private String snapName;

	// -- constructor
	public OMDpDocDict( OMDocDict docDict, OMDataProvider dp )
	{
		this.dict = docDict;
		this.dp = dp;
		// Linking the list back to this node lets its children walk up to this node and from there
		// to the dictionary.
		this.objects.setParent( this );
		// Created last, so the factory call that receives this instance sees dict, dp and the
		// object list already set.
		this.helper = OMFactory.getOMFactory().createDpDocDictHelper( this );
	}

	// -- dp
	public OMDataProvider getDataProvider()
	{
		return dp;
	}

	// ----------
	// doc dict
	// ----------
	public OMDocDict getDocDict()
	{
		return dict;
	}

	// -- access
	public OMDocument getDocument()
	{
		return dict.getDocument();
	}

	public OMI18n getI18n()
	{
		return dict.getI18n();
	}

	public OMSession getSession()
	{
		return dict.getSession();
	}

	// ---------
	// objects
	// ---------
	public OMDataSourceObjects getObjects()
	{
		return objects;
	}

	public OMDataSourceElement getObjectByID( String id )
	{
		return objects.getObjectByID( id );
	}

	public Vector getObjectByType( int objectType )
	{
		return objects.getObjectByType( objectType );
	}

	// -- containers
	public OMDataSourceElementContainer getContainer()
	{
		return dict;
	}

	// -- datasources
	public OMDataSource getDataSourceEx()
	{
		// Asks the provider for its data source with true as the flag; the TreeNode getDataSource
		// further down routes here too.
		return dp.getDataSource( true );
	}

	// -- objects
	public void clear()
	{
		objects.clear();
	}

	public boolean hasObjects()
	{
		// The inverse of the object list's own leaf test, so the answer follows whatever children
		// the list currently holds.
		return !objects.isLeafEx();
	}

	public OMDataSourceElement getChildByObjectName( String objectKey )
	{
		return objects.getChildByObjectName( objectKey );
	}

	public void getAllSourceElements( Vector list )
	{
		objects.getAllSourceElements( list );
	}

	public int getRecursiveChildCount()
	{
		return objects.getRecursiveChildCount();
	}

	public OMDataSourceElement getRecursiveChildAt( int index )
	{
		return objects.getRecursiveChildAt( index );
	}

	// ------ CPITreeNode
	public CPITreeNode getChildAtEx( int index )
	{
		return objects.getChildAtEx( index );
	}

	public int getChildCountEx()
	{
		return objects.getChildCountEx();
	}

	public CPITreeNode getParentEx()
	{
		// The parent is fixed to the dictionary given at construction, and setParent below refuses
		// any other, so this node's place in the tree cannot change after creation.
		return dict;
	}

	public void setParent( CPITreeNode parent )
	{
		throw new IllegalStateException( "Cannot set a parent for OMDpDocDict" );
	}

	public int getIndexEx( CPITreeNode node )
	{
		return objects.getIndexEx( node );
	}

	public boolean isLeafEx()
	{
		return objects.isLeafEx();
	}

	public String getDisplayName()
	{
		// Display name, preview text, name and unique name all return the caption, so each of them
		// is null until setCaption has been called.
		return getCaption();
	}

	public CPIClassHelper getHelper()
	{
		return helper;
	}

	// ---------
	// naming
	// ---------
	public String getCaption()
	{
		return caption;
	}

	public void setCaption( String caption )
	{
		this.caption = caption;
	}

	public String getSnapName()
	{
		return snapName;
	}

	public void setSnapName( String snapName )
	{
		this.snapName = snapName;
	}

	// ---------
	// naming
	// ---------
	public String getObjectKey()
	{
		// The object key is the provider's ID, the same value getID returns.
		return dp.getID();
	}

	public String getXmlFormula()
	{
		// Prefixes the provider ID with "o", so a provider whose ID is "DP1" is written as "oDP1".
		return "o" + dp.getID();
	}

	public boolean equals( Object obj )
	{
		if (obj == this) return true;
		if (!(obj instanceof OMDpDocDict)) return false;
		OMDpDocDict other = (OMDpDocDict)obj;
		// Two nodes for the same provider are equal whatever their captions, snap names or object
		// lists hold; an argument that is not an OMDpDocDict, including null, gives false.
		return dp.equals( other.dp );
	}

	// -- edit interface
	public CPIGraphics getEditGraphics()
	{
		// The node has no graphics or extent of its own for editing, so both of these return null.
		return null;
	}

	public Rectangle getExtent()
	{
		return null;
	}

	public String getPreviewText()
	{
		return getCaption();
	}

	// -----------------------------
	// OMReportExpression interface
	// -----------------------------
	public boolean contains( OMReportExpression expr )
	{
		return false;
	}

	public boolean contains( OMReportExpression expr, Vector exclusionList )
	{
		return false;
	}

	public OMDataReportObject getAlias()
	{
		return null;
	}

	public OMReportExpression getAxisExpr()
	{
		return null;
	}

	public OMReportExpression getDataAxisExpr()
	{
		return null;
	}

	public OMReportExpression getExprEx()
	{
		// The node is its own expression, so code that unwraps an expression stops here.
		return this;
	}

	public OMReportExpression getFormulaEx()
	{
		return null;
	}

	public OMReportExpression getNestedExprEx()
	{
		return null;
	}

	public OMDataSourceObject getDataSourceObjectEx()
	{
		return null;
	}

	public OMCellModel getNextCellModel()
	{
		return null;
	}

	public OMDataSourceObject getObject()
	{
		return null;
	}

	public int getXmlId()
	{
		// Callers must not ask this node for an XML ID, a formula, a cell model or an object type;
		// those calls throw IllegalStateException instead of returning a default.
		throw new IllegalStateException( "No XML ID for a DP dict" );
	}

	public boolean isEmpty()
	{
		return false;
	}

	/**
	 * Alias removal, selection and name updates are accepted and do nothing.
	 */
	public void removeAlias()
	{
	}

	public boolean replace( OMReportExpression e1, OMReportExpression e2 )
	{
		return false;
	}

	public boolean replaceObject( OMDataSourceObject o1, OMDataSourceObject o2, Vector exclusion )
	{
		return false;
	}

	public void setFormula( OMReportExpression expr )
	{
		throw new IllegalStateException( "No formula for DP dict" );
	}

	public void setNextCellModel( OMCellModel cellModel )
	{
		throw new IllegalStateException( "No cell model for DP dict" );
	}

	public void setSelected( boolean selected )
	{
	}

	public void updateName()
	{
	}

	/**
	 * Copy interface, returns this instance itself
	 */
	public OMReportExpression createByCopy( boolean forPasting )
	{
		return this;
	}

	public OMReportExpression getCopy( Hashtable ht )
	{
		// The copy table is ignored and nothing is added to it; the copy handed back is this same
		// instance.
		return this;
	}

	// -----------------------------------------------------------
	// dive using a world like interface
	// -----------------------------------------------------------

	/**
	 * Return dimension, or null if this is not a variable
	 */
	public OMDataSourceObject getDimension()
	{
		return null;
	}

	/**
	 * Return true if this is an aggregation
	 */
	public boolean isAggregation()
	{
		return false;
	}

	/**
	 * Return format, or null if none
	 */
	public String getFormat()
	{
		return null;
	}

	/**
	 * Return lov, or null if there is none
	 */
	public OMLov getLovEx()
	{
		return null;
	}

	/**
	 * Returns the object name used in conditions, drills, etc...
	 */
	public String getName()
	{
		return getCaption();
	}

	// -----------------------
	// CPI interface
	// -----------------------
	public int getObjectType()
	{
		throw new IllegalStateException( "No object type for DP" );
	}

	public String getShortSnapName()
	{
		// The short snap name and the formula language ID both return the snap name, so they stay
		// null until setSnapName runs.
		return getSnapName();
	}

	public int getTypeEx()
	{
		// Returns the constant 0 whatever the provider is.
		return 0;
	}

	public String getUniqName()
	{
		return getCaption();
	}

	// ---------------------------------
	// TreeNode interface
	// ---------------------------------
	public DataSource getDataSource()
	{
		return getDataSourceEx();
	}

	public DataSourceObject getDataSourceObject()
	{
		return null;
	}

	public String getID()
	{
		OMDataProvider dp = getDataProvider();
		// Returns null when the provider is null.
		return dp != null ? dp.getID() : null;
	}

	public ObjectQualification getQualification()
	{
		return null;
	}

	public ObjectType getType()
	{
		return null;
	}

	public String getFormulaLanguageID()
	{
		return getSnapName();
	}

	public TreeNode getChildAt( int index )
	{
		// The TreeNode methods reuse the CPITreeNode ones and cast; a child or parent that does
		// not implement TreeNode makes the cast throw ClassCastException.
		return (TreeNode)getChildAtEx( index );
	}

	public int getChildCount()
	{
		return getChildCountEx();
	}

	public int getIndex( TreeNode node )
	{
		return getIndexEx( (CPITreeNode)node );
	}

	public TreeNode getParent()
	{
		return (TreeNode)getParentEx();
	}

	public boolean isLeaf()
	{
		return isLeafEx();
	}

	public boolean isSelected()
	{
		// Never reported as selected, since setSelected records nothing.
		return false;
	}
}
