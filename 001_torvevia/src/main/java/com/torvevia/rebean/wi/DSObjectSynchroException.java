package com.torvevia.rebean.wi;

/**
 * Thrown when data source objects cannot be synchronized.
 */
public class DSObjectSynchroException extends REException
{
    /**
     * This constructor has no cause argument. The messages and fullErrorCode go to REException.
     */
    public DSObjectSynchroException(String message, String localizedMessage, int errorCode, String fullErrorCode)
    {
        super(message, localizedMessage, errorCode, fullErrorCode);
    }
}
