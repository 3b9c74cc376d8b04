package com.torvevia.rebean.wi;

/**
 * The report engine or the server is not set up as the call needs.
 */
public class ConfigurationException extends REException
{
    /**
     * The messages, codes and cause pass to REException unchanged.
     */
    public ConfigurationException(String message, String localizedMessage, int errorCode, String code, Throwable cause)
    {
        super(message, localizedMessage, errorCode, code, cause);
    }
}
