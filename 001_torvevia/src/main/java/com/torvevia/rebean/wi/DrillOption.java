/*
 * Carries the settings read when drill links go into HTML views. Each holder getter and setter
 * pair names one form field: block, hierarchy, from, to, action, filter or storage token. The
 * boolean flags choose block synchronization, drilling out of scope and whether drill output is
 * generated.
 */
package com.torvevia.rebean.wi;

/**
 * How drill links are written into HTML views: the callback script and frame, and the names of
 * the form fields that hold the drill request.
 */
public interface DrillOption
{
    public String getAmbiguousDrillCallBackScript();

    public void setAmbiguousDrillCallBackScript(String callBackScript);

    public String getBlockHolder();

    public void setBlockHolder(String block);

    public String getHierarchyHolder();

    public void setHierarchyHolder(String hierarchy);

    public void setBlockSynchronized(boolean isSynchronized);

    public boolean getBlockSynchronized();

    public String getCallBackScript();

    public void setCallBackScript(String script);

    public String getCallBackFrame();

    public void setCallBackFrame(String frame);

    public String getFromHolder();

    public void setFromHolder(String fromHolder);

    public String getToHolder();

    public void setToHolder(String toHolder);

    public String getDrillActionHolder();

    public void setDrillActionHolder(String drillAction);

    public String getFilterHolder();

    public void setFilterHolder(String filterHolder);

    public String getStorageTokenHolder();

    public void setStorageTokenHolder(String storageToken);

    /**
     * Its setter is setTransparentDrillOutOfScope; no method here is named setDrillOutOfScope.
     */
    public boolean getDrillOutOfScope();

    public void setTransparentDrillOutOfScope(boolean isDrillOutOfScope);

    public void setGenerateDrillOutput(boolean mustGenerateDrillOutput);

    public boolean getGenerateDrillOutput();
}
