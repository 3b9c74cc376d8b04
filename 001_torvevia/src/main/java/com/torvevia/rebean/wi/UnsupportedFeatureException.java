package com.torvevia.rebean.wi;

/**
 * The feature is not supported by this document or server.
 */
public class UnsupportedFeatureException extends REException
{
    /**
     * This extends REException, not ServerException, so a handler for ServerException does not
     * catch it.
     */
    public UnsupportedFeatureException(String message, String localizedMessage, int errorCode, String code)
    {
        super(message, localizedMessage, errorCode, code);
    }
}
