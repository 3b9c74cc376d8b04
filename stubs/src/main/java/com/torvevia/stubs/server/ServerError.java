// Part of the report server stand-in: an error that an operation answers with (ERRORS/ERROR in the METHODRETURN).
package com.torvevia.stubs.server;

/**
 * Thrown by the operations of the stand-in; the session turns it into the error envelope. The
 * client raises its exceptions for ERRORTYPE "USER" only, so the stand-in answers USER errors for
 * everything the caller can cause (unknown ids and tokens, parts missing in the store, operations
 * not answered yet).
 */
public final class ServerError extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    /** No document with this id in the store. */
    public static final String DOCUMENT_NOT_FOUND = "30600";
    /** The document token is not one of this session's open documents. */
    public static final String UNKNOWN_TOKEN = "30601";
    /** The session was closed or never opened. */
    public static final String UNKNOWN_SESSION = "30602";
    /** The stand-in does not answer this operation yet. */
    public static final String NOT_ANSWERED = "30603";
    /** An argument is not in the form the operation reads. */
    public static final String BAD_REQUEST = "30604";
    /** The store holds no part for what the request asks. */
    public static final String NOT_IN_STORE = "30605";
    /** No blob with this key or descriptor. */
    public static final String UNKNOWN_BLOB = "30606";
    /** A failure inside the stand-in itself. */
    public static final String INTERNAL = "30699";

    private final String m_type;
    private final String m_code;

    private ServerError(String type, String code, String message, Throwable cause)
    {
        super(message, cause);
        m_type = type;
        m_code = code;
    }

    public static ServerError user(String code, String message)
    {
        return new ServerError("USER", code, message, null);
    }

    public static ServerError internal(Throwable cause)
    {
        return new ServerError("USER", INTERNAL, "report server stand-in failure: " + cause, cause);
    }

    public static ServerError notAnswered(String operation)
    {
        return user(NOT_ANSWERED, "operation " + operation + " is not answered by the report server stand-in");
    }

    public String getType()
    {
        return m_type;
    }

    public String getCode()
    {
        return m_code;
    }
}
