package com.torvevia.wp.xml;

/*
 * Display XML Handler to handle load of a document and report an error/warning
 */
public interface XMLDisplayHandler extends XMLHandler {
    /**
     * Receives the KEY attribute of the BLOB element from a blob-based load.
     */
    void setBlobKey (String key);
}
