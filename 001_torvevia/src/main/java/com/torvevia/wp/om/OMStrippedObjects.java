/*
 * A static registry of data source objects, shared by every caller in the same class loader.
 */
package com.torvevia.wp.om;

import java.util.Vector;

public class OMStrippedObjects {
   private static final Vector objects = new Vector();

   public static void addObject(OMDataSourceObject object) {
      objects.add(object);
   }

   public static void clear() {
      objects.removeAllElements();
   }

   public static boolean isEmpty() {
      return objects.size() == 0;
   }

   public static void removeObject(OMDataSourceObject object) {
      objects.remove(object);
   }

   /**
    * Returns the live shared Vector, so changes made through it alter the registry itself.
    */
   public static Vector getObjects() {
      return objects;
   }
}
