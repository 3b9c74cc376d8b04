package com.torvevia.rebean.wi;

/**
 * Base of the report engine exceptions: carries the non-localized message, the localized message,
 * the numeric error code and the full code (prefix and padded number, e.g. "RWI 00223").
 */
public class REException extends RuntimeException
{
    /**
     * All three fields are final and set once, in the constructor.
     */
    private final String m_localizedMessage;
    private final int m_errorCode;
    private final String m_code;

    /**
     * Unchecked, since it extends RuntimeException, so methods may throw it without declaring it.
     */
    protected REException(String message, String localizedMessage, int errorCode, String code, Throwable cause)
    {
        super(message, cause);
        m_localizedMessage = localizedMessage;
        m_errorCode = errorCode;
        m_code = code;
    }

    protected REException(String message, String localizedMessage, int errorCode, String code)
    {
        // The shorter form passes a null cause.
        this(message, localizedMessage, errorCode, code, null);
    }

    /**
     * Overrides Throwable's default, which would return getMessage(). It returns the separately
     * given localized text instead, which may differ from the plain message.
     */
    public String getLocalizedMessage()
    {
        return m_localizedMessage;
    }

    public int getErrorCode()
    {
        return m_errorCode;
    }

    public String getCode()
    {
        return m_code;
    }
}
