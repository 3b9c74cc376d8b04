/*
 * Holds drill settings: callback script names, a target frame, several holder name strings, and
 * flags for block synchronization, out-of-scope drilling and output generation. Each field starts
 * with a default and is read and written by a get/set pair, most of which log at info level. The
 * DrillInfoImpl link comes from the constructor or setInfo. DrillInfoImpl writes its own output
 * flag into this object in getDrillOption and reads it back in setDrillOption.
 */
package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;

import java.io.Serializable;

public class DrillOptionImpl
  implements DrillOption, Serializable
{
  private static Logger m_logger = Logger.getInstance(DrillOption.class.getName());
  /**
   * Null after the no-arg constructor until setInfo runs. DrillInfoImpl.setDrillOption calls
   * setInfo, so an option built on its own is linked when it is applied.
   */
  private DrillInfoImpl m_drillInfo = null;

  /**
   * The defaults apply until a setter runs. Setters store any string, including null, without
   * checks.
   */
  private String m_callBackScript = "DrillHandler.jsp?";
  private String m_callBackFrame = "_self";
  private String m_fromHolder = "from";
  private String m_toHolder = "to";
  private String m_actionHolder = "action";
  private String m_filterHolder = "filter";
  private String m_storageTokenHolder = "sEntry";
  /**
   * Has its own getter and setter, which do not log, unlike the other settings.
   */
  private String m_callBackScriptAmbiguousDrill = "getAmbiguousDrill.jsp?";

  /**
   * Defaults to false. It is written by setTransparentDrillOutOfScope and read by
   * getDrillOutOfScope, which share this one field despite their different names.
   */
  private boolean m_isDrillOutOfScope = false;

  private String m_blockHolder = "block";
  private String m_hierarchyHolder = "hier";
  /**
   * Defaults to false and changes only through setBlockSynchronized.
   */
  private boolean m_isBlockSynchro = false;

  /**
   * Defaults to true, like DrillInfoImpl's flag. DrillInfoImpl.getDrillOption overwrites it on
   * every call. Example: set false here, then call getDrillOption while the info still holds true,
   * and the flag is back to true. Passing this option through setDrillOption first copies false
   * into the info instead.
   */
  private boolean mustGenerateDrillOutput = true;

  /**
   * Leaves m_drillInfo null; setInfo links it later.
   */
  public DrillOptionImpl()
  {
    if (m_logger.isInfoEnabled())
      m_logger.info("DrillOption()");
  }

  public DrillOptionImpl(DrillInfoImpl info)
  {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillOption() info=" + info);
    }
    this.m_drillInfo = info;
  }

  public String getAmbiguousDrillCallBackScript()
  {
    return this.m_callBackScriptAmbiguousDrill;
  }

  public void setAmbiguousDrillCallBackScript(String callBackScript) {
    this.m_callBackScriptAmbiguousDrill = callBackScript;
  }

  public String getBlockHolder() {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillOption.getBlockHolder");
    }
    return this.m_blockHolder;
  }

  public void setBlockHolder(String block) {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillOption.setBlockHolder block=" + block);
    }
    this.m_blockHolder = block;
  }

  public String getHierarchyHolder()
  {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillOption.getHierarchyHolder");
    }
    return this.m_hierarchyHolder;
  }

  public void setHierarchyHolder(String hierarchy) {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillOption.setHierarchyHolder hierarchy=" + hierarchy);
    }
    this.m_hierarchyHolder = hierarchy;
  }

  public void setBlockSynchronized(boolean isSynchronized) {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillOption.setBlockSynchronized isSynchronized=" + isSynchronized);
    }
    this.m_isBlockSynchro = isSynchronized;
  }

  public boolean getBlockSynchronized()
  {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillOption.getBlockSynchronized");
    }
    return this.m_isBlockSynchro;
  }

  /**
   * Called by DrillInfoImpl.setDrillOption when this option is applied.
   */
  public void setInfo(DrillInfoImpl info) {
    this.m_drillInfo = info;
  }

  public String getCallBackScript() {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillOption.getCallBackScript");
    }
    return this.m_callBackScript;
  }

  public void setCallBackScript(String script) {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillOption.setCallBackScript script=" + script);
    }
    this.m_callBackScript = script;
  }

  public String getCallBackFrame() {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillOption.getCallBackFrame");
    }
    return this.m_callBackFrame;
  }

  public void setCallBackFrame(String frame) {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillOption.setCallBackFrame callBackFrame=" + frame);
    }
    this.m_callBackFrame = frame;
  }

  public String getFromHolder() {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillOption.getFromHolder");
    }
    return this.m_fromHolder;
  }

  public void setFromHolder(String fromHolder) {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillOption.setFromHolder fromHolder=" + fromHolder);
    }
    this.m_fromHolder = fromHolder;
  }

  public String getToHolder() {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillOption.getToHolder");
    }
    return this.m_toHolder;
  }

  public void setToHolder(String toHolder) {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillOption.setToHolder toHolder=" + toHolder);
    }
    this.m_toHolder = toHolder;
  }

  public String getDrillActionHolder() {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillOption.getDrillActionHolder");
    }
    return this.m_actionHolder;
  }

  public void setDrillActionHolder(String drillAction) {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillOption.setDrillActionHolder drillAction=" + drillAction);
    }
    this.m_actionHolder = drillAction;
  }

  public String getFilterHolder() {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillOption.getFilterHolder");
    }
    return this.m_filterHolder;
  }

  public void setFilterHolder(String filterHolder) {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillOption.setFilterHolder filterHolder=" + filterHolder);
    }
    this.m_filterHolder = filterHolder;
  }

  public String getStorageTokenHolder() {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillOption.getStorageTokenHolder");
    }
    return this.m_storageTokenHolder;
  }

  public void setStorageTokenHolder(String storageToken) {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillOption.setStorageTokenHolder tokenHolder=" + storageToken);
    }
    this.m_storageTokenHolder = storageToken;
  }

  public boolean getDrillOutOfScope() {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillOption.getDrillOutOfScope");
    }
    return this.m_isDrillOutOfScope;
  }

  /**
   * Writes the same field that getDrillOutOfScope returns.
   */
  public void setTransparentDrillOutOfScope(boolean isDrillOutOfScope) {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillOption.setTransparentDrillOutOfScope drillOutOfScope=" + isDrillOutOfScope);
    }
    this.m_isDrillOutOfScope = isDrillOutOfScope;
  }

  /**
   * Only stores the value. It affects a drill once DrillInfoImpl.setDrillOption reads it, or it is
   * overwritten by DrillInfoImpl.getDrillOption.
   */
  public void setGenerateDrillOutput(boolean mustGenerateDrillOutput) {
    if (m_logger.isInfoEnabled())
      m_logger.info("DrillOption.setGenerateDrillOutput generateDrillOutput=" + mustGenerateDrillOutput);
    this.mustGenerateDrillOutput = mustGenerateDrillOutput;
  }

  /**
   * DrillInfoImpl.setDrillOption compares this with its own flag to decide whether to restart an
   * active drill.
   */
  public boolean getGenerateDrillOutput() {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("DrillOption.getGenerateDrillOutput");
    }
    return this.mustGenerateDrillOutput;
  }
}
