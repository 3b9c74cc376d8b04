/*
 * Holds a universe change as the old and new universe IDs plus one mapping per data source, and
 * exposes them read-only through the ChangeUniverseMapping interface.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.ChangeDataSourceMapping;
import com.torvevia.rebean.wi.ChangeUniverseMapping;

/**
 * OM implementation of ChangeUniverseMapping
 *
 */
public class OMChangeUniverseMapping implements ChangeUniverseMapping {
  
  private String olduniverseid;
  private String newuniverseid;
  /**
   * Kept exactly as passed in, with no copy taken, so the caller's array and this object share the
   * same elements.
   */
  private  OMChangeDataSourceMapping[] changedsmappings;
  
  public OMChangeUniverseMapping(String olduniverseid, String newuniverseid, OMChangeDataSourceMapping[] changedsmappings) {
    this.olduniverseid = olduniverseid;
    this.newuniverseid = newuniverseid;
    this.changedsmappings = changedsmappings;
    
    
  }
  
  /* (non-Javadoc)
   * @see com.torvevia.rebean.wi.ChangeUniverseMapping#getDataSourceMappings()
   */
  public ChangeDataSourceMapping[] getDataSourceMappings() {
    // Returns the stored array itself, so edits made through it change this mapping too.
    return changedsmappings;
  }
  
  /* (non-Javadoc)
   * @see com.torvevia.rebean.wi.ChangeUniverseMapping#getNewUniverseID()
   */
  public String getNewUniverseID() {
    return newuniverseid;
  }
  
  /* (non-Javadoc)
   * @see com.torvevia.rebean.wi.ChangeUniverseMapping#getOldUniverseID()
   */
  public String getOldUniverseID() {
    return olduniverseid;
  }
  
}
