/*
 * Receives clearing, loaded-state changes and flows of object keys per document.
 */
package com.torvevia.wp.xml;

public interface XMLCompObjsHandler extends XMLHandler
{
    void clear(Object pDoc);
    
    void addSQLFlow(String[] pObjsFlowArray);
    
    void setLoaded(Object pDoc, boolean pFlag);
}
