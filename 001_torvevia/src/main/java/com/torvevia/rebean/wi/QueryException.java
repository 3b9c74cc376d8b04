package com.torvevia.rebean.wi;

/**
 * Thrown when a query or a data provider cannot be edited as asked.
 */
public class QueryException extends REException
{
    /**
     * Only the four-argument form exists, so a QueryException is never created with a cause.
     */
    public QueryException(String message, String localizedMessage, int errorCode, String fullErrorCode)
    {
        super(message, localizedMessage, errorCode, fullErrorCode);
    }
}
