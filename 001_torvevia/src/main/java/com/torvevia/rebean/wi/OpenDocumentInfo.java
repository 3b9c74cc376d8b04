package com.torvevia.rebean.wi;

/**
 * What went wrong while a document was being opened.
 */
public interface OpenDocumentInfo
{
    /**
     * A numeric code and a message text describing one failure.
     */
    public int getErrorCode();

    public String getMessage();
}
