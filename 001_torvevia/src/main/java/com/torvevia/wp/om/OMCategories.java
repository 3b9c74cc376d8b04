/*
 * Builds a tree of named category nodes and collects document file infos while a catalog is
 * loaded. load passes the node itself as handler to XMLCatalogs.load. Its callbacks then record
 * the outcome: documentLoaded sets the loaded flag, while documentLoadingError logs and throws.
 * addCategory turns a path of names into nested nodes, creating missing ones from the root down.
 * The document list and the selected-category list are read from the root node, whichever node is
 * asked.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.cpi.CPIClassHelper;
import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.cpi.CPITreeNode;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.XMLCatalogs;
import com.torvevia.wp.xml.XMLCatalogsHandler;
import com.torvevia.wp.xml.XMLDocToken;
import com.torvevia.wp.xml.XMLError;
import com.torvevia.wp.xml.XMLProvider;

import java.util.Enumeration;
import java.util.Vector;

public class OMCategories
	implements XMLCatalogsHandler, CPITreeNode, DBGTraceable
{

	/**
	 * Becomes true only through documentLoaded(true); while true, load returns at once without
	 * contacting the server.
	 */
	private boolean _isLoaded;
	private CPITreeNode _parent;
	private Vector _children;
	/**
	 * Created lazily by addPortalFileInfo; getAllPortalFileInfos reads this field on the root
	 * node, so it is null until a document is added there.
	 */
	private Vector _vAllDocuments;
	/**
	 * Created lazily when addCategory marks a path as selected; getAllCatSelected reads it from
	 * the root node.
	 */
	private Vector _vAllCatSelected;
	private String _name;
	private String _uid;
	private String _type;
	private boolean _bSelected;
	public static String NONE = "";
	public static String PERSONAL = "PERSONAL";
	public static String CORPORATE = "CORPORATE";
	/**
	 * 0 after a successful load, 1 after a loading error; clear does not reset it.
	 */
	private int _status;
	private CPIClassHelper _helper;
	private final OMSession _session;
	private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(com.torvevia.wp.om.OMCategories.class);

	/**
	 * Root node with an empty name; uid and type stay null until setInfo.
	 */
	public OMCategories(OMSession session)
	{
		_isLoaded = false;
		_parent = null;
		_children = new Vector();
		_vAllDocuments = null;
		_vAllCatSelected = null;
		_status = 0;
		_session = session;
		_name = "";
		_uid = null;
		_type = null;
		_bSelected = false;
		_helper = OMFactory.getOMFactory().createCategoriesHelper(this);
	}

	/**
	 * Named node as created by createCategory; uid, type and selection keep their defaults until
	 * setInfo.
	 */
	public OMCategories(OMSession session, String name)
	{
		_isLoaded = false;
		_parent = null;
		_children = new Vector();
		_vAllDocuments = null;
		_vAllCatSelected = null;
		_status = 0;
		_session = session;
		_name = name;
		_helper = OMFactory.getOMFactory().createCategoriesHelper(this);
	}

	public int getDebugClassID()
	{
		return DBG_CLASS_ID;
	}

	public CPIClassHelper getHelper()
	{
		return _helper;
	}

	/**
	 * Resets the loaded flag so the next load goes back to the catalog, detaches from the parent
	 * and empties the lists, but keeps name, uid, type and status.
	 */
	public void clear()
	{
		_isLoaded = false;
		_parent = null;
		if(_children != null)
			_children.clear();
		if(_vAllDocuments != null)
			_vAllDocuments.clear();
		if(_vAllCatSelected != null)
			_vAllCatSelected.clear();
	}

	public void setInfo(String uid, String type, boolean bSelected)
	{
		_uid = uid;
		_type = type;
		_bSelected = bSelected;
	}

	public final boolean load(CPIConnection connection, String uid, String type, int mode)
	{
		return load(null, connection, uid, type, mode);
	}

	/**
	 * After the catalog call the result is whatever documentLoaded last set. A loading error never
	 * returns here, because documentLoadingError throws.
	 */
	public boolean load(XMLProvider provider, CPIConnection connection, String uid, String type, int i)
	{
		if(_isLoaded)
		{
			return true;
		} else
		{
			XMLCatalogs.load(provider, connection, this, uid, type, i);
			return _isLoaded;
		}
	}

	/**
	 * Walks to the root and returns its list; getRoot(this) starts from a non-null node, so it
	 * reaches a real root.
	 */
	public Vector getAllPortalFileInfos()
	{
		OMCategories omcategories = (OMCategories)getRoot(this);
		if(omcategories == null)
			return null;
		else
			return omcategories._vAllDocuments;
	}

	public Vector getAllCatSelected()
	{
		OMCategories omcategories = (OMCategories)getRoot(this);
		if(omcategories == null)
			return null;
		else
			return omcategories._vAllCatSelected;
	}

	public boolean isSelected()
	{
		return _bSelected;
	}

	public void add(CPITreeNode cpitreenode)
	{
		_children.addElement(cpitreenode);
		cpitreenode.setParent(this);
	}

	/**
	 * Recurses up the parent chain; for A holding B holding C, getRoot(C) goes to B, then A, and
	 * returns A because A has no parent. A null node gives null.
	 */
	public CPITreeNode getRoot(CPITreeNode cpitreenode)
	{
		if(cpitreenode == null)
		{
			return null;
		} else
		{
			CPITreeNode cpitreenode1 = cpitreenode.getParentEx();
			return cpitreenode1 != null ? getRoot(cpitreenode1) : cpitreenode;
		}
	}

	/**
	 * Looks only at the direct children of the given node, or of the root when none is given, and
	 * returns the first child whose name matches exactly.
	 */
	private OMCategories findCategory(String s, OMCategories omcategories)
	{
		if(omcategories == null)
			omcategories = (OMCategories)getRoot(this);
		if(omcategories == null)
		{
			DBGMain.log(1, this, "Can not find category root", null);
			return null;
		}
		int i = omcategories.getChildCountEx();
		for(int j = 0; j < i; j++)
		{
			OMCategories omcategories1 = (OMCategories)omcategories.getChildAtEx(j);
			if(omcategories1 != null && omcategories1._name.equals(s))
				return omcategories1;
		}

		return null;
	}

	public Vector getAllChildren()
	{
		return _children;
	}

	/**
	 * Reuses an existing child of that name; otherwise the new node is added under the given
	 * parent, or under this node when the parent is null.
	 */
	private OMCategories createCategory(String s, OMCategories omcategories)
	{
		OMCategories omcategories1 = findCategory(s, omcategories);
		if(omcategories1 == null)
		{
			omcategories1 = new OMCategories(_session, s);
			if(omcategories == null)
				add(omcategories1);
			else
				omcategories.add(omcategories1);
		}
		return omcategories1;
	}

	/**
	 * Errors log at level 1 and warnings at level 2, each numbered from 1, e.g. "Error while
	 * loading (1): type (code:n): message". Nothing is built when that level is off.
	 */
	private void logError(XMLError xmlerror, boolean flag)
	{
		int i = flag ? 1 : 2;
		if(!DBGMain.isEnabled(i, this))
			return;
		int j = xmlerror.getErrorCount();
		for(int k = 0; k < j; k++)
		{
			StringBuffer stringbuffer = new StringBuffer();
			stringbuffer.append(flag ? "Error" : "Warning").append(" while loading (");
			stringbuffer.append(k + 1).append("): ").append(xmlerror.getErrorType(k));
			stringbuffer.append(" (code:").append(xmlerror.getErrorCode(k)).append("): ");
			stringbuffer.append(xmlerror.getMessage(k));
			DBGMain.log(i, this, stringbuffer.toString(), null);
		}

	}

	public void setDocumentToken(XMLDocToken xmldoctoken)
	{
		DBGMain.log(1, this, "change token state not implemented", null);
	}

	/**
	 * Marks the load as failed and logged, then throws a server exception built from the error, so
	 * the failure reaches the caller of load.
	 */
	public void documentLoadingError(XMLError xmlerror)
	{
		_status = 1;
		_isLoaded = false;
		logError(xmlerror, true);
		throw OMFactory.getOMFactory().createServerException(xmlerror, _session);
	}

	/**
	 * Only a successful load clears the status; false leaves any earlier error status in place.
	 */
	public void documentLoaded(boolean flag)
	{
		if(flag)
			_status = 0;
		_isLoaded = flag;
	}

	public void documentLoadingWarning(XMLError xmlerror)
	{
		logError(xmlerror, false);
	}

	public int getLoadStatus()
	{
		return _status;
	}

	/**
	 * The vector is a path of names, top to bottom. Each name finds or creates a child of the
	 * previous node, starting from the root; null entries are skipped. For ["Sales","Europe"], the
	 * node Sales/Europe gets the uid, type and selection. A selected node is appended to this
	 * node's list, so adding the same selected path twice lists it twice.
	 */
	public void addCategory(Vector vector, String s, String s1, boolean flag)
	{
		if(vector == null || vector.isEmpty())
			return;
		OMCategories omcategories = null;
		Enumeration enumeration = vector.elements();
		while(enumeration.hasMoreElements())
		{
			String s2 = (String)enumeration.nextElement();
			if(s2 == null)
				continue;
			omcategories = createCategory(s2, omcategories);
		}

		omcategories.setInfo(s, s1, flag);
		if(flag)
		{
			if(_vAllCatSelected == null)
				_vAllCatSelected = new Vector();
			_vAllCatSelected.addElement(omcategories);
		}
	}

	/**
	 * Each call appends a new file info to this node's list; duplicates are kept.
	 */
	public void addPortalFileInfo(String s, String s1, String s2, String s3, String s4, String s5)
	{
		if(_vAllDocuments == null)
			_vAllDocuments = new Vector();
		_vAllDocuments.addElement(new OMPortalFileInfo(s, s1, s2, s3, s4, s5));
	}

	public CPITreeNode getChildAtEx(int i)
	{
		return (CPITreeNode)_children.elementAt(i);
	}

	public int getChildCountEx()
	{
		return _children.size();
	}

	public CPITreeNode getParentEx()
	{
		return _parent;
	}

	public void setParent(CPITreeNode cpitreenode)
	{
		_parent = cpitreenode;
	}

	/**
	 * Compares by identity, not equals; returns -1 when the node is not a direct child.
	 */
	public int getIndexEx(CPITreeNode cpitreenode)
	{
		for(int i = 0; i < _children.size(); i++)
			if((CPITreeNode)_children.elementAt(i) == cpitreenode)
				return i;

		return -1;
	}

	public boolean isLeafEx()
	{
		return getChildCountEx() == 0;
	}

	public String getDisplayName()
	{
		return _name;
	}

	public String getUID()
	{
		return _uid;
	}

	public void onStartLoad()
	{
	}

	public void onEndLoad()
	{
	}

}
