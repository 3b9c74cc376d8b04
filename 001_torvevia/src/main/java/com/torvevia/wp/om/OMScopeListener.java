/*
 * Callback interface with one method that receives a scope level as an integer mode.
 */
package com.torvevia.wp.om;

public interface OMScopeListener
{

  void scopeLevelChanged(int mode);

}
