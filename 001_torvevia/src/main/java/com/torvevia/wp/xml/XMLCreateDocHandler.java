package com.torvevia.wp.xml;

/**
 * Notified by XMLCreateDoc once the document is fully loaded.
 */
public interface XMLCreateDocHandler extends XMLHandler {
    /**
     * A new created document is a new handler for
     * document creation and head/body changes.
     */
    public void createDocument(String documentId, String viewLocale, String contentLocale);

    /**
     * Retrieve the output handler
     */
    public XMLOutputHandler getOutputHandler();

    /**
     * Called after creating a document from a personal data provider.
     */
    public void createDocumentFromPersonalDp(String newDocumentId);
}
