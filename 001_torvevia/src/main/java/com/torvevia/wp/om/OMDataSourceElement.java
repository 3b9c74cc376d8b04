/*
 * Abstract tree node for elements under a data source, holding a parent reference (_father) and an
 * ordered vector of children. Lookups walk up the parent chain to find the owning container, data
 * source, object list, dictionaries, data provider and document, and walk down recursively to find
 * elements by key, name or type. Children added through add(OMDataSourceElement) keep every child
 * whose type is not 1 at the head, counted by _nCountObjects, with type-1 children and drill
 * filter nodes after them. The class also adapts itself to the TreeNode and report-expression
 * interfaces, mostly by delegating to the Ex methods with debug logging, and converts
 * qualification and data-type codes between internal ints and the public enums.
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
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.synchro.OMLink;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/** Node of the data source object tree.
 *  The top element's parent is an OMDataSourceObjects, itself attached
 *  to a OMDpDocDict or a OMDocDict; nested elements have another
 *  OMDataSourceElement as parent.
 */
public abstract class OMDataSourceElement implements OMReportExpression, Serializable, DBGTraceable
{
	// --- Variables
	private final OMI18n _i18n;
	/**
	 * Parent node: an OMDataSourceObjects for a top element, another OMDataSourceElement for
	 * nested ones, and possibly an OMLink, which getDataProvider checks for. It is null until add
	 * or setParent assigns it.
	 */
	protected CPITreeNode _father;
	
	/** Sons   : Filters or Dimension, etc... or null */
	protected Vector _objects;
	
	/** number of non-filter sons, kept at the head of _objects */ 
	private int _nCountObjects = 0; 
	/**
	 * Helper created by the factory in the public constructor, or copied through doCopy in the
	 * copy constructor; in both cases it is bound to this instance.
	 */
	private CPIClassHelper _helper;
	
	/**
	 * One debug class id shared by all instances and returned by getDebugClassID.
	 */
	private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMDataSourceElement.class);

	// --- Constructor
	/* ------------------------------------------------------------------------------------ */
	public OMDataSourceElement(OMI18n i18n)
	{
		if (DBGMain.isEnabled(8, this))
		{
			DBGMain.log(
						8,
						this,
						"(ReportExpression) OMDataSourceElement() i18n=" + i18n,
						null);
		}
		_i18n  = i18n;
		_objects = null;
		_father = null;
		_helper=OMFactory.getOMFactory().createDataSourceElementHelper(this);
	}

	/**
	 * Copy constructor: it shares the i18n object and leaves the copy detached with no parent.
	 * When sons is true it deep-copies every child and re-adds it through add, which points the
	 * child's parent at this copy and rebuilds the head/tail order and _nCountObjects from zero.
	 */
	protected OMDataSourceElement(OMDataSourceElement el,boolean sons)
		{
			_i18n=el._i18n;
			_objects=null;
			_father=null;
			// A null helper in the source stays null in the copy.
			_helper=(el._helper==null)?null:el._helper.doCopy(this);
			if (sons)
			{
				if (el.getChildCountEx()>0)
				{
					_objects=new Vector();
					int nb=el.getChildCountEx();
					for (int i=0;i<nb;i++)
					{
						// createByCopy(true) is called on each child, so the copy recurses down
						// the whole subtree.
						OMDataSourceElement elSon=(OMDataSourceElement) ((OMDataSourceElement) el.getChildAtEx(i)).createByCopy(true);
						add(elSon);
					}
				}
			}
		}
	
	/* (non-Javadoc)
	 * @see com.torvevia.wp.dbg.DBGTraceable#getDebugClassID()
	 */
	public int getDebugClassID()
	{
		return DBG_CLASS_ID;
	}

	public OMI18n getI18n()
	{
		return _i18n;
	}

	public OMSession getSession()
	{
		return _i18n.getSession();
	}

	public CPIClassHelper getHelper()
		{
			return _helper;
		}
	
	/* ------------------------------------------------------------------------------------ */
	public abstract OMDataSourceObject getDataSourceObjectEx();

	/* ------------------------------------------------------------------------------------ */
	public abstract OMReportExpression createByCopy(boolean references);
	
	/**
	 * aliasTable maps original expressions to their replacements. When this element has no entry,
	 * the element itself is returned, so unmapped elements end up shared rather than copied.
	 */
	public OMReportExpression getCopy(Hashtable aliasTable)
		{
			OMReportExpression currenReportExpression = (OMReportExpression) aliasTable.get(this);
			return (currenReportExpression == null ? this : currenReportExpression);
		}

	/* ------------------------------------------------------------------------------------ */
	public abstract int getXmlId();
	
	public abstract String getName();
	
	public abstract String getSnapName();
	
	public String getShortSnapName(){return getSnapName();}
	
	public abstract String getObjectKey();
	
	public abstract OMDataSourceElement getSourceObject();
	
	public abstract boolean isAggregation();


	/**
	 * Method getContainer.
	 * returns the container enclosing this element, or null when the parent is unknown
	 * @return OMDataSourceElementContainer
	 */
	public OMDataSourceElementContainer getContainer()
	{
		// Walks up the parent chain: an OMDataSourceObjects parent hands over its own container, a
		// container parent is returned directly, and an element parent repeats the search. The
		// OMDataSourceObjects test comes first, so a parent matching both types delegates. Any
		// other parent, including null, is logged as an error and yields null.
		if (_father instanceof OMDataSourceObjects)
		{
			return ((OMDataSourceObjects) _father).getContainer();
		}
		else if (_father instanceof OMDataSourceElementContainer)
		{
			return (OMDataSourceElementContainer) _father;
		}
		else if (_father instanceof OMDataSourceElement)
		{
			return ((OMDataSourceElement) _father).getContainer();
		}
		else
		{
			if (DBGMain.isErrorEnabled(this))
			{
				DBGMain.log(1, this, "getContainer: unknown parent: " + _father, null);
			}
			return null;
		}
	}

	
	/* ------------------------------------------------------------------------------------ */
	public OMDataSource getDataSourceEx()
	{
		// Same upward walk as getContainer, but a parent of any other kind, including null, throws
		// IllegalStateException instead of returning null.
		if (_father instanceof OMDataSourceElement)
		{
			return ((OMDataSourceElement) _father).getDataSourceEx();
		}
		else if (_father instanceof OMDataSourceObjects)
		{
			return ((OMDataSourceObjects) _father).getDataSource();
		}
		else
		{
			throw new IllegalStateException("Unrecognized father: " + _father);
		}
	}

	/* ------------------------------------------------------------------------------------ */
	public OMDataSourceObjects getObjects()
	{
		// Returns the OMDataSourceObjects at the root of this element's parent chain; a detached
		// element, or one whose root parent is of another type, throws IllegalStateException.
		if (_father instanceof OMDataSourceElement)
		{
			return ((OMDataSourceElement) _father).getObjects(); // recursive call
		}
		else if (_father instanceof OMDataSourceObjects)
		{
			return (OMDataSourceObjects) _father;
		}
			else
		{
			throw new IllegalStateException("Unrecognized father: " + _father);
		}
	}
	
	/**
	 * Non-null only when the object list hangs under an OMDpDocDict; isDocumentObject is built on
	 * this result.
	 */
	public OMDpDocDict getDpDocDict()
	{
		OMDataSourceObjects objects=getObjects();
		if (objects!=null&&objects.getParentEx()instanceof OMDpDocDict)
		{
			return (OMDpDocDict)objects.getParentEx();
		}
		return null;
	}
	
	/**
	 * Handles both attachment points: under an OMDpDocDict it returns that dictionary's document
	 * dictionary, directly under an OMDocDict it returns that dictionary, and otherwise it returns
	 * null.
	 */
	public OMDocDict getDocDict()
	{
		OMDataSourceObjects objects=getObjects();
		if (objects!=null)
		{
			CPITreeNode father=objects.getParentEx();
			if (father instanceof OMDpDocDict)
			{
				return ((OMDpDocDict)father).getDocDict();
			}
			else if (father instanceof OMDocDict)
			{
				return (OMDocDict)father;
			}
		}
		return null;
	}
	
	/**
	 * First tries the owning OMDpDocDict. Failing that, when the parent is an OMLink, it scans the
	 * data provider dictionaries of the document dictionary in index order and returns the
	 * provider of the first one that holds an object with this element's ID; with no match it
	 * returns null.
	 */
	public OMDataProvider getDataProvider()
	{
		OMDpDocDict dpDict=getDpDocDict();
		if (dpDict!=null)
		{
			return dpDict.getDataProvider();
		}
		else if (dpDict==null&&_father instanceof OMLink) // from another OMLink
		{
			OMDocDict docDict=getDocDict();
			if (docDict!=null)
			{
				for (int i=0,nb=docDict.getDpDictCount();i<nb;i++)
				{
					dpDict=docDict.getDpDict(i);
					if (dpDict.getObjectByID(getID())!=null)
					{
						return dpDict.getDataProvider();
					}
				}
			}
		}
		return null;
	}
	
	public OMDocument getDocument()
	{
		OMDataProvider dp=getDataProvider();
		if (dp!=null)
		{
			return dp.getDocument();
		}
		return null;
	}
	
	
	/**
	 * True only when getDpDocDict finds a data provider dictionary above the element's object
	 * list.
	 */
	public boolean isDocumentObject()
	{
		return getDpDocDict()!=null;
	}
	
	/* ------------------------------------------------------------------------------------ */
	public abstract int getTypeEx();
	
	/****************************************************************************************/
	/* OMReportExpression
	/****************************************************************************************/
	public OMReportExpression getExprEx()
	{
		return this;
	}
	
	public OMReportExpression getAxisExpr()
	{
		return this;
	}
	
	public OMReportExpression getDataAxisExpr()
	{
		return this;
	}
	
	public OMLov getLovEx()
	{
		return null;
	}

	/**
	 * Asks the parent chain; this base version returns null once the chain leaves
	 * OMDataSourceElement parents, so a non-null dimension can only come from a subclass override
	 * somewhere up the chain.
	 */
	public OMDataSourceObject getDimension()
	{
		if (_father instanceof OMDataSourceElement)
		{
			return ((OMDataSourceElement)_father).getDimension();
		}
		return null;
	}

	/* ------------------------------------------------------------------------------------ */
	/* Appends the uniq name of the data source element to the buffer:
	 * the unique name of the data source followed by the bracketed
	 * names of the parent elements and of this element, separated by '.'
	 */
	protected void getUniqName(StringBuffer buffer)
	{
		// A detached element, or one under an unrecognised parent, throws here, so getUniqName
		// requires the element to be attached all the way up to an OMDataSourceObjects.
		if (_father instanceof OMDataSourceObjects)
		{
			buffer.append(((OMDataSourceObjects)_father).getDataSource().getUniqueName()); // unique ID of the DataSource 
			buffer.append('.');
		}
		else if (_father instanceof OMDataSourceElement)    
		{
			((OMDataSourceElement)_father).getUniqName(buffer); // recursive call 
			buffer.append('.');
		}
		else
		{
			throw new IllegalStateException("Unrecognized father: " + _father);
		}
		addBracketName(buffer);
	}


	/** method that returns a 'unique' name for a given selected column or 
	 * variable 
	 * For example if you have 2 dataModels 'ds1' and 'ds2' and 2 tables in each 
	 * that contains the same col 'x', the uniqName for the 4 columns can be found 
	 * on uniqName as 
	 *
	 *    ds1.[tbl1].[x]
	 *    ds1.[tbl2].[x]
	 *    ds2.[tbl1].[x]
	 *    ds2.[tbl2].[x]
	 *    
	 * Each part is separated with '.' and each element name is written under []
	 * @return uniqName
	 * */
	public String getUniqName()
	{
		StringBuffer buffer=new StringBuffer();
		getUniqName(buffer);
		return buffer.toString();
	}
	
	protected void addBracketName(StringBuffer buffer)
	{
		// The name is inserted as is; brackets or dots inside a name are not escaped.
		buffer.append('[').append(getName()).append(']');     
	}

	/* ------------------------------------------------------------------------------------ */
	public OMDataSourceElement getChildByObjectKey (String key)
	{
		// Depth-first, pre-order search: this element is checked before its children, and the
		// first match in child order wins. key must not be null, since compareTo is called on it.
		if (key.compareTo(this.getObjectKey()) == 0)
			return this ;
		
		int nb;
		if (_objects != null)
		{
			nb=_objects.size();
			for (int i=0 ; i<nb ; i++)
			{
				OMDataSourceElement res = ((OMDataSourceElement)_objects.elementAt(i)).getChildByObjectKey(key);
				if (res != null) // found
					return res ;
			}
		}
		return null ;
	}

	public OMDataSourceElement getChildByObjectName (String name)
	{
		if (name.equals (getName()))
			return this ;
		// Variables also match on their source name, so a variable can be found by either
		// getName() or getSourceName().
		if (this instanceof OMDataSourceVariable && name.equals (((OMDataSourceVariable)this).getSourceName()))
			return this ;
		
		int nb;
		if (_objects != null)
		{
			nb=_objects.size();
			for (int i=0 ; i<nb ; i++)
			{
				OMDataSourceElement res = ((OMDataSourceElement)_objects.elementAt(i)).getChildByObjectName(name);
				if (res != null) // found
					return res ;
			}
		}
		return null ;
	}

	/* ------------------------------------------------------------------------------------ */
	public OMDataSourceElement getObjectByType(int type)
	{
		// Returns the first element in pre-order, starting with this one, whose getTypeEx() equals
		// type; null if none matches.
		if (type == this.getTypeEx())
			return this ;
		
		int nb;
		if (_objects != null)
		{
			nb=_objects.size();
			for (int i=0 ; i<nb ; i++)
			{
				OMDataSourceElement res = ((OMDataSourceElement)_objects.elementAt(i)).getObjectByType(type);
				if (res != null) // found
					return res ;
			}
		}
		return null ;
	}
	
	/* ------------------------------------------------------------------------------------ */
	public void add(OMDataSourceElement so)
	{
		// Creates the child vector lazily, so a leaf keeps _objects null until its first child
		// arrives.
		if (_objects == null)
		{
			_objects = new Vector();
		}
		// Points the child at this parent without removing it from any previous parent's vector.
		so._father = this;

		// Type-1 children go to the tail; any other child is inserted at index _nCountObjects,
		// just after the last counted child. For example, with children [A, B, F] and
		// _nCountObjects 2, adding C gives [A, B, C, F] with count 3, and then adding type-1 G
		// gives [A, B, C, F, G].
		if (so.getTypeEx() == 1) // place the objects in the head & all the Filters in the tail
		{
			_objects.addElement(so);
		}
		else
		{
			// When no uncounted child exists yet, _nCountObjects equals the size and the new child
			// is simply appended.
			if (_nCountObjects < _objects.size())
			{
				_objects.insertElementAt(so, _nCountObjects);
			}
			else
			{
				_objects.addElement(so);
			}
			_nCountObjects ++;
		}
	}
	
	/**
	 * Drill filter nodes are appended at the tail without touching _nCountObjects, so a later
	 * counted child is still inserted ahead of them.
	 */
	public void add(OMDrillFilterNode so)
		{
		if (_objects == null)
			{
				_objects = new Vector();
			}
			
			_objects.addElement(so); 
			so.setParent(this);
		}
	
	public void removeChild(OMDrillFilterNode drillNode)
	{
		if( _objects == null)
		{ 
			// DrillNode is attached to an Empty OMDataSourceElement. 
			// removeChild() can be safely bypassed.
			return; 
		}
		
		// Vector.removeElement matches by equals and removes only the first match; the node's
		// parent is cleared afterwards even if no entry was found.
		_objects.removeElement(drillNode);
		drillNode.setParent(null);
	}
	
	public CPITreeNode getChildAtEx(int idx)
	{
		return (CPITreeNode)_objects.elementAt(idx);
	}

	public int getChildCountEx()
	{
		if (_objects == null)
		{
			return (0);
		}
		return (_objects.size());
	}
	
	/**
	 * Counts all descendants, excluding this element: each child counts as 1 plus its own
	 * descendant count.
	 */
	public int getRecursiveChildCount()
		{
			int nb=getChildCountEx();
			int res=nb;
			for(int i=0;i<nb;i++)
				res+=((OMDataSourceElement)getChildAtEx(i)).getRecursiveChildCount();
			return res;
	}
	
	/**
	 * Maps a pre-order index over the descendants to a node. With children A (sons a1, a2) and B,
	 * indexes 0 to 3 are A, a1, a2, B. For idx 2, p becomes 1 after A, A's count is 2 and 1+2 > 2,
	 * so the call recurses with 2-1 = 1 and returns a2. An index at or beyond
	 * getRecursiveChildCount() throws ArrayIndexOutOfBoundsException.
	 */
	public OMDataSourceElement getRecursiveChildAt(int idx)
		{
			int nb=getChildCountEx();
			OMDataSourceElement node;
			int p=0;
			for(int i=0;i<nb;i++)
			{
				node=(OMDataSourceElement)getChildAtEx(i);
				if (p==idx)
				{
					return node;
				}
				p++;
				int code=node.getRecursiveChildCount();
				if (p+code>idx)
				{
					return node.getRecursiveChildAt(idx-p);
				}
				p+=code;
			}
			throw new ArrayIndexOutOfBoundsException(String.valueOf(idx)+" >= "+p);
	}
	
	public CPITreeNode getParentEx()
	{
		return _father;
	}
	
	public void setParent(CPITreeNode parent)
	{
		_father=parent;
	}

	public int getIndexEx(CPITreeNode child)
	{
		// Compares by reference, unlike the equals-based removeChild, and returns -1 when the node
		// is not a child.
		for (int i = 0; i < _objects.size(); i ++)
		{
			if ((CPITreeNode)_objects.elementAt(i) == child)
				return i;
		}
		return (-1);
	}
	
	public boolean isLeafEx()
	{
		return (getChildCountEx() == 0);
	}

	/* ------------------------------------------------------------------------------------ */
	public OMDataSourceObject getObject()
	{
		return null;
	}
	public OMDataReportObject getAlias()
	{
		return null;
	}
	
	
	public OMReportExpression getFormulaEx()
	{
		return this ;
	}
	
	// -------------------------------------------------------------------------------------
	public Rectangle getExtent()
	{
		return null;
	}
	
	// -------------------------------------------------------------------------------------
	public CPIGraphics getEditGraphics()
	{
			return null;
	}
	

	/* ------------------------------------------------------------------------------------ */
	public String getPreviewText()
	{
		return getName();
	}

	/* ------------------------------------------------------------------------------------ */
	public void setSelected(boolean selected)
	{
	}

	
	/* ------------------------------------------------------------------------------------ */
	public void removeAlias()
	{
	}
	
	/* ------------------------------------------------------------------------------------ */
	public boolean contains(OMReportExpression expr)
	{
		return false ; // pas de fils
	}
	
	public boolean contains(OMReportExpression expr,Vector v)
	{
		return false ; // pas de fils
	}

	public boolean replace(OMReportExpression oldExpr,
							  OMReportExpression newExpr)
	{
		return false ;
	}
	
	/****************************************************************************************/
	/* WebIntelligence interface
	/****************************************************************************************/
	public String getID()
	{
		if (DBGMain.isEnabled(8, this))
		{
			DBGMain.log(
						8,
						this,
						"(ReportExpression) OMDataSourceElement.getID",
						null);
		}
		String objectKey = getObjectKey();
		// An empty key is reported as no ID, and a null key stays null, so callers see null in
		// both cases.
		return (objectKey != null && objectKey.length() == 0 ? null : objectKey);
	}
	
	public DataSource getDataSource()
	{
		if (DBGMain.isEnabled(8, this))
		{
			DBGMain.log(
				8,
				this,
				"(ReportExpression) OMDataSourceElement.getDataSource",
				null);
		}
		return getDataSourceEx();
	}
	
	public DataSourceObject getDataSourceObject()
	{
		if (DBGMain.isEnabled(8, this))
		{
			DBGMain.log(
				8,
				this,
				"(ReportExpression) OMDataSourceElement.getDataSourceObject",
				null);
		}
		// The source object must implement DataSourceObject, or this cast throws
		// ClassCastException.
		return (DataSourceObject) getSourceObject();
	}
	
	public ObjectQualification getQualification()
	{
		if (DBGMain.isEnabled(8, this))
		{
			DBGMain.log(
				8,
				this,
				"(ReportExpression) OMDataSourceElement.getQualification",
				null);
		}
		// Maps the internal type code to the public enum; an internal code missing from that
		// switch throws RuntimeException.
		return OMDataSourceElement.internal2ObjectQualification(getTypeEx());
	}
	
	public ObjectType getType()
	{
		if (DBGMain.isEnabled(8, this))
		{
			DBGMain.log(
				8,
				this,
				"(ReportExpression) OMDataSourceElement.getType",
				null);
		}
		return OMDataSourceElement.internal2ObjectType(getObjectType());
	}
	
	/****************************************************************************************/
	/* WebIntelligence interface for TreeNode
	/****************************************************************************************/
	public boolean isLeaf()
	{
		if (DBGMain.isEnabled(8, this))
		{
			DBGMain.log(
					8,
					this,
					"(TreeNode) OMDataSourceElement.isLeaf",
					null);
		}
		return (isLeafEx());
	}
	public TreeNode getChildAt(int childIndex)
	{
		if (DBGMain.isEnabled(8, this))
		{
			DBGMain.log(
					8,
					this,
					"(TreeNode) OMDataSourceElement.getChildAt index=" + childIndex,
					null);
		}
		return (TreeNode)getChildAtEx(childIndex);
	}
	public int getChildCount()
	{
		if (DBGMain.isEnabled(8, this))
		{
			DBGMain.log(
					8,
					this,
					"(TreeNode) OMDataSourceElement.getChildCount",
					null);
		}
		return (getChildCountEx());
	}
	public TreeNode getParent()
	{
		if (DBGMain.isEnabled(8, this))
		{
			DBGMain.log(
					8,
					this,
					"(TreeNode) OMDataSourceElement.getParent",
					null);
		}
		CPITreeNode father = getParentEx();
		// Only a parent that implements TreeNode is exposed; any other parent gives null.
		if (father instanceof TreeNode)
		{
			return ((TreeNode)father);
		}
		return null;
	}
	public int getIndex(TreeNode node)
	{
		if (DBGMain.isEnabled(8, this))
		{
			DBGMain.log(
					8,
					this,
					"(TreeNode) OMDataSourceElement.getIndex node=" + node,
					null);
		}
		return (getIndexEx((CPITreeNode)node));
	}

	/* ------------------------------------------------------------------------------------ */
	public void getAllSourceElement (Vector v)
	{
		// Depth-first, post-order collection: each child's descendants are appended before the
		// child itself. Only children with getTypeEx() > 0 are added, so type-0 nodes are walked
		// through but left out, and this element itself is never added.
		int i,nb=_objects.size() ;
		OMDataSourceElement so ;
		for (i=0 ; i<nb ; i++)
		{
			so = (OMDataSourceElement)_objects.elementAt(i);
			if  (so.getChildCountEx() > 0) so.getAllSourceElement(v);
			if (so.getTypeEx() > 0)
			{
				v.addElement (so);
			}
		} 
	}
	
	// --- Helpers
	/* ------------------------------------------------------------------------------------ */
	public static int objectQualification2internal(ObjectQualification qual)
	{
		// Public values 0 to 6 map to internal codes 0 to 4, then 6 and 13; for example, value 5
		// becomes 6, which internal2ObjectQualification turns into HIERARCHY. Any other value
		// throws RuntimeException.
		switch (qual.value())
		{
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 4;
			case 5:
				return 6;
			case 6:
				return 13;
		}
		throw new RuntimeException("Unrecognized ObjectQualification: " + qual);
	}
	
	/* ------------------------------------------------------------------------------------ */
	public static ObjectQualification internal2ObjectQualification(int type)
	{
		// Accepts only internal codes 0 to 4, 6 and 13; codes such as 5 or 7 to 12 throw.
		switch (type)
		{
			case 0:
				return ObjectQualification.CLASS;
			case 1:
				return ObjectQualification.PRE_CONDITION;
			case 2:
				return ObjectQualification.DIMENSION;
			case 3:
				return ObjectQualification.DETAIL;
			case 4:
				return ObjectQualification.MEASURE;
			case 6:
				return ObjectQualification.HIERARCHY;
			case 13:
				return ObjectQualification.LINKED_DIMENSION;
		}
		throw new RuntimeException("Unrecognized internal ObjectQualification: " + type);
	}
	
	/* ------------------------------------------------------------------------------------ */
	public static int objectType2internal(ObjectType type)
	{
		// Not an identity mapping: public values 0, 1 and 2 become internal 1, 2 and 0; any other
		// value throws.
		switch (type.value())
		{
			case 0:
				return 1;
			case 1:
				return 2;
			case 2:
				return 0;
		}
		throw new RuntimeException("Unrecognized ObjectType: " + type);
	}
	
	/* ------------------------------------------------------------------------------------ */
	public static ObjectType internal2ObjectType(int type)
	{
		// Internal code 3 returns null instead of throwing, so getType can return null.
		switch (type)
		{
			case 0:
				return ObjectType.TEXT;
			case 1:
				return ObjectType.DATE;
			case 2:
				return ObjectType.NUMERIC;
			case 3:
				return null;
		}
		throw new RuntimeException("Unrecognized internal ObjectType: "+type);
	}
	
	/* ------------------------------------------------------------------------------------ */
	/** Compare two Cpi trees
	    @param o the tree to compare with
	    @return true if both elements share the same list of sons */
	public boolean equals(Object o)
		{
			// Only the child vectors take part: name, key, type and parent are ignored, so any two
			// elements without children compare equal.
			if( o == this )
			{
				return true ;
			}
			
			if(!(o instanceof OMDataSourceElement ))
			{
				return false ;
			}
			
			OMDataSourceElement that = (OMDataSourceElement)o ;
			// The sons vectors are compared by identity first, then son by son. Two trees are
			// equal if their sons are equal in order, or if both have none.
			return (  this._objects == that._objects
					  || CPIUtils.equals(this._objects, that._objects)      );
		}
}
