package com.torvevia.rebean.wi;

/**
 * Receives document-change events from a document it is registered with.
 */
public interface DocumentListener
{
    /**
     * Dispatch a document-change event.
     *
     * @param event The event being passed to the listener.
     */
    public void notifyDocumentModification(DocumentEvent event);
}
