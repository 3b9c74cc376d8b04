package com.torvevia.rebean.wi;

import com.torvevia.wp.xml.XMLResourceBundle;

import java.util.Vector;

/**
 * XMLResource file for the RebeanWi specifig resources
 */
public class ReportEngineConfig extends XMLResourceBundle
{
  public ReportEngineConfig(){}

  /**
   * Created lazily on the first getFiles call.
   */
  private Vector _files = null;

  /**
   * inits the files section
   * <br><b>Do not use unless you know what you are doing</b>
   */
  private void init()
  {
    _files = new Vector();
    // Loaded as a classpath resource relative to the root, through the class returned by
    // getLoadingClass.
    _files.addElement("/defaultConfig.xml");
  }

  /**
   * Retrives the loading class for this XMLresource
   * @return Class - always ReportEngineConfig.class
   */
  public Class getLoadingClass(){
    return ReportEngineConfig.class;
  }

  /**
   * Retrives the files section
   * @return Vector - String of file paths, usually one
   */
  public Vector getFiles(){
    // Not synchronized; concurrent first calls may each build a list, but all hold the same single
    // entry.
    if (_files == null)
      init();
    return _files;
  }
}
