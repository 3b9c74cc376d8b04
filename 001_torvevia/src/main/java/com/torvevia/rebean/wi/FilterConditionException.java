package com.torvevia.rebean.wi;

/**
 * Thrown when a filter condition or a query condition is not valid.
 */
public class FilterConditionException extends REException
{
    public FilterConditionException(String message, String localizedMessage, int errorCode, String fullErrorCode)
    {
        // All four arguments pass unchanged to REException.
        super(message, localizedMessage, errorCode, fullErrorCode);
    }
}
