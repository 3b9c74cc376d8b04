package com.torvevia.rebean.wi;

/**
 * An error reported by the report server; the message is the server's text.
 */
public class ServerException extends REException
{
    /**
     * component and errorType are not passed on, and message is used as both the message and the
     * localized message.
     */
    public ServerException(String component, int errorCode, String errorType, String message, String code)
    {
        super(message, message, errorCode, code);
    }

    /**
     * Lets subclasses such as UserInputRequiredException give a separate localized message.
     */
    protected ServerException(String message, String localizedMessage, int errorCode, String code)
    {
        super(message, localizedMessage, errorCode, code);
    }
}
