package com.torvevia.wp.xml;

/**
 * Handler of backup information parser events.
 */
public interface XMLBackupInfoHandler extends XMLHandler
{
    /**
     * Called when document id has been parsed.
     * 
     * @param pDocumentId
     */
    void setBackupDocumentId(int pDocumentId);
}
