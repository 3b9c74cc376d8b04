/*
 * Reads a backup element's DOCID attribute as an integer and reports it to the handler.
 */
package com.torvevia.wp.xml;

import org.w3c.dom.Element;

public final class XMLBackupInfoParser
{
    public static final String BACKUP_DOCUMENT = "BACKUPDOCUMENT";
    public static final String DOCUMENT_ID = "DOCID";

    public static void parseBackupInfo(Element pBackupElement, XMLBackupInfoHandler pHandler)
    {
        String lBackupDocId = pBackupElement.getAttribute(DOCUMENT_ID);
        // A missing or non-numeric DOCID makes parseInt throw NumberFormatException to the caller.
        pHandler.setBackupDocumentId(Integer.parseInt(lBackupDocId));
    }
}
