package com.torvevia.wp.xml;

import com.torvevia.wp.cpi.CPILoader;
import com.torvevia.wp.cpi.CPIReference;
import com.torvevia.wp.cpi.CPIResourceBundle;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/**
 * <code>XMLResourceBundle</code>
 */
public abstract class XMLResourceBundle
    extends CPIResourceBundle
    implements DBGTraceable {

////////////////////////////////////////////////////////////////////////////////////////////////////

  //--- DBGTraceable
  private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(XMLResourceBundle.class);

  public int getDebugClassID() {
    return DBG_CLASS_ID;
  }

////////////////////////////////////////////////////////////////////////////////////////////////////

  private boolean _loaded = false;

  protected CPIReference m_oRef = null;

////////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * @return a <code>vector</code> containing the list of the
   *                  XML resources files that must be loaded.
   */
  public abstract java.util.Vector getFiles();

  /**
   * @return the <code>Class </code> used for the resources files loading.
   */
  public abstract Class getLoadingClass();

///////////////////////////////////////////////////////////////////////////////////////////////////

  public static final Locale DEFAULT_LOCALE = Locale.US;

  //------------ override  handleGetObject
  public Object handleGetObject(String par_key) {
    // The flag is set before load() runs so that lookups made during loading do not start the load
    // again. If load() fails, the bundle stays marked as loaded.
    if (!_loaded) {
      _loaded = true;
      load();
    }
    return super.handleGetObject(par_key);
  }

  //------------ override  getKeys
  public Enumeration getKeys() {
    // Listing the keys triggers the same one-time lazy load as a lookup, so the keys include every
    // loaded entry.
    if (!_loaded) {
      _loaded = true;
      load();
    }
    return super.getKeys();
  }

  //------------ load
  private void load() {

    // get files list to load
    Vector files = getFiles();

    // the wanted locale is the locale of the XML factory
    Locale wantedlocale = XMLFactory.getXMLFactory().getLocale();

    // The language strings are computed only for this info message; when the two locales map to
    // the same language it is named once.
    if (DBGMain.isInfoEnabled(this)) {
      String wantedxmllang = XMLHelper.getXMLLanguage(wantedlocale);
      String defaultxmllang = XMLHelper.getXMLLanguage(DEFAULT_LOCALE);
      String comment = "Looking for xml:lang=\"" + wantedxmllang + '"';
      if (!defaultxmllang.equals(wantedxmllang)) {
        comment += " or xml:lang=\"" + defaultxmllang + '"';
      }
      DBGMain.log(5, this, comment, null);
    }

    // load all resources files independing of the locale
    for (int i = 0; i < files.size(); i++) {
      String file = (String) files.elementAt(i);

      // load the resource file as stream
      DBGMain.log(5, this, "loading " + file, null);
      // A copy of the shared loader is used so that clearing its directory does not change the
      // factory's own loader.
      CPILoader loader = XMLFactory.getXMLFactory().getLoader().doCopy();
      loader.setDirectory(null);
      InputStream stream = loader.loadResource(file);
      // A missing file is logged and skipped; the other files still load, and the bundle can end
      // up partly filled.
      if (stream == null) {
        // error, resource not found
        if (DBGMain.isErrorEnabled(this)) {
          DBGMain.log(1
                      , this
                      , (getLoadingClass().getName() + file + " not found.")
                      , null
              );
        }
      }
      else {
        // open the xml file and load the entries for the wanted and default locales
        XMLConfig.load(stream, this, m_oRef, wantedlocale, DEFAULT_LOCALE);
      }
    }
  }
}
