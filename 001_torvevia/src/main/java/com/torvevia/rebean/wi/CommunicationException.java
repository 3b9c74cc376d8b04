package com.torvevia.rebean.wi;

/**
 * The report server could not be reached or answered in a form that cannot be read.
 */
public class CommunicationException extends REException
{
    /**
     * The messages, codes and cause pass to REException unchanged.
     */
    public CommunicationException(String message, String localizedMessage, int errorCode, String code, Throwable cause)
    {
        super(message, localizedMessage, errorCode, code, cause);
    }
}
