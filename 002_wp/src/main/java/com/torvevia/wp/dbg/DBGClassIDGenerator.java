package com.torvevia.wp.dbg;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Generate ids for tracing classes.
 */
public class DBGClassIDGenerator {
  private static int nextClassID = 0;
  private static final Map MAPPING = new HashMap();

  /**
   * IDs are handed out in sequence from 0, one per call. Calling this twice for the same class
   * allocates a second ID, and the map keeps only the latest one.
   */
  public static synchronized int getNewID(final Class clazz) {
    final int id = nextClassID++;
    MAPPING.put(clazz, new Integer(id));
    // If a type is already set, the new ID is pushed to it here. IDs created before init are
    // replayed by registerForLogging instead.
    DBGMain.register(id, clazz);
    return id;
  }

  /**
   * Return the ID for the corresponding class
   *
   * @param clazz  the class we want an ID for, which must have been passed to {@link #getNewID} before
   * @return  the ID previously created for the class
   * @see #getNewID
   */
  public static int getID(final Class clazz) {
    // The class must have been passed to getNewID first. Otherwise the lookup yields null and
    // unboxing throws NullPointerException.
    return ((Integer)MAPPING.get(clazz)).intValue();
  }

  /**
   * Counts every allocation, including repeats for the same class, so this can exceed
   * getStaticCount.
   */
  public static int getCount() {
    return nextClassID;
  }

  /**
   * return the number of IDs currently reserved.
   */
  public static int getStaticCount() {
    return MAPPING.size();
  }

  /**
   * Registers any already allocated IDs.
   * This is called when a new DBGType is set, by {@link DBGMain#init}.
   */
  static void registerForLogging(final DBGType type) {
    // A null type, or one like DBGClassicType that needs no registration, gets no replay.
    if (type == null || !type.isClassRegistrationRequired()) return;
    for (final Iterator i = MAPPING.entrySet().iterator(); i.hasNext(); ) {
      final Map.Entry entry = (Map.Entry)i.next();
      type.registerClassForLogging(((Integer)entry.getValue()).intValue(), (Class)entry.getKey());
    }
  }
}
