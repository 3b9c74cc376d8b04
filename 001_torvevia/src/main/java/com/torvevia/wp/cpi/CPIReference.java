/*
 * Holds public references to a connection, a helper and three untyped GUI objects; its display and
 * help methods do nothing, and every getter, including unescape, returns null. free() sets all
 * five reference fields back to null.
 */
package com.torvevia.wp.cpi;

import java.net.URL;

public class CPIReference implements java.io.Serializable {
  public void showHelp(URL url) {
  }

  /**
   * Dropping these references lets the objects become collectable if nothing else still refers to
   * them.
   */
  public void free() {
    _GUIToolTip = null;
    _GUIToolKit = null;
    _DNDManager = null;
    _CPIConnection = null;
    _CPIHelper = null;
  }

  public void displayError(int errorCode) {
  }

  public void refreshDisplayers() {
  }

  public CPIReference() {
  }

  public Object getPainterPanel() {
    return null;
  }

  public Object getStructurePanel() {
    return null;
  }

  public javax.swing.JColorChooser getColorChooser(java.awt.Color color) {
    return null;
  }

  public Object getZoomManager() {
    return null;
  }

  public Object getResultViewer() {
    return null;
  }


  public String unescape(String text) {
    return null;
  }

  public Object _GUIToolTip = null;
  public Object _GUIToolKit = null;
  public Object _DNDManager = null;

  public CPIConnection _CPIConnection = null;
  public CPIHelper _CPIHelper = null;

  public static final int ERR_OUT_OF_MEMORY =  30003;
};
