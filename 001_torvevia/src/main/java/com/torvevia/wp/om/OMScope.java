package com.torvevia.wp.om;

import com.torvevia.rebean.internal.util.AssertException;
import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.XMLWriter;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class OMScope implements com.torvevia.rebean.wi.Scope, Serializable, DBGTraceable
{
  
  /**
   * The object is not found in the paths
   */
  public static final int NOT_FOUND = -1;

  /**
   * The object is in query
   */
  public static final int IN_QUERY = 0;
  
  /**
   * The object is in query scope
   */
  public static final int IN_PATH = 1;
  
  /**
   * The object is not in query scope
   */
  public static final int NOT_IN_PATH = 2;

  private static final int UNKNOWN_LEVEL = -1;
  public static final int NONE = 0;
  public static final int ONE_LEVEL = 1;
  public static final int TWO_LEVEL = 2;
  public static final int THREE_LEVEL = 3;
  public static final int CUSTOM_SCOPE = 4;

  private OMQuery _query;
  private int _mode = NONE;
  private OMQueryPath[] _paths;
  private final Vector _tmpObjects = new Vector();
  private List _preChangeDsObjects;
  private transient PropertyChangeSupport _listeners;
  private boolean _bCanDetermineMode = true;

  private static final long serialVersionUID = 1;

  private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMScope.class);

  public OMScope(OMQuery query, OMDataSourceObjects paths)
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Scope) OMScope() query=" + query + " hierarchies=" + paths, null);

    _query = query;
    setHierarchies(paths);
  }

  public int getDebugClassID()
  {
    return DBG_CLASS_ID;
  }

  /**
   * Creates the paths.
   */
  public void setHierarchies(OMDataSourceObjects paths)
  {
    // The old scope objects must be read before the paths are replaced, because
    // updateDataSourceObjects maps them onto the new objects.
    storePreChangeDsObjects();

    int count = paths.getChildCountEx();
    _paths = new OMQueryPath[count];
    for (int i = 0; i < count; i++)
      _paths[i] = new OMQueryPath((OMDataSourceObject)paths.getObject(i));

    // Objects added while there were no paths are waiting in _tmpObjects; they are replayed, then
    // the result objects, once paths exist.
    if (_paths.length > 0)
    {
      int size = _tmpObjects.size();
      for (int i = 0; i < size; i++)
        addScopeObjectEx((OMDataSourceObject)_tmpObjects.elementAt(i));
      _tmpObjects.removeAllElements();
    
      for (int i = 0, n = _query.getResultObjectCount(); i < n; i++)
        addResultObject(_query.getResultObjectEx(i));
    }
  }

  private void storePreChangeDsObjects()
  {
    if ((_paths == null) || (_paths.length <= 0))
    {
      _preChangeDsObjects = null;
    }
    else
    {
      int count = getScopeObjectCount();
      List dsObjs = new ArrayList();

      for (int i = 0; i < count; i++)
        dsObjs.add(getScopeObject(i));

      _preChangeDsObjects = dsObjs;
    }
  }

  /**
   * Sets the status of the requested dso in all the paths,
   * then updates the mode.
   */
  void setObjectStatusInScope(OMDataSourceObject dso, int status)
  {
    for (int i = 0; i < _paths.length; i++)
      _paths[i].setObjectStatus(dso, status);

    updateMode();
  }

  /**
   * For each path, check if the requested dso is in it.
   * Returns the first status found, or <code>-1</code> if none is.
   */
  public int getObjectStatusInScope(OMDataSourceObject dso)
  {
    // An object absent from every path gives -1, which is NOT_FOUND.
    int status = NOT_FOUND;
    for (int i = 0; i < _paths.length; i++)
    {
      int psStatus = _paths[i].getObjectStatus(dso); 
      if (psStatus != NOT_FOUND)
      {
        status = psStatus;
        break;
      }
    }

    return status;
  }

  /**
   * Enables or disables the automatic determination of the mode.
   */
  public void setCanDetermineMode(boolean canDetermineMode)
  {
    _bCanDetermineMode = canDetermineMode;
  }

  public void addResultObject(OMDataSourceObject dso)
  {
    int savedLevel = UNKNOWN_LEVEL;
    if (_bCanDetermineMode)
    {
      // Don't save the level in case of custom scope and no result objects.
      if ((getResultObjectCount() > 0) || (getMode() != CUSTOM_SCOPE))
        savedLevel = getMode();
    }

    // This also runs updateMode, which may change the mode and fire an event before setMode
    // restores or recomputes it.
    setObjectStatusInScope(dso, IN_QUERY);

    if (_bCanDetermineMode && (savedLevel == UNKNOWN_LEVEL))
    {
      savedLevel = determineMode();
    }

    if (_bCanDetermineMode)
    {
      setMode(savedLevel);
    }
  }

  public void removeResultObject(OMDataSourceObject dso)
  {
    // The mode is saved first because setting the status recomputes it from the paths.
    int savedLevel = getMode();

    setObjectStatusInScope(dso, NOT_IN_PATH);

    // Removing the last result object leaves nothing to scope below, so the scope objects are
    // cleared and the mode returns to NONE.
    if (getResultObjectCount() == 0)
    {
      removeAllScopeObjects();
      setMode(NONE);
    }
    else
    {
      setMode(savedLevel);
    }
  }
  
  public void removeAllResultObjects()
  {
    for (int i = 0, max = _paths.length ; i < max ; i++)
      _paths[i].clearInQuery();
      
    // With no object in query every path reports UNKNOWN_LEVEL, so the mode is set to custom
    // directly.
    setMode(CUSTOM_SCOPE);
  }

  public void addScopeObjectEx(OMDataSourceObject dso)
  {
    // With no paths yet the object is held until setHierarchies builds them; duplicates are kept
    // out of the waiting list.
    if ((_paths.length == 0) && !_tmpObjects.contains(dso))
      _tmpObjects.addElement(dso);
    else
      setObjectStatusInScope(dso, IN_PATH);
  }
  
  public void removeScopeObjectEx(OMDataSourceObject dso)
  {
    setObjectStatusInScope(dso, NOT_IN_PATH);
  }

  public int getPathCount()
  {
    return _paths.length;
  }

  public OMQueryPath getPath(int index)
  {
    return _paths[index];
  }

  /**
   * Counts the objects in result over all the paths.
   */
  public int getResultObjectCount()
  {
    int ret = 0;
    for (int i = 0; i < _paths.length; i++)
      ret += _paths[i].getResultObjectCount();

    return ret;
  }

  /**
   * Set the scope level of the query. For the levels one
   * to three, the paths are reset to the requested depth.
   */
  public void setMode(int nNewMode)
  {
    if (_mode == nNewMode)
      return;

    // Only levels one to three rebuild the paths; NONE and CUSTOM_SCOPE keep the statuses as they
    // are and only change the mode.
    if((nNewMode >= ONE_LEVEL) && (nNewMode <= THREE_LEVEL))
    {
      for (int i = 0; i < _paths.length; i++)
      {
        _paths[i].clearInPath();
        _paths[i].setLevelDown(nNewMode);
      }
    }
    
    int oldMode = _mode;
    _mode = nNewMode;

    // Listeners receive old and new modes as Integer under the name P_Q_SCOPE.
    onPropertyChange("P_Q_SCOPE", new Integer(oldMode), new Integer(_mode));
  }

  public int getMode()
  {
    return _mode;
  }
  
  private void updateMode()
  {
    int newMode = determineMode();

    if (newMode == _mode)
      return;

    int oldMode = _mode;
    _mode = newMode;

    onPropertyChange("P_Q_SCOPE", new Integer(oldMode), new Integer(_mode));
  }
  
  private int determineMode()
  {
    // The depth found so far is passed to each path so a path whose last series is truncated can
    // still match it.
    int depth = UNKNOWN_LEVEL;
    
    // Parse all paths.
    // They must all share the same depth, otherwise the scope is custom.
    for (int i = 0; i < _paths.length; i++)
    {
      int pathDepth = _paths[i].getLevelDown(depth);
      if (pathDepth != UNKNOWN_LEVEL)
      {
        // Paths with no object in query return UNKNOWN_LEVEL and are ignored, so they never force
        // a custom scope.
        if ((i > 0) && (pathDepth != depth) && (depth != UNKNOWN_LEVEL))
          return CUSTOM_SCOPE;
          
        depth = pathDepth;
      }
    }

    // With no path giving a depth, nothing fits a level and the scope is reported as custom.
    if (depth == UNKNOWN_LEVEL)
      depth = CUSTOM_SCOPE;

    return depth;
  }

  public void writeXML(XMLWriter writer)
  {
    for (int pathIndex = 0; pathIndex < _paths.length; pathIndex++)
    {
      for (int objIndex = 0; objIndex < _paths[pathIndex].getCount(); objIndex++)
        if (_paths[pathIndex].getObjectStatus(objIndex) == IN_PATH)
          try
          {
            writer.startElement("QueryScope");
            OMDataSourceObject dso = _paths[pathIndex].getObject(objIndex);
            writer.addAttribute("Key", dso.getObjectKey());
            writer.startElement("Name");
            writer.write(dso.getName());
            writer.endElement();
            writer.endElement();
          }
          catch (IOException ioe)
          {
            // A failed write is rethrown unchecked.
            throw new AssertException(ioe);
          }
    }
  }

  /* IMPLEMENTS */
  public com.torvevia.rebean.wi.ScopeLevel getScopeLevel()
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Scope) OMScope.getScopeLevel", null);

    int mode = getMode();
    switch (mode)
    {
      // NONE has no ScopeLevel of its own and is reported as CUSTOM.
      case NONE:
      case CUSTOM_SCOPE:
          return com.torvevia.rebean.wi.ScopeLevel.CUSTOM;
      case ONE_LEVEL:
          return com.torvevia.rebean.wi.ScopeLevel.LEVEL_1;
      case TWO_LEVEL:
          return com.torvevia.rebean.wi.ScopeLevel.LEVEL_2;
      case THREE_LEVEL:
          return com.torvevia.rebean.wi.ScopeLevel.LEVEL_3;
      default: throw new RuntimeException("Unrecognized mode: " + mode);
    }
  }

  /* IMPLEMENTS */
  public void setScopeLevel(com.torvevia.rebean.wi.ScopeLevel nScopeLevel)
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Scope) OMScope.setScopeLevel level=" + nScopeLevel, null);

    /*
    LEVEL_1 (0)
      Indicates the first level of query scope.
    LEVEL_2 (1)
      Indicates the second level of query scope.
    LEVEL_3 (2)
      Indicates the third level of query scope.
    CUSTOM (3)
      Indicates a custom level of query scope.
    */
    int mode;
    // ScopeLevel values 0 to 3 map to modes 1 to 4, so the numbers are offset by one.
    switch (nScopeLevel.value())
    {
      case 0: mode = ONE_LEVEL; break;
      case 1: mode = TWO_LEVEL; break;
      case 2: mode = THREE_LEVEL; break;
      case 3: mode = CUSTOM_SCOPE; break;
      default:
        throw new RuntimeException("Unrecognized ScopeLevel: " + nScopeLevel);
    }
      
    setMode(mode);
  }

  /* IMPLEMENTS */
  public void addScopeObject(com.torvevia.rebean.wi.DataSourceObject obj)
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Scope) OMScope.addScopeObject obj=" + obj, null);

    OMDataSourceObject dso = (OMDataSourceObject)obj;

    int type = dso.getTypeEx();
    // Types 0 and 6 are walked through their children; other types are added on their own and
    // rejected with an exception if not allowed.
    if (type == 0 || type == 6)
      addClass(dso);
    else
      addObject(dso, true, false);
  }
  
  /**
   * Children that cannot be used in the result are skipped silently, since the whole class was
   * requested rather than each object.
   */
  private void addClass(OMDataSourceObject dso)
  {
    for (int i = 0; i < dso.getChildCountEx(); i++)
    {
      OMDataSourceObject child = dso.getChild(i);
      int type = child.getTypeEx();

      if (type == 0 || type == 6)
        addClass(child);
      else
        addObject(child, false, true);
    }
  }

  private void addObject(OMDataSourceObject dso, boolean bThrow, boolean bParsingClass)
  {
    // Objects already in the result are left as they are.
    if (getObjectStatusInScope(dso) == IN_QUERY)
      return;

    int type = dso.getTypeEx();
    if ((type == 2
        || type == 3
        || type == 4))
    {
      if (dso.canUseAs(com.torvevia.rebean.wi.DataSourceObjectUsage.RESULT))
      {
        addScopeObjectEx(dso);
        // add the objects below the selected object
        if (bParsingClass && (type == 2))
          addClass(dso);
      }
      else
      {
        if (bThrow)
          throw (RuntimeException)OMExceptionFactory.RESULT_USAGE_RESTRICTION.create(
            _query.getI18n().getResources(), dso.getName(), null).fillInStackTrace();
      }
    }
    else if (bThrow)
      throw new IllegalArgumentException("Cannot add object of type " + dso.getType()); 
  }

  /* IMPLEMENTS */
  public com.torvevia.rebean.wi.DataSourceObject getScopeObject(int index)
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Scope) OMScope.getScopeObject index=" + index, null);

    // Scans for the path index'th object in path.
    int pos = -1;
    for (int i = 0, pathCount = getPathCount(); i < pathCount; i++)
    {
      OMQueryPath path = getPath(i);

      for (int j = 0, objCount = path.getCount(); j < objCount; j++)
        if (path.getObjectStatus(j) == IN_PATH)
        {
          pos++;
          if (pos == index)
            return path.getObject(j);
        }
    }
      
    // An index at or beyond the number of scope objects ends here.
    throw new ArrayIndexOutOfBoundsException(java.lang.Integer.toString(index));
  }

  /* IMPLEMENTS */
  public void removeScopeObject(com.torvevia.rebean.wi.DataSourceObject obj)
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Scope) OMScope.removeScopeObject obj=" + obj, null);

    OMDataSourceObject dso = (OMDataSourceObject)obj;
    removeScopeObjectEx(dso);
  }

  /* IMPLEMENTS */
  public int getScopeObjectCount()
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Scope) OMScope.getScopeObjectCount", null);

    int count = 0;

    for (int i = 0; i < _paths.length; i++)
      count += _paths[i].getScopeObjectCount();

    return count;
  }

  /* IMPLEMENTS */
  public void removeAllScopeObjects()
  {
    if (DBGMain.isEnabled(8, this))
      DBGMain.log(8, this, "(Scope) OMScope.removeAllScopeObjects", null);

    for (int i = 0, max = getPathCount(); i < max; i++)
      getPath(i).clearInPath();

    updateMode();
  }

  /* OVERRIDES */
  public boolean equals(Object obj)
  {
    if (obj == this)
      return true;
    else if (!(obj instanceof OMScope))
      return false;

    OMScope scope = (OMScope)obj;

    // _tmpObjects and listeners are not compared, only the mode and the paths.
    return (_mode == scope._mode)
        && CPIUtils.equals(_paths, scope._paths);
  }

  /* OVERRIDES */
  public String toString() 
  {
    return CPIUtils.stdToString(this, com.torvevia.rebean.wi.Scope.class);
  }


  /* IMPLEMENTS */
  public void addPropertyChangeListener(PropertyChangeListener property)
  {
    // The support is created lazily; as it is transient, listeners are not kept when the scope is
    // serialized.
    if (_listeners == null)
      _listeners = new PropertyChangeSupport(this);

    _listeners.addPropertyChangeListener(property);
  }

  /* IMPLEMENTS */
  public void removePropertyChangeListener(PropertyChangeListener property)
  {
    if (_listeners != null)
      _listeners.removePropertyChangeListener(property);
  }

  /**
   * Update the present or absent state of the mapped dso objects
   * @param pre the prereselection data source objects
   * @param newDsObjs the new set of data source objects
   * @return always true
   */
  public boolean updateDataSourceObjects(Vector pre, Vector newDsObjs)
  {
    // remove all the present stuff, all the paths should be absent
    removeAllScopeObjects();

    // Without stored objects, for example when there were no paths before, nothing is mapped and
    // the scope stays empty.
    if (_preChangeDsObjects != null)
    {
      // loop thro the _preChangeDsObjects list
      // to set the mapping on its related new dso in each path.
      for (Iterator it = _preChangeDsObjects.iterator(); it.hasNext();)
      {
        Object oldDso = it.next();

        // Old and new objects are matched by position: the old object's index in pre selects the
        // new object in newDsObjs.
        int index = pre.indexOf(oldDso);
        if (index > -1)
        {
          OMDataSourceObject nuDso = (OMDataSourceObject)newDsObjs.get(index);
          if (nuDso != null)
          {
            if (nuDso.canUseAs(com.torvevia.rebean.wi.DataSourceObjectUsage.RESULT))
            {
              addScopeObjectEx(nuDso);
            }
          }
        }
      }
      
      // we null the reference value of _preChangeDsObjects as soon as we make use of it.
      _preChangeDsObjects = null;

      // sync the result objects
      removeAllResultObjects();
      
      for (int i = 0, n = _query.getResultObjectCount(); i < n; i++)
        addResultObject(_query.getResultObjectEx(i));

      _preChangeDsObjects = null;
    }

    return true;
  }
  
  private void onPropertyChange(String opcode, Object oldValue, Object newValue)
  {
    if (_listeners != null)
      _listeners.firePropertyChange(opcode, oldValue, newValue);
  }

  /**
   * Statuses are kept in a parallel array, one per child of the hierarchy root, in child order.
   */
  public class OMQueryPath implements Serializable
  {
    private boolean _isEmpty;
    private OMDataSourceObject[] _objects;
    private int[] _status;

    /**
     * Instantiates a <code>QueryPath</code> corresponding to a hierarchy.
     */
    OMQueryPath(OMDataSourceObject root)
    {
      // All the children of the hierarchy start out of the scope.
      
      int size = root.getChildCountEx();
      
      _objects = new OMDataSourceObject[size];
      _status = new int[size];
      
      for (int i = 0; i < size; i++)
      {
        OMDataSourceObject obj = root.getChild(i);
        _objects[i] = obj;
        _status[i] = NOT_IN_PATH;
      }
      
      // Every object starts NOT_IN_PATH, so the path starts empty.
      _isEmpty = true;
    }

    /**
     * Sets the path status of the requested dso to the
     * requested status.
     */
    boolean setObjectStatus(OMDataSourceObject dso, int status)
    {
      for (int i = 0; i < _objects.length; i++)
        if (_objects[i].getObjectKey().compareTo(dso.getObjectKey()) == 0)
        {
          _status[i] = status;
          if (status == NOT_IN_PATH)
          {
            _isEmpty = checkIfEmpty();
          }
          else
          {
            _isEmpty = false;
          }
          return true;
        }

      return false;
    }

    /**
     * Check if all the objects are with the "not in scope" status.
     * @return true if all the objects in the path have the "not in scope" status
     */
    private boolean checkIfEmpty()
    {
      for (int i = 0; i < _status.length; i++)
      {
        if (_status[i] != NOT_IN_PATH)
        {
          return false;
        }
      }

      return true;
    }

    public void clearInPath()
    {
      for (int i = 0; i < _status.length; i++)
      {
        if (_status[i] == IN_PATH)
        {
          _status[i] = NOT_IN_PATH;
        }
      }

      _isEmpty = checkIfEmpty();
    }
    
    public void clearInQuery()
    {
      for (int i = 0; i < _status.length; i++)
        if (_status[i] == IN_QUERY)
          _status[i] = NOT_IN_PATH;

      _isEmpty = checkIfEmpty();
    }

    /**
     * Puts the nMode objects following each object in query
     * in the scope and removes the other ones from it.
     */
    public void setLevelDown(int nMode)
    {
      if (nMode == CUSTOM_SCOPE)
        return;

      int left = 0;
    
      // Each object in query restarts the count, so the nMode objects after it are put in scope;
      // e.g. mode 2 marks the two objects after each one in query.
      for (int i = 0; i < _status.length; i++)
      {
        if (_status[i] == IN_QUERY)
        {
          left = nMode;
        }
        else  
        {
          if (left > 0)
          {
            _status[i] = IN_PATH;
            left--;
          }
          else if (_status[i] == IN_PATH)
          {
            _status[i] = NOT_IN_PATH;
          }
        }
      }

      _isEmpty = checkIfEmpty();
    }

    /**
     * Computes the depth of the series of objects in query scope
     * following the objects in query.
     * Returns the requested mode if the path fits it,
     * CUSTOM_SCOPE if the series are inconsistent or deeper than
     * three levels, and -1 if no depth can be found.
     */
    public int getLevelDown(int nMode)
    {
      // Each path starts from UNKNOWN_LEVEL (-1) so a path with no object in query yields -1,
      // which determineMode skips instead of treating as depth zero.
      int pathEndSerieMax = UNKNOWN_LEVEL;
      int serieMax = UNKNOWN_LEVEL;
      int serie = UNKNOWN_LEVEL;

      for (int i = 0; i < _status.length; i++)
      {
        switch (_status[i])
        {
          case IN_PATH:
            // A series only exists below an object in query; an IN_PATH object before any IN_QUERY
            // one cannot be expressed as a level, so the path is custom.
            if (serie >= 0)
            {
              serie++;
              // the max level is 3
              if (serie > THREE_LEVEL)
              {
                return CUSTOM_SCOPE;
              }
            }
            else
            {
              return CUSTOM_SCOPE;
            }

            break;
          case IN_QUERY:
            // the serie cannot be deeper than a serie closed before
            if ((serie > pathEndSerieMax) && (pathEndSerieMax >= 0))
            {
              return CUSTOM_SCOPE;
            }
              
            // Update the max serie
            if (serieMax < serie) 
            {
              serieMax = serie;
            }
              
            // A new serie begins below the object in query.
            serie = 0;
            break;
          case NOT_IN_PATH:
            if (serie < 0)
            {
              // Nothing
            }
            else
            {
              // the serie cannot be shorter than a serie found before
              if (pathEndSerieMax > serie)
                return CUSTOM_SCOPE;

              if (serieMax > serie)
                return CUSTOM_SCOPE;

              pathEndSerieMax = serie;
              serie = UNKNOWN_LEVEL;
            }  
            break;
          default:
            throw new RuntimeException("Illegal status: " + _status[i] + " on object at index " + i + " (" + _objects[i] + ')');
        }
      }

      // the path fits the requested mode
      if ((nMode != UNKNOWN_LEVEL)
          && (nMode > serieMax)
          && ((pathEndSerieMax == UNKNOWN_LEVEL) || (pathEndSerieMax == nMode))
          && (serie != UNKNOWN_LEVEL)
          && (serie <= nMode))
      {
        return nMode;
      }

      // then check the path end valid serie
      if ((pathEndSerieMax > serie) && (pathEndSerieMax >= serieMax))
      {
        return pathEndSerieMax;
      }
      // here the serie must be greater than the max serie in the path
      else if ((pathEndSerieMax < 0) && (serieMax > serie))
      {
        return serieMax;
      }

      // A value of 0 means objects are in query with nothing below in scope, and is returned as 0,
      // which equals NONE.
      if (serie == UNKNOWN_LEVEL)
        return UNKNOWN_LEVEL;

      return serie;
    }

    public boolean isEmpty()
    {
      return _isEmpty;
    }
    
    public int getCount()
    {
      return _objects.length;
    }
    
    /**
     * Returns how many objects are in query.
     */
    public int getResultObjectCount()
    {
      return countStatus(IN_QUERY);
    }

    /**
     * Returns how many objects are in query scope.
     */
    public int getScopeObjectCount()
    {
      return countStatus(IN_PATH);
    }

    /**
     * Counts how many objects have the requested status.
     */
    public int countStatus(int status)
    {
      int count = 0;
      
      for (int i = 0; i < _status.length; i++)
        if (_status[i] == status)
          count++;

      return count;
    }
    
    public OMDataSourceObject getObject(int index)
    {
      return _objects[index];
    }
    
    /**
     * Returns the status of the object at the requested position.
     */
    public int getObjectStatus(int index)
    {
      return _status[index];
    }

    /**
     * Returns the status of the requested object.
     * Returns -1 if the object is not in the path.
     */
    public int getObjectStatus(OMDataSourceObject obj)
    {
      int status = NOT_FOUND;

      for (int i = 0; i < getCount(); i++)
      {
        if (_objects[i].getObjectKey().compareTo(obj.getObjectKey()) == 0)
        {
          status = getObjectStatus(i);
          break;
        }
      }

      return status;
    }

    /* OVERRIDES */
    public boolean equals(Object obj)
    {
      if (obj == this)
        return true;
      else if (!(obj instanceof OMQueryPath))
        return false;
  
      OMQueryPath path = (OMQueryPath)obj;
  
      return (_isEmpty == path._isEmpty)
          && CPIUtils.equals(_objects, path._objects)
          && CPIUtils.equals(_status, path._status);
    }
  }

}
