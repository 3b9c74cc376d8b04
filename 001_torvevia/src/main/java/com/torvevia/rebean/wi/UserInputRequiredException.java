package com.torvevia.rebean.wi;

/**
 * The server needs an answer from the user (prompts or contexts) before it can go on.
 */
public class UserInputRequiredException extends ServerException
{
    /**
     * This is a ServerException, so handlers for ServerException also catch it.
     */
    public UserInputRequiredException(String message, String localizedMessage, int errorCode, String code)
    {
        super(message, localizedMessage, errorCode, code);
    }
}
