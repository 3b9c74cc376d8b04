package com.torvevia.rebean.wi;

/**
 * Thrown when a custom sort cannot be created, edited or updated.
 */
public class CustomSortException extends REException
{
    /**
     * This constructor has no cause argument. The messages and fullErrorCode go to REException.
     */
    public CustomSortException(String message, String localizedMessage, int errorCode, String fullErrorCode)
    {
        super(message, localizedMessage, errorCode, fullErrorCode);
    }
}
