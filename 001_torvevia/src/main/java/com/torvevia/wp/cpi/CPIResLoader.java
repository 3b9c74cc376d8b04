package com.torvevia.wp.cpi;

import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.io.InputStream;

/**
 * CPIResLoader is a derived <code>CPILoader</code> that loads resources
 * using a <code>java.lang.Class</code> object.
 *
 * @see CPILoader
 */
public class CPIResLoader extends CPILoader
    implements DBGTraceable {
  /**
   * main constructor
   *
   * @param classLoading class that actually loads the resource
   * @param directory default search directory
   */
  public CPIResLoader(Class classLoading, String directory) {
    // The directory is kept by the base class; loadResource prepends it as is, so it must end with
    // a separator, e.g. "res/" plus "a.gif" gives "res/a.gif".
    super(directory);
    _classLoading = classLoading;
  }

  /**
   * protected constructor
   */
  protected CPIResLoader(CPIResLoader parent) {
    // The copy shares the same Class object, so resources resolve exactly as they do from the
    // parent.
    super(parent);
    _classLoading = parent._classLoading;
  }

  /**
   * gets the debug class ID
   *
   * @return the debug class ID
   */
  public int getDebugClassID() {
    return DBG_CLASS_ID;
  }

  /**
   * duplicates the loader
   *
   * @return the duplicated object
   */
  public CPILoader doCopy() {
    return new CPIResLoader(this);
  }

  /**
   * sets the class to load resources from
   *
   * @param newLoader the new class loader
   */
  public void setClassLoader(Class newLoader) {
    _classLoading = newLoader;
  }

  /**
   * loads a resource
   *
   * @param inFileName the resource name, relative to the directory unless it starts with "/"
   * @return the resource stream, or null if it could not be found
   */
  public InputStream loadResource(String inFileName) {
    InputStream oResult = null;
    String sTrueName = inFileName;

    // Names starting with "/" are absolute for Class.getResourceAsStream and skip the directory; a
    // null directory leaves every name unchanged.
    if ((_directory != null) && !inFileName.startsWith("/")) {
      sTrueName = _directory + inFileName;
    }

    // Resolution follows Class.getResourceAsStream: relative names are looked up in the package of
    // _classLoading.
    oResult = _classLoading.getResourceAsStream(sTrueName);

    // A missing resource is logged and returned as null rather than thrown, so callers must check
    // the result.
    if (oResult == null) {
      DBGMain.log( 2,
                   this,
                   "Error trying to load resource " + sTrueName,
                   null);

    }

    return oResult;
  }

  private Class _classLoading = null;

  // debug support
  private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(CPIResLoader.class);
};
