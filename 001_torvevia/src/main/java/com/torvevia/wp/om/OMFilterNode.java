/*
 * Forms the base of every filter tree node: children sit in a lazily created Vector, each with a
 * link back to its father, and the tree's owner (query or report element) and i18n are copied onto
 * a child when it is added. The CPITreeNode methods ending in Ex hold the logic, while the
 * TreeNode and FilterConditionNode methods log at level 8 and delegate to them. Removing a node
 * walks the subtree and also removes any parent left empty. Filter IDs, prompt order and data
 * sources are reached through the container of the root node.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.FilterConditionException;
import com.torvevia.rebean.wi.FilterConditionNode;
import com.torvevia.rebean.wi.TreeNode;
import com.torvevia.wp.cpi.CPIClassHelper;
import com.torvevia.wp.cpi.CPITreeNode;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.filter.OMConditionContainer;
import com.torvevia.wp.xml.XMLDataSource;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

public abstract class OMFilterNode implements CPITreeNode, FilterConditionNode, Serializable, DBGTraceable
  {
  /**
   * Parent node; null for a root or a node not yet attached.
   */
  protected OMFilterNode _father;
  /**
   * Children, all OMFilterNode; null until the first add, and replaced by a new Vector in
   * updateDataSourceObjects.
   */
  protected Vector _objects;
  protected String _name;
  // for CPI
  protected transient boolean _bOpen = true;
  protected transient boolean _bHorizontal = true;
  
  /**
   * Filter ID; -1 until assigned, for example by the container in addIdentifiedNode.
   */
  protected int _ID = -1;
  
  /**
   * Owner of the tree: an OMQuery makes the node a query condition, an OMReportElement a report
   * filter. add copies it to each new child, and setContainer pushes it down the subtree.
   */
  protected OMFilterContainer _container;

  private CPIClassHelper _helper;
  private OMI18n _i18n;
  private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMFilterNode.class);

  public OMFilterNode(OMI18n i18n)
    {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this,"(FilterConditionNode) OMFilterNode() i18n=" + i18n, null);

    _i18n = i18n;
    _objects = null;// created lazily
    _father = null;// not attached yet
    _name = null;
    _helper = OMFactory.getOMFactory().createFilterNodeHelper(this);
    }
  public OMFilterNode(OMFilterNode node, OMI18n i18n)
    {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this,"(FilterConditionNode) OMFilterNode() node=" + node + " i18n=" + i18n, null);

    _i18n = i18n;
    _objects = null;// created lazily
    _father = null;// not attached yet
    _name = node._name;
    // The helper is copied bound to the new node; children are deep-copied through createByCopy
    // and attached with add, so the copy has no father and no container.
    _helper = (node._helper == null) ? null : (node._helper.doCopy(this));
    if (node._objects != null)
      {
      for (int i = 0 ; i < node._objects.size() ; i++)
        {
        OMFilterNode child = (OMFilterNode)node._objects.elementAt(i);
        add(child.createByCopy());
        }
      }

    }

  /**
 * Method getIDEx.
 * @return int
 */
public int getIDEx()
{
	return _ID;
}

  /**
 * Method setIDEx.
 * @param iD The iD to set
 */
public void setIDEx(int iD)
{
	_ID = iD;
}

  public int getDebugClassID()
    {
    return DBG_CLASS_ID;
    }
  
  public CPIClassHelper getHelper()
    {
    return _helper;
    }

  public OMI18n getI18n()
    {
    return _i18n;
    }

  public OMSession getSession()
    {
    return _i18n.getSession();
    }

  // removes all children but keeps parent and name
  public void removeAllChildrenEx()
    {
    if (_objects != null)
      {
      getRootNode().getContainer();

      // Removes from the end so removeElementAt never shifts a child not yet visited. Children
      // keep their filter IDs here; removeAllChildrenAndID releases those too.
      for (int i = (_objects.size() - 1) ; i >= 0 ; i --)
        {
        OMFilterNode child = (OMFilterNode)_objects.elementAt(i);

        if (child != null)
          child._father = null;

        _objects.removeElementAt(i);
        }
      }
    }

  public void removeAllChildrenAndID()
    {
    if (_objects != null)
      {
      OMFilterContainer filterContainer = getRootNode().getContainer();

      for (int i = (_objects.size() - 1) ; i >= 0 ; i --)
        {
        OMFilterNode child = (OMFilterNode)_objects.elementAt(i);
        // IDs are released only when the root's container is an OMQuery.
        if (filterContainer != null && filterContainer instanceof OMQuery)
          {
          filterContainer.removeFilterID(child);
          }

        child._father = null;
        _objects.removeElementAt(i);
        }
      }
    }

  /**
   * Each child replaces oldObj by newObj in its own subtree; the result is true if any did. When
   * newObj is null, a replaced OMFilterObject is removed, a set operator with no children is
   * removed, and one with a single child is replaced by that child.
   */
  public boolean replaceObject(OMDataSourceObject oldObj, OMDataSourceObject newObj, Vector vReplaceStack)
    {
    boolean bReplaced = false;
    for (int i = 0; i < getChildCountEx(); i++)
      {
      OMFilterNode child = getFilterNode(i);
      boolean bChildReplaced = child.replaceObject(oldObj, newObj, vReplaceStack);
      bReplaced = bChildReplaced || bReplaced;
      if (newObj == null)
        {
        if (bChildReplaced && child instanceof OMFilterObject)
          {
          // Stepping back keeps the loop on the same index, because removing the child shifts the
          // next one down; the running flag is also cleared here.
          i--;
          removeEx(child);
          bReplaced = false;
          continue;
          }
        else if (child instanceof OMFilterSetOperator)
          {
          if (child.getChildCountEx() == 0)
            {
            i--;
            removeEx(child);
            continue;
            }
          else if (child.getChildCountEx() == 1)
            {
            // replace the operator by its only child
            OMFilterNode c = child.getFilterNode(0);
            // Example: children [A, S(B)] at i = 1: S is removed, B is appended giving [A, B], and
            // i falls back to 0 so the loop visits B at index 1 next.
            removeEx(child);
            add(c);
            i--;// again
            continue;
            }
          }
        }
      }
    return bReplaced;
    }
  public void setOpen(boolean b)
    {
    _bOpen = b;
    }
  public boolean isOpen()
    {
    return _bOpen;
    }
  public void setHorizontal(boolean open)
    {
    _bHorizontal = open;
    }
  public boolean isHorizontal()
    {
    return _bHorizontal;
    }

  public abstract OMFilterNode createByCopy();

  public String getName()
    {
    return _name;
    }

  public void setName(String name)
    {
    _name = name;
    }

  public void add(OMFilterNode child)
    {
    // Attaching copies container and i18n from this node but assigns no filter ID;
    // addIdentifiedNode does that.
    if (_objects == null)
      _objects = new Vector();
    _objects.addElement(child);
    child._father = this;
    child._container = this._container;// set the pointer
    child._i18n = this._i18n; // copy from father
    }
  public void setI18n(OMI18n i18n)
    {
    // Applies the new i18n to the whole subtree.
    this._i18n = i18n; 
    
    if(_objects != null)
      {
      for (int i = 0 ; i < _objects.size() ; i++)
	{
	((OMFilterNode)_objects.elementAt(i)).setI18n(i18n);
	}
      }
    }
  // get
  public OMFilterNode getFilterNode(int i)
    {
    // Requires a valid index; a node that never had children has a null _objects and throws here.
    return (OMFilterNode)_objects.elementAt(i);
    }
  public void getAllExpressions(Vector vAlldesc)
    {
    int count = getChildCountEx();
    for (int i = 0 ; i < count ; i++)
      getFilterNode(i).getAllExpressions(vAlldesc);
    }

  public void getObjectDependecy(Vector vAllDesc)
    {
    int count = getChildCountEx();
    for (int i = 0 ; i < count ; i++)
      getFilterNode(i).getObjectDependecy(vAllDesc);
    }

  /**
   * Keeps only children whose update succeeded. A node left with no children returns allOK, which
   * is false if any child failed; otherwise it returns true. Example: three children with one
   * failing keeps two and returns true; a single failing child leaves none and returns false.
   */
  public boolean updateDataSourceObjects(Vector vtDict, Vector vtFilters)
    {
    int count = getChildCountEx();
    Vector children = new Vector();
    boolean allOK = true;
    for (int i = 0 ; i < count ; i++)
      {
      OMFilterNode child = getFilterNode(i);
      boolean ok = child.updateDataSourceObjects(vtDict, vtFilters);
      if (ok)
	children.add(child);
      allOK &= ok;
      }
    _objects = children;// unresolved children removed
      
    if (isLeaf())
      return allOK;
    else
      return (getChildCount() != 0);
    }

  public abstract void writeXML(XMLWriter writer) throws IOException;

  protected void doRemove(OMFilterNode child)  
    {
    // Removes the child and, if that leaves this node empty, removes this node from its own
    // father, repeating upward; a root has no father and is never removed. Example: R holds S and
    // S holds only C; S.doRemove(C) empties S, so R loses S too.
    int index = getIndexEx(child);
    if (index >= 0)
      _objects.removeElementAt(index);
    child._father = null;

    if (_objects.size() == 0)// an empty node is removed from its father as well
      if (_father != null)
        {
        _father.doRemove(this);
        }
    }
  public void removeEx(OMFilterNode node)
    {
    // A node removing itself asks its father, which must exist. Otherwise every child subtree is
    // searched; when a child is the node, it removes itself from its own father, so deeper matches
    // are removed from their own parents.
    if (node == this)
      {
      _father.doRemove(node);
      return;
      }
    if (_objects != null)
      for (int i = 0 ; i < _objects.size() ; i++)
        {
        OMFilterNode child = (OMFilterNode)_objects.elementAt(i);
          {
          child.removeEx(node);
	  }
        }
    }

  //## implements CPITreeNode
  public CPITreeNode getChildAtEx(int index)
    {
    return (CPITreeNode)_objects.elementAt(index);
    }

  public int getChildCountEx()
    {
    if (_objects == null)
      return 0;
    return _objects.size();
    }

  public CPITreeNode getParentEx()
    {
    return _father;
    }

  public void setParent(CPITreeNode newParent)
    {
    // Only an OMFilterNode parent is accepted, and the node takes its i18n; the parent's child
    // list and the container are not changed.
    if (newParent instanceof OMFilterNode)
      {
      _father = (OMFilterNode)newParent;
      _i18n = _father.getI18n();
      }
    }

  public int getIndexEx(CPITreeNode aChild)
    {
    // Compares by identity, not equals, and needs a non-null child list.
    for (int i = 0 ; i < _objects.size() ; i++)
      {
      CPITreeNode child = (CPITreeNode)_objects.elementAt(i);
      if (child == aChild)
        return i;
      }
    return -1;
    }

  public boolean isLeafEx()
    {
    return getChildCountEx() == 0;
    }

  /**
  * @ return localized name
  */ 
  public String getDisplayName()
    {
    return _name;
    }

  public String getDumpClass()
    {
    return "com.torvevia.wp.om.DBG_OMDumper";
    }

  //## IF FilterConditionNode implementations
  public void removeAllChildren()
    {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this,"(FilterConditionNode) OMFilterNode.removeAllChildren", null);

    // remove from prompt order if it is a prompt
    OMFilterNode rootNode = getRootNode();
    // Prompts below this node leave the prompt order only when the root is an
    // OMConditionContainer; children and their IDs are removed afterwards either way.
    if ((rootNode instanceof OMConditionContainer))
      {
      OMPromptWithOrder[] prompts = findPrompts();
      for (int i = 0 ; i < prompts.length ; i++)
        OMConditionContainer.removePrompt(this,prompts[i]);
      }

    // remove IDs as well to keep the data source consistent
    removeAllChildrenAndID();
    }

  public void remove(FilterConditionNode filterConditionNode)
    {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this,"(FilterConditionNode) OMFilterNode.remove node=" + filterConditionNode, null);

    OMFilterNode rootNode = getRootNode();
    OMFilterContainer filterContainer ;
    // With a container, the node's filter ID is released, and a prompt is also dropped from an
    // OMQuery's prompt order, before the node is unlinked from the tree.
    if ((filterContainer = rootNode.getContainer()) != null)
      {
      if(filterConditionNode instanceof OMPromptWithOrder && ((filterContainer instanceof OMQuery)))
        ((OMQuery)filterContainer).getPromptOrderEx().remove((OMPromptWithOrder)filterConditionNode);
        
      filterContainer.removeFilterID((OMFilterNode)filterConditionNode);
      }

    removeEx((OMFilterNode)filterConditionNode);
    }

  public FilterConditionNode getFilterConditionNode(int childIndex)
    {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this,"(FilterConditionNode) OMFilterNode.getFilterConditionNode childIndex=" + childIndex, null);

    return getFilterNode(childIndex);
    }

  public String getID()
    {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this,"(FilterConditionNode) OMFilterNode.getID()", null);
    
    // An unassigned node reports "-1".
    return Integer.toString(getIDEx());
    }

  //## TreeNode implementations
  public boolean isLeaf()
    {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this,"(TreeNode) OMFilterNode.isLeaf", null);
    
    return getChildCount() == 0;
    }

  public TreeNode getChildAt(int childIndex)
    {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this,"(TreeNode) OMFilterNode.getChildAt index=" + childIndex, null);
    
    return (TreeNode)getChildAtEx(childIndex);
    }

  public int getChildCount()
    {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this,"(TreeNode) OMFilterNode.getChildCount", null);
    
    return getChildCountEx();
    }

  public TreeNode getParent()
    {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this,"(TreeNode) OMFilterNode.getParent", null);
    
    CPITreeNode parent = getParentEx();
    return (parent instanceof TreeNode) ? (TreeNode)parent : null;
    }

  public int getIndex(TreeNode node)
    {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this,"(TreeNode) OMFilterNode.getIndex node=" + node, null);
    
    return getIndexEx((CPITreeNode)node);
    }

  /** 
   * Verify the condition is valid
   * @throws FilterConditionException if problem found 
   */
  public void checkValid() throws FilterConditionException
    {
    int count = getChildCountEx();
    for (int i = 0 ; i < count ; i++)
      getFilterNode(i).checkValid();
    }

  //## my own helpers
  public OMFilterNode getRootNode()
    {
    OMFilterNode node = this;
    OMFilterNode father;
    // Follows father links upward; a detached node is its own root.
    while ((father = node._father) != null)
      node = father;
    return node;
    }
  
  public OMPromptWithOrder[] findPrompts()
    {
    // The base findPrompts(Vector) only recurses into children, so entries come from subclasses
    // that override it.
    Vector vPrompts = new Vector();
    findPrompts(vPrompts);
    OMPromptWithOrder[] prompts = new OMPromptWithOrder[vPrompts.size()];
    vPrompts.copyInto(prompts);
    return prompts;
    }
  
  public void findPrompts(Vector promptsVector)
    {
    int count = getChildCountEx();
    for (int i = 0 ; i < count ; i++)
      getFilterNode(i).findPrompts(promptsVector);
    }

  /**
    * @ return the reference obejct pointer
    */
  public OMFilterContainer getContainer()
    {
    return _container;
    }

  /**
    * @ set the reference obejct pointer
    */
  public void setContainer(OMFilterContainer container)
    {
    // Nothing is propagated when the container is unchanged, so children are updated only on a
    // change.
    if(this._container != container) 
      {
      this._container = container;
      if (_objects != null)
	{
	// set all my childs
	for (int i = 0, size = _objects.size(); i < size ; i++)
	  {
	  ((OMFilterNode)_objects.elementAt(i)).setContainer(container);
	  }
	}
      }
    }

  public boolean isCondition()
    {
    return (_container instanceof OMQuery);
    }

  public XMLDataSource getXmlDataSource()
    {
    // A query gives its data source and a report element its document dictionary; a missing
    // document or any other container gives null after a warning.
    if (_container instanceof OMQuery)
      {
      return ((OMQuery)_container).getDataSource();
      }
    else if (_container instanceof OMReportElement)
      {
      OMDocument document = OMDocument.findDocument((OMReportElement)_container);
      if (document != null)
        return document.getDocDict(true);
      else
	{
        if (DBGMain.isWarnEnabled(this))
          DBGMain.log(2,this, "getXmlDatasource: no document" , null);
	}
      }
    else
      {
        if (DBGMain.isWarnEnabled(this))
          DBGMain.log(2,this, "getXmlDatasource: no container" + _container , null);
	
      }
    return null;
    }

  public Object getDataProvider()
    {
    if (_container instanceof OMQuery)
      {
      return ((OMQuery)_container).getDataProvider();
      }
    return null;
    }

  public String toString()
    {
    return CPIUtils.stdToString(this, FilterConditionNode.class);
    }

  public boolean equals(Object other)
    {
    if (other == this)
      return true;
    if (!(other instanceof OMFilterNode))
      return false;
    OMFilterNode f = (OMFilterNode)other;
    // Nodes are equal when names and child lists match through CPIUtils.equals; father, container
    // and ID are not compared.
    return CPIUtils.equals(_name, f._name) && CPIUtils.equals(_objects, f._objects);
    }

  public void addIdentifiedNode(OMFilterNode node)
    {
    add(node);

    // The root's container assigns the ID after attaching; without a container the node keeps ID
    // -1.
    OMFilterContainer filterContainer = getRootNode().getContainer();
    if (filterContainer != null)
      {
      filterContainer.setUniqueFilterID(node);
      }
    }

  public void identifieNodes()
    {
    // Visits this node before its children; identifieNode is a hook that does nothing here.
    identifieNode();

    if (_objects != null)
      for (int i = 0, size = _objects.size(); i < size ; i++)
        ((OMFilterNode)_objects.elementAt(i)).identifieNodes();
    }
  
   // do nothing, leaf may override it
  protected void identifieNode()
  {
  }
  
}
