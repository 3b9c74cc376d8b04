package com.torvevia.rebean.wi;

/**
 * A report structure change that the report does not allow.
 */
public class ReportException extends REException
{
    /**
     * Keeps the message and the localized message apart, unlike the public ServerException
     * constructor.
     */
    public ReportException(String message, String localizedMessage, int errorCode, String code)
    {
        super(message, localizedMessage, errorCode, code);
    }
}
