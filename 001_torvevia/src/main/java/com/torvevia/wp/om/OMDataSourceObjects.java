/*
 * Holds an ordered list of OMDataSourceElement children and exposes it both as a CPI tree node and
 * as a DataSourceObjects collection, so every view reads the same Vector. Lookups by key, name or
 * type scan the direct children in order and ask each child to search itself, returning the first
 * hit. The parent must be set through setParent before getName, getSession, getI18n or
 * getDataSource can resolve anything, because those walk up through the parent to a container or
 * data source. For class and hierarchy collections, the display name is fetched once from the
 * session's resources and cached.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.DataSourceObject;
import com.torvevia.rebean.wi.DataSourceObjects;
import com.torvevia.wp.cpi.CPIClassHelper;
import com.torvevia.wp.cpi.CPITreeNode;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.io.Serializable;
import java.util.Vector;

public class OMDataSourceObjects
implements Serializable, DataSourceObjects, DBGTraceable, CPITreeNode
{
  /**
   * Children in list order; addObject and insertObject point each added element back at this
   * collection, and equals compares only this list.
   */
  protected final Vector objects = new Vector();

  /**
   * Picks the default name in getName; a value outside the TYPE_ constants makes getName throw
   * while no name has been set.
   */
  private final int type;
  /**
   * Cached by getName or supplied by setName; stays null for the dictionary types unless set
   * explicitly.
   */
  private String name;
  /**
   * getContainer and getDataSource branch on the runtime class of this node.
   */
  private CPITreeNode parent;
  private final CPIClassHelper helper;

  public static final int TYPE_CLASSES = 0;
  public static final int TYPE_HIERS = 1;

  public static final int TYPE_DICT_OBJS = 2;
  public static final int TYPE_DICT_VARS = 3;
  public static final int TYPE_DICT_SYNCS = 4;

  /**
   * Assigned once per class; the class object is resolved through classForName on first use and
   * cached in omDataSourceObjectsClass.
   */
  private static final int DBG_CLASS_ID = 
    DBGClassIDGenerator.getNewID(OMDataSourceObjects.omDataSourceObjectsClass == null ? (OMDataSourceObjects.omDataSourceObjectsClass = classForName("com.torvevia.wp.om.OMDataSourceObjects")) : OMDataSourceObjects.omDataSourceObjectsClass);

  public OMDataSourceObjects(int type)
  {
    this.type = type;
    // Built once per instance and handed out unchanged by getHelper.
    helper = OMFactory.getOMFactory().createDataSourceObjectsHelper(this);
  }

  public int getType()
  {
    return type;
  }

  public int getDebugClassID()
  {
    return DBG_CLASS_ID;
  }

  public CPIClassHelper getHelper()
  {
    return helper;
  }

  public void addObject(OMDataSourceElement obj)
  {
    objects.addElement(obj);
    // Linking the parent is what lets the element reach this collection and, through it, the
    // container.
    obj.setParent(this);
  }
  
  public void insertObject(int index, OMDataSourceElement obj)
  {
    // Vector.add accepts index == size (append) and throws ArrayIndexOutOfBoundsException for an
    // index beyond that.
    objects.add(index, obj);
    obj.setParent(this);
  }

  public OMDataSourceElement getObject(int index)
  {
    return (OMDataSourceElement) objects.elementAt(index);
  }

  /**
   * Get the fully qualified object.
   *
   * @param objectKey The object ID we are looking for
   * @return the OMObject found if any, or <code>null</code>
   */
  public OMDataSourceElement getObjectByID(String objectKey)
  {
    // A null key short-circuits to null without touching the children.
    if (objectKey == null)
      return null;

    int count = objects.size();
    for (int i = 0; i < count; i++)
    {
      OMDataSourceElement obj = (OMDataSourceElement) objects.elementAt(i);
      // Children are tried in list order, so a key matched under an earlier child hides the same
      // key under a later one.
      OMDataSourceElement result = obj.getChildByObjectKey(objectKey);
      if (result != null)
        return result;
    }
    return null;
  }

  /**
   * Get the first element that match the given name.
   */
  public OMDataSourceElement getChildByObjectName(String name)
  {
    // There is no null guard here, unlike getObjectByID; a null name is passed to every child.
    int count = objects.size();
    for (int i = 0; i < count; i++)
    {
      OMDataSourceElement obj = (OMDataSourceElement) objects.elementAt(i);
      OMDataSourceElement result = obj.getChildByObjectName(name);
      if (result != null)
        return result;
    }
    return null;
  }

  public Vector getObjectByType(int type)
  {
    Vector result = new Vector();
    int count = objects.size();
    for (int i = 0; i < count; i++)
    {
      OMDataSourceElement obj = (OMDataSourceElement) objects.elementAt(i);
      // Each top-level child adds at most one element, so the result holds no more entries than
      // there are children; it is empty, not null, when nothing matches.
      OMDataSourceElement child = obj.getObjectByType(type);
      if (child != null)
        result.addElement(child);
    }
    return result;
  }

  /**
   * Appends to the caller's Vector. An element is included only when getTypeEx is positive, but
   * its subtree is still searched whenever it is not a leaf.
   */
  public void getAllSourceElements(Vector suggest)
  {
    int count = objects.size();
    for (int i = 0; i < count; i++)
    {
      OMDataSourceElement obj = (OMDataSourceElement) objects.elementAt(i);
      int objType = obj.getTypeEx();
      if (objType > 0)
        suggest.addElement(obj);
      if (!obj.isLeafEx())
        obj.getAllSourceElement(suggest);
    }
  }

  public void clear()
  {
    // Only empties the list; name, parent and the removed elements' parent links are left as they
    // were.
    objects.removeAllElements();
  }

  public int getRecursiveChildCount()
  {
    // Direct children count once each, plus their own descendants: children with 3 and 0
    // descendants give 2 + 3 + 0 = 5.
    int count = objects.size();
    int result = count;
    for (int i = 0; i < count; ++i)
    {
      OMDataSourceElement obj = getObject(i);
      result += obj.getRecursiveChildCount();
    }
    return result;
  }

  /**
   * Indexes the subtree in pre-order, matching getRecursiveChildCount. With child A (3
   * descendants) then B (0): index 0 returns A; index 2 gives offset 1 and 1 + 3 > 2, so
   * A.getRecursiveChildAt(1); index 4 skips A's block to offset 4 and returns B.
   */
  public OMDataSourceElement getRecursiveChildAt(int index)
  {
    int count = objects.size();
    // We make the assumption that the offset is within this element
    int offset = 0;
    for (int i = 0; i < count; ++i)
    {
      OMDataSourceElement obj = getObject(i); 
      if (offset == index)
        return obj;
      ++offset;
      int objCount = obj.getRecursiveChildCount();
      if ((offset + objCount) > index)
        return obj.getRecursiveChildAt(index - offset);
      offset += objCount;
    }
    // Reached once index is at least the total count, e.g. index 5 in the example above gives "5
    // >= 5".
    throw new ArrayIndexOutOfBoundsException(String.valueOf(index) + " >= " + offset);
  }

  // implementation of CPITreeNode

  public CPITreeNode getChildAtEx(int index)
  {
    return getObject(index);
  }

  public int getChildCountEx()
  {
    return objects.size();
  }

  public CPITreeNode getParentEx()
  {
    return parent;
  }

  public void setParent(CPITreeNode parent)
  {
    this.parent = parent;
  }

  public int getIndexEx(CPITreeNode child)
  {
    // Vector.indexOf matches with equals and returns -1 when the child is absent.
    return objects.indexOf(child);
  }

  public boolean isLeafEx()
  {
    return objects.isEmpty();
  }

  public String getDisplayName()
  {
    return getName();
  }

  // end of implementation of CPITreeNode

  // implementation of DataSourceObjects

  public String getName()
  {
    if (name == null)
    {
      String key;
      switch (type)
      {
        case TYPE_CLASSES:
          key = "om_CLASSES";
          break;
        case TYPE_HIERS:
          key = "om_HIERARCHIES";
          break;
        case TYPE_DICT_OBJS:
        case TYPE_DICT_VARS:
        case TYPE_DICT_SYNCS:
          // Returning without caching means these types re-enter the switch on every call while
          // name is null.
          return null;
        default:
          throw new IllegalStateException("Unknown type: " + type);
      }
      // Needs a parent chain that reaches a container, since getSession's result is dereferenced
      // directly.
      name = getSession().getResources().getOMString(key);
    }
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public OMDataSourceElementContainer getContainer()
  {
    // A document dictionary parent is checked first and forwards to its own container; any other
    // parent type is logged at error level and yields null.
    if (parent instanceof OMDpDocDict)
      return ((OMDpDocDict) parent).getContainer();
    else if (parent instanceof OMDataSourceElementContainer)
      return (OMDataSourceElementContainer) parent;
    else if (DBGMain.isErrorEnabled(this))
      DBGMain.log(1, this, "getContainer: unexpected parent: " + parent, null);
    return null;
  }

  public OMSession getSession()
  {
    OMDataSourceElementContainer parent = getContainer();
    // The session is reached through the container's i18n object, not held directly.
    return parent != null ? parent.getI18n().getSession() : null;
  }

  public OMI18n getI18n()
  {
    OMDataSourceElementContainer parent = getContainer();
    return parent != null ? parent.getI18n() : null;
  }

  /**
   * Return the OMDataSource this collection belongs to, directly or through
   * its document dictionary.
   */
  public OMDataSource getDataSource()
  {
    // Mirrors getContainer: a direct data source parent wins, otherwise a document dictionary
    // supplies it.
    if (parent instanceof OMDataSource)
      return (OMDataSource) parent;
    else if (parent instanceof OMDpDocDict)
      return ((OMDpDocDict) parent).getDataSourceEx();
    else if (DBGMain.isErrorEnabled(this))
      DBGMain.log(1, this, "No datasource parent: " + parent, null);
    return null;
  }

  public boolean equals(Object obj)
  {
    if (obj == this)
      return true;
    if (!(obj instanceof OMDataSourceObjects))
      return false;

    OMDataSourceObjects objs = (OMDataSourceObjects) obj;
    // type, name and parent play no part in equality; two collections with equal child lists
    // compare equal.
    return objects.equals(objs.objects);
  }

  public String toString()
  {
    // The standard prefix is built against the DataSourceObjects interface class, resolved and
    // cached on first call.
    StringBuffer buff = new StringBuffer(CPIUtils.stdToString(this, OMDataSourceObjects.dataSourceObjectsClass == null ? (OMDataSourceObjects.dataSourceObjectsClass = classForName("com.torvevia.rebean.wi.DataSourceObjects")) : OMDataSourceObjects.dataSourceObjectsClass));
    buff.append(": ").append(getName());
    return buff.toString();
  }

  // begin of implementation of (com.torvevia.rebean.wi.)DataSourceObjects

  public int getChildCount()
  {
    // The level is tested first so the message string is built only when tracing is on.
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(DataSourceObjects) OMDataSourceObjects.getChildCount", null);
    return objects.size();
  }

  public DataSourceObject getChildAt(int idx)
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(DataSourceObjects) OMDataSourceObjects.getChildAt index=" + idx, null);
    // Children are stored as OMDataSourceElement; this cast assumes they also implement
    // DataSourceObject.
    return (DataSourceObject) objects.elementAt(idx);
  }

  public DataSourceObject getChild(String dsoID)
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(DataSourceObjects) OMDataSourceObjects.getChild dsoID=" + dsoID, null);
    // Goes through getObjectByID, so a null dsoID returns null.
    return (DataSourceObject) getObjectByID(dsoID);
  }

  public DataSourceObject getChildByName(String name)
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(DataSourceObjects) OMDataSourceObjects.getChildByName name=" + name, null);
    return (DataSourceObject) getChildByObjectName(name);
  }

  // end of implementation of (com.torvevia.rebean.wi.)DataSourceObjects

  static Class
  classForName(String name)
  {
    Class result = null;
    try
    {
      result = Class.forName(name);
    }
    catch (ClassNotFoundException ex)
    {
      // A missing class surfaces as an Error carrying the original ClassNotFoundException as its
      // cause.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
    }
    return result;
  }

  // lazily resolved class literals
  static Class omDataSourceObjectsClass;
  static Class dataSourceObjectsClass;
}
