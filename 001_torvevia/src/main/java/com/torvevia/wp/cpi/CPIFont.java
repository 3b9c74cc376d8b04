package com.torvevia.wp.cpi;

import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the bi directional mappings between real (server) font names and Java font names.
 *
 * <p>The unique instance is created through {@link CPIFactory#createCPIFont()}.</p>
 */
public class CPIFont implements DBGTraceable {


   ////////////////////////////////////////////
   // ---- Private Members

   // current font mappings
   private final Map serverToJava = new LinkedHashMap();
   private final Map javaToServer = new HashMap();


   /**
    * Built through the factory rather than the protected constructor, so the factory can return a
    * subclass; this runs during class initialisation, before DBG_CLASS_ID below is assigned.
    */
   private static final CPIFont INSTANCE = CPIFactory.getCPIFactory().createCPIFont();

   /**
    * Gives access to the unique instance of CPIFont.
    * <br>You may set font mappings through the method {@link #addMapping(String, String)}.
    * 
    * @return the unique instance of CPIFont.
    */
   public static CPIFont getInstance() {
      return INSTANCE;
   }


   /**
    * The constant int used for Debug purpose. 
    */
   private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(CPIFont.class);

   public int getDebugClassID() {
      return DBG_CLASS_ID;
   }


   ////////////////////////////////////////////
   // ---- Fields

   /**
    * The maximum font size as a point.
    */
   public static final int MAX_FONT_SIZE = 409;

   /**
    * The minimum font size as a point.
    */
   public static final int MIN_FONT_SIZE = 1;

   ////////////////////////////////////////////
   // ---- Constructors

   /**
    * Constructs the font.
    */
   protected CPIFont() {
      // does nothing
   }

   ////////////////////////////////////////////
   // ---- Implementation

   /**
    * Add the bi directional mapping between a font name and a 'real' font name.
    */
   public void addMapping(String realfontname, String javafontname) {
      // Both maps are overwritten with no removal of old pairs, so re-mapping a real name to a new
      // Java name leaves the old Java name still pointing at it in javaToServer.
      javaToServer.put(javafontname, realfontname);
      serverToJava.put(realfontname, javafontname);
   }

   /**
    * Get the real font name from the mapping table
    * <br>if not found return javafontname, a message is traced if this occur
    */
   public String getRealFromJavaFontName(String javafontname) {
      // An unmapped name falls back to itself after a level 2 trace, so callers never get null
      // back for a non-null argument.
      String realname = (String) javaToServer.get(javafontname);
      if (realname == null) {
         DBGMain.log(2, CPIFont.class, "No real mapping for " + javafontname, null);
         return javafontname;
      }
      return realname;
   }


   /**
    * Get the java font name from the mapping table
    * <br>if not found return realfontname, a message is traced if this occur
    */
   public String getJavaFromRealFontName(String realname) {
      // Same fallback in the other direction: an unknown real name is returned unchanged and
      // traced.
      String javaname = (String) serverToJava.get(realname);
      if (javaname == null) {
         DBGMain.log(2, CPIFont.class, "No Java mapping for " + realname, null);
         return realname;
      }
      return javaname;
   }

   /**
    * Get the list of mapped font names
    * <br> this is list of real font name
    */
   public List getServerNames() {
      // Real names come back in first-insertion order because serverToJava is a LinkedHashMap; the
      // list is a new copy, so changing it leaves the mappings as they were.
      return new ArrayList(serverToJava.keySet());
   }

}
