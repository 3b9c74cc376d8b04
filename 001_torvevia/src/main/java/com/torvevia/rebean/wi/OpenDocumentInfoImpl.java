/*
 * Keeps the localized message and error code taken from an REException, copied once when the
 * object is built, so they can be read after a document open.
 */
package com.torvevia.rebean.wi;

import java.io.Serializable;

final class OpenDocumentInfoImpl
    implements OpenDocumentInfo, Serializable
{
    private final String message;
    private final int errorCode;

    public OpenDocumentInfoImpl(REException reexception)
    {
        message = reexception.getLocalizedMessage();
        errorCode = reexception.getErrorCode();
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public String getMessage()
    {
        return message;
    }
}
