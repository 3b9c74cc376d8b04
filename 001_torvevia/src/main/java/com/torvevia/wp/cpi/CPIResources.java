package com.torvevia.wp.cpi;

import com.torvevia.rebean.wi.Skin;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * CPIResources is an interface for manipulating resources between strings, graphics and CPI specific items
 * such as window styles or skins.
 *
 * For locales, CPIResources handles two almost identical resource bundles objects: one for standard strings
 * like button names and and one for items that will be casted to specific CPI objects as fonts and skins.
 *
 * @see CPILoader
 */
public class CPIResources
    implements DBGTraceable {
  /**
   * main constructor
   */
  public CPIResources(ResourceBundle textBundle, ResourceBundle objectBundle) {
    // If the property is set, even to an empty value, every instance returns the raw keys. The
    // flag is static and never reset.
    if (System.getProperty("DEBUG_LOCALIZATION") != null) {
      m_bDebugLocalization = true;
    }

    _texts = textBundle;
    _objects = objectBundle;
    m_oFormatter = new MessageFormat("");
  }

  public int getDebugClassID() {
    return DBG_CLASS_ID;
  }

  /**
   * attach another resource bundle to handle simple errors.
   *
   * @param newBundle the new simple string resource bundle
   */
  public void setTextBundle(ResourceBundle newBundle) {
    _texts = newBundle;
  }

  /**
   * attach another resource bundle to handle objects.
   *
   * @param newBundle the new CPI specific object resource bundle
   */
  public void setObjectBundle(ResourceBundle newBundle) {
    _objects = newBundle;
  }

  // GETTERS

  /**
   * retrieves a read-only String
   *
   * @param baseKey the key for the String
   *
   * @return the <code>String</code> associated to Key
   */
  public String getLocalized(String baseKey) {
    // In debug mode the key itself is shown, so untranslated screens reveal which key each label
    // uses.
    if (m_bDebugLocalization) {
      return baseKey;
    }

    Object oValue = null;
    String oResult;

    try {
      oResult = _texts.getString(baseKey);
    } catch (MissingResourceException mre) {
      DBGMain.log(1,
                  this,
                  "Missing Resource " + baseKey,
                  mre);
      // A missing text shows as "???" plus the key, e.g. "???okButton", instead of failing.
      oResult = "???" + baseKey;
    }

    return oResult;
  }

  /**
   * retrieves a read-only String
   *
   * @param baseKey the key for the String
   * @param argArray the arguments of the string
    * @return the <code>String</code> associated to the key with the argument(s) inserted
   */
  public String getLocalized(String baseKey, Object[] argArray) {
    if (m_bDebugLocalization) {
      return baseKey;
    }

    Object oValue = null;
    String oResult;

    // get the string
    try {
      oResult = _texts.getString(baseKey);
    } catch (MissingResourceException mre) {
      DBGMain.log(1,
                  this,
                  "Missing Resource " + baseKey,
                  mre);
      return "???" + baseKey;
    }

    // format it
    m_oFormatter.applyPattern(oResult);

    return m_oFormatter.format(argArray);
  }

  /**
   * retrieves a "localized" color
   *
   * @param colorKey the key for the color constant
   *
   * @return the <code>java.awt.Color</code> associated to Key
   */
  public Color getColor(String colorKey) {
    try {
      // An entry stored under a type other than CPIConfig raises ClassCastException, which is
      // logged as a bad resource and turned into null.
      return ((CPIConfig) _objects.getObject(colorKey)).getColor();
    } catch (MissingResourceException mre) {
      DBGMain.log(1,
                  this,
                  "Missing Resource " + colorKey,
                  mre);
      return null;
    } catch (ClassCastException cce) {
      DBGMain.log(1,
                  this,
                  "Bad Resource " + colorKey,
                  cce);
      return null;
    }
  }

  /**
   * retrieves a "localized" size
   *
   * @param sizeKey the key for the size
   *
   * @return the <code>CPISize</code> associated to Key
   */
  public CPISize getSize(String sizeKey) {
    try {
      return ((CPIConfig) _objects.getObject(sizeKey)).getSize();
    } catch (MissingResourceException mre) {
      DBGMain.log(1,
                  this,
                  "Missing Resource " + sizeKey,
                  mre);
      return null;
    } catch (ClassCastException cce) {
      DBGMain.log(1,
                  this,
                  "Bad Resource " + sizeKey,
                  cce);
      return null;
    }
  }

  /**
   * retrieves a "localized" graphic style (font + color)
   *
   * @param styleKey the key for the style
   *
   * @return the <code>CPIGraphics</code> associated to Key
   *
   * @see CPIGraphics
   */
  public CPIGraphics getStyle(String styleKey) {
    return getStyle(styleKey, false);
  }

/**
 * retrieves a "localized" graphic style (font + color), optionally suppressing the
 * missing resource log.
 *
 * @param styleKey the key for the style
 * @param doNotLog true to suppress the log when the resource is missing
 *
 * @return the <code>CPIGraphics</code> associated to Key
 *
 * @see CPIGraphics
 */
public CPIGraphics getStyle(String styleKey, boolean doNotLog) {
    try {
      return ((CPIConfig) _objects.getObject(styleKey)).getGraphics();
    } catch (MissingResourceException mre) {
      // Lets callers probe optional styles without logging; a wrong-typed entry is still logged.
      if (!doNotLog) DBGMain.log(1,
                  this,
                  "Missing Resource " + styleKey,
                  mre);
      return null;
    } catch (ClassCastException cce) {
      DBGMain.log(1,
                  this,
                  "Bad Resource " + styleKey,
                  cce);
      return null;
    }
  }

  /**
   * retrieves a localized read-write String.
   *
   * @param stringKey the key for the string
   *
   * @return a <code>String</code> associated to Key
   */
  public String getString(String stringKey) {
    try {
      // A missing entry silently returns the key itself, unlike getLocalized, which adds the "???"
      // marker.
      return ((CPIConfig) _objects.getObject(stringKey)).getString();
    } catch (MissingResourceException mre) {
      return stringKey;
    } catch (ClassCastException cce) {
      DBGMain.log(1,
                  this,
                  "Bad Resource " + stringKey,
                  cce);
      return stringKey;
    }
  }

  /**
   * retrieves a page format
   *
   * @param key the key of the format
   *
   * @return the format as an int
   *
   */
  public int getPageFormat(String key) {
    try {
      return ((CPIConfig) _objects.getObject(key)).getPageFormat();
    } catch (MissingResourceException mre) {
      // Both missing and wrong-typed entries fall back to 6, the page format used by default.
      return 6;
    } catch (ClassCastException cce) {
      DBGMain.log(1,
                  this,
                  "Bad Resource " + key,
                  cce);
      return 6;
    }
  }

  /**
   * retrieves the page's orientation
   *
   * @param key the key for the orientation
   *
   * @return an int corresponding to an orientation (landscape or portrait)
   */
  public int getPageOrientation(String key) {
    try {
      return ((CPIConfig) _objects.getObject(key)).getPageOrientation();
    } catch (MissingResourceException mre) {
      return 0;
    } catch (ClassCastException cce) {
      DBGMain.log(1,
                  this,
                  "Bad Resource " + key,
                  cce);
      return 0;
    }
  }

  /**
   * retrieves the number of rows to be displayed simultaneously (vertical rows)
   *
   * @param key the key for the vertical records resource
   *
   * @return the number of vertical records.
   */
  public int getVerticalRecords(String key) {
    try {
      return ((CPIConfig) _objects.getObject(key)).getVerticalRecords();
    } catch (MissingResourceException mre) {
      // With no entry, 500 records are shown; the same default applies to horizontal records.
      return 500;
    } catch (ClassCastException cce) {
      DBGMain.log(1,
                  this,
                  "Bad Resource " + key,
                  cce);
      return 500;
    }
  }

  /**
   * retrieves the number of columns to be displayed simultaneously (horizontal rows)
   *
   * @param key the key for the horizontal records resource
   *
   * @return the number of horizontal records.
   */
  public int getHorizontalRecords(String key) {
    try {
      return ((CPIConfig) _objects.getObject(key)).getHorizontalRecords();
    } catch (MissingResourceException mre) {
      return 500;
    } catch (ClassCastException cce) {
      DBGMain.log(1,
                  this,
                  "Bad Resource " + key,
                  cce);
      return 500;
    }
  }

  /**
   * retrieves a skin.
   *
   * @param key the key for the skin
   *
   * @return a <code>CPISkinImage</code> initialised with the skin
   */
  public CPISkinImage getSkin(String key) {
    try {
      return ((CPIConfig) _objects.getObject(key)).getSkin();
    } catch (MissingResourceException mre) {
      return null;
    } catch (ClassCastException cce) {
      DBGMain.log(1,
                  this,
                  "Bad Resource " + key,
                  cce);
      return null;
    }
  }

  /**
   * Built once per instance and cached; synchronized so concurrent callers fill the skin table
   * only once.
   */
  public synchronized Skin[] getDefaultSectionSkins() {
    if (_defaultSectionSkins == null) {
      _defaultSectionSkins = fillSkinList(SECTION_SKIN);
    }

    return _defaultSectionSkins;
  }

  public synchronized Skin[] getDefaultReportSkins() {
    if (_defaultReportSkins == null) {
      _defaultReportSkins = fillSkinList(REPORT_SKIN);
    }

    return _defaultReportSkins;
  }

  public synchronized Skin[] getDefaultBlockSkins() {
    if (_defaultBlockSkins == null) {
      _defaultBlockSkins = fillSkinList(BLOCK_SKIN);
    }

    return _defaultBlockSkins;
  }

  public synchronized Skin[] getDefaultCellSkins() {
    if (_defaultCellSkins == null) {
      _defaultCellSkins = fillSkinList(CELL_SKIN);
    }

    return _defaultCellSkins;
  }

  public synchronized CPISkinImage getSkinByName(String name) {
    // Only finds skins that an earlier list load registered; before any load this returns null.
    return (CPISkinImage) _hashSkins.get(name);
  }

  private Skin[] fillSkinList(String strPrefix) {
    // With no skins, a shared empty array is returned instead of null.
    Skin[] saResult = _emptySkins;
    List oSkinList = fillSkinListEx(strPrefix);

    if (oSkinList.size() > 0) {
      saResult = (Skin[]) oSkinList.toArray(new Skin[oSkinList.size()]);
    }

    return saResult;
  }

  // loads skins keyed prefix0, prefix1, ... until one is missing
  private List fillSkinListEx(String strPrefix) {
    ArrayList oSkinList = new ArrayList();
    CPISkinImage oSkin;
    int i = 0;

    for (oSkin = getSkin(strPrefix + i);
         oSkin != null;
         oSkin = getSkin(strPrefix + i)) {
      oSkinList.add(oSkin);

      String strName = oSkin.getName();
      // Registers the skin by name for getSkinByName; a skin with the same name from another
      // prefix replaces the earlier one.
      _hashSkins.put(strName, oSkin);
      i++;
    }

    return oSkinList;
  }

  /**
   * The array and list caches are filled separately, so each call to one of them builds new skin
   * objects through getSkin.
   */
  public synchronized List getDefaultSectionSkinList() {
    if (_defaultSectionSkinList == null) {
      _defaultSectionSkinList = fillSkinListEx(SECTION_SKIN);
    }

    return _defaultSectionSkinList;
  }

  public synchronized List getDefaultReportSkinList() {
    if (_defaultReportSkinList == null) {
      _defaultReportSkinList = fillSkinListEx(REPORT_SKIN);
    }

    return _defaultReportSkinList;
  }

  public synchronized List getDefaultBlockSkinList() {
    if (_defaultBlockSkinList == null) {
      _defaultBlockSkinList = fillSkinListEx(BLOCK_SKIN);
    }

    return _defaultBlockSkinList;
  }

  public synchronized List getDefaultCellSkinlist() {
    if (_defaultCellSkinList == null) {
      _defaultCellSkinList = fillSkinListEx(CELL_SKIN);
    }

    return _defaultCellSkinList;
  }

  /**
   * Returns the skins of all default skin kinds, without duplicates
   *
   * @return the list of skins
   */
  public synchronized List getAllSkins() {
    if (_allSkinList == null) {
      _allSkinList = new ArrayList();

      String[] saPrefixes = new String[] {
          BLOCK_SKIN, CELL_SKIN, REPORT_SKIN, SECTION_SKIN};

      CPISkinImage oSkin;

      for (int index = 0; index < saPrefixes.length; index++) {
        int i = 0;

        for (oSkin = getSkin(saPrefixes[index] + i);
             oSkin != null;
             oSkin = getSkin(saPrefixes[index] + i)) {
          // Duplicates are found with equals on CPISkinImage, so skins only merge here if that
          // class defines equality.
          if (!_allSkinList.contains(oSkin)) {
            _allSkinList.add(oSkin);
          }

          i++;
        }
      }
    }

    return _allSkinList;
  }

  // members
  private ResourceBundle _texts;
  private ResourceBundle _objects;
  private MessageFormat m_oFormatter;

  private static boolean m_bDebugLocalization = false;

  //skins management=========
  private static final String REPORT_SKIN = "report_skin";
  private static final String SECTION_SKIN = "section_skin";
  private static final String CELL_SKIN = "cell_skin";
  /**
   * The key prefix is spelled "bloc_skin", and resource keys must match this spelling exactly.
   */
  private static final String BLOCK_SKIN = "bloc_skin";
  private static final Skin[] _emptySkins = new Skin[0];

  private Skin[] _defaultSectionSkins = null;
  private Skin[] _defaultCellSkins = null;
  private Skin[] _defaultReportSkins = null;
  private Skin[] _defaultBlockSkins = null;

  private List _defaultSectionSkinList = null;
  private List _defaultCellSkinList = null;
  private List _defaultReportSkinList = null;
  private List _defaultBlockSkinList = null;
  private List _allSkinList = null;

  private HashMap _hashSkins = new HashMap();

  // debug support
  private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(CPIResources.class);
};
