/*
 * Lets a logging object supply its ID from DBGClassIDGenerator.
 */
package com.torvevia.wp.dbg;

public interface DBGTraceable {
   public int getDebugClassID();
}
