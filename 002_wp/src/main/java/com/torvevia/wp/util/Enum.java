package com.torvevia.wp.util;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base class for implementing strongly named enumerated types.
 * <p>
 * Functional Domain: Utilities
 *
 */

public class Enum implements Serializable, Comparable 
{
  /*****************************************************************************
   * Private fields
   */
  
  /**
   * The map of enumerated values sorted by class
   */
  private final static Map ENUMS = new HashMap();

  /*****************************************************************************
   * 'Real' fields
   */
  
  /**
   * The unique integer wrapped by the enumerated instance
   */
  private final int value;

  /**
   * The display name of this instance
   */
  private final transient String name;

  /*****************************************************************************
   * Initialisation
   */
  
  /**
   * Constructor responsible for maintaining a master list of enumerated instances.
   * 
   * @param value The unique integer wrapped by the enumerated instance
   * @param name The display name of this instance
   */
  protected Enum(int value, String name)
  {
    // Both fields must be set before addToMap, because the sorted insert compares by value.
    this.value = value;
    this.name = name;
    // Values must be unique within a root class. A duplicate throws here, and the message names
    // the instance that already holds the value.
    if(!addToMap())
    {
      Enum e = fromInt(getRootClass(getClass()), value);
      throw new IllegalArgumentException("For enum \"" + name + "\": there already is a value for " + value + ": " + e.getClass().getName() + '.' + e.name);
    }    
  }

  /**
   * Construct a map instance and insert it into the master list. One map is maintained for every enumerated class.
   */
  private boolean addToMap()
  {
    // All subclasses under the same direct subclass of Enum share one list, so their values must
    // not collide.
    Class cl = getRootClass(getClass());
    assert cl != null;
    synchronized(ENUMS)
    {
      List list = (List)ENUMS.get(cl);
      if(list == null)
      {
        list = new ArrayList();
        ENUMS.put(cl, list);
      }
      // compareTo orders by value. A non-negative index means the value is taken, and the method
      // then returns false.
      int i = Collections.binarySearch(list, this);
      if(i < 0)
      {
        // Keep the list sorted by value; duplicate values are rejected.
        list.add(-i-1, this);
        return true;
      }
    }
    
    return false;
  }

  /**
   * Find the most abstract common superclass for enumerated classes.
   */
  private static Class getRootClass(Class clazz)
  {
    // Returns null when the class does not descend from Enum. Enum itself also gives null, because
    // its superclass chain never meets Enum.
    Class c = clazz;
    Class sup;
    // Walk up until the direct subclass of Enum is reached
    for(sup = clazz.getSuperclass();
        sup != null && !sup.equals(enumClass == null ? (enumClass = loadClass("com.torvevia.wp.util.Enum")) : enumClass);
        c = sup, sup = c.getSuperclass());
    return sup == null ? null : c;
  }  
  
  /*****************************************************************************
   * Public code
   */

  /**
   * Access the unique integral value wrapped by the instance.
   */
  public final int value()
  {
    return value;
  }
  
  /*****************************************************************************
   * Static interface
   */
  
  /**
   * Return a list of all possible enumerated instances of a given
   * Class.
   * 
   * @param clazz The concrete subclass
   */
  protected static final List values(Class clazz)
  {
    // Guard
    Class root = getRootClass(clazz);
    // Only subclasses of Enum are accepted.
    if(root == null)
    {
      throw new IllegalArgumentException("Not an enum class: " + clazz);
    }

    List list;
    synchronized(ENUMS)
    {
      List all = (List)ENUMS.get(root);
      // The copy is filtered outside the shared list, so callers can modify the result. It stays
      // sorted by value, which fromInt relies on.
      list = new ArrayList(all);
      for(Iterator it = list.iterator(); it.hasNext(); )
      {
        Enum ele = (Enum)it.next();
        // Keeps instances of the requested class and also instances whose class is a supertype of
        // it.
        if(!(clazz.isInstance(ele) || ele.getClass().isAssignableFrom(clazz)))
        {
          it.remove();
        }
      }
    } 
    return list;
  }

  /**
   * Return the instance for a given class that is unique for a given integer
   * value.
   * 
   * @param clazz The sub class
   * @param value The unique integer
   */
  protected static final Enum fromInt(Class clazz, int value)
  {
    List vals = values(clazz);
    // Binary search over the value-sorted list from values(). Unknown values throw instead of
    // returning null.
    for(int lohi = 0, hilo = vals.size() - 1; lohi <= hilo; )
    {
      int h = lohi + ((hilo - lohi) >> 1);
      Enum ele = (Enum)vals.get(h);
      int key = ele.value;
      if(key > value)
        hilo = h - 1;
      else if(key < value)
        lohi = h + 1;
      else
        return ele;
    }
    throw new IllegalArgumentException("Not a known ordinal: " + value);
  }  

  /*****************************************************************************
   * Object overrides
   */

  public final boolean equals(Object obj)
  {
    // Identity equality is enough because each value has exactly one registered instance. It
    // agrees with hashCode, since equal objects share a value.
    return obj == this;
  }

  public final int hashCode()
  {
    return value;
  }

  public final String toString()
  {
    return name;
  }

  public final int compareTo(Object o)
  {
    // Only instances under the same root class can be compared. Any other type throws
    // ClassCastException.
    if(!getRootClass(getClass()).isInstance(o))
      throw new ClassCastException();
    int ox = ((Enum)o).value;
    if(ox == value)
      return 0;
    return value < ox ? -1 : +1;
  }

  /*****************************************************************************
   * Serialization support
   */
  
  /**
   * Resolve the serialized instance to the appropriate static instance.
   */
  protected final Object readResolve()
    throws ObjectStreamException
  {
    // name is transient, so a deserialized copy has no name. Returning the registered instance
    // restores it and keeps identity equality working.
    return fromInt(getClass(), value);
  }

  /**
   * Lazily loaded reference to the Enum class
   */
  static Class enumClass;
  
  protected final Object clone()  
    throws CloneNotSupportedException
 
  {
    // Cloning would create a second instance for the same value and break identity equality.
    throw new CloneNotSupportedException();
  }
  
  /*****************************************************************************
   * Shims
   */
  
  static Class loadClass(String class$this)
  { 
    try 
    {
      return Class.forName(class$this);
    } 
    catch(ClassNotFoundException cnf)
    {
      throw (NoClassDefFoundError)
        new NoClassDefFoundError().initCause(cnf);
    }
  }  
}
