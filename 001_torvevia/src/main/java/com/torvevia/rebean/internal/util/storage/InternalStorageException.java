package com.torvevia.rebean.internal.util.storage;

/**
 * Thrown when an object cannot be stored or retrieved. The type tells why.
 */
public class InternalStorageException extends Exception
{
    private static final long serialVersionUID = 1L;

    /** The token is not one a storage manager hands out. */
    static final int MALFORMED_TOKEN = 1;

    /** The token was well formed but its object is gone (removed, or never stored here). */
    static final int OBSOLETE_TOKEN = 2;

    /** The object could not be written or read. */
    static final int STORAGE_FAILURE = 3;

    private final int type;

    /**
     * Package-private, so only storage managers of this package create it; other code reads the
     * reason through getType.
     */
    InternalStorageException(int type, String message, Throwable cause)
    {
        super(message, cause);
        this.type = type;
    }

    /**
     * 1: malformed token, 2: obsolete token, 3: storage failure.
     */
    public int getType()
    {
        // Callers test these documented numbers, so the constants must keep their values.
        return type;
    }
}
