package com.torvevia.rebean.internal.util.storage;

import java.io.Serializable;

/**
 * Keeps serialisable objects under storage tokens, so that they can be restored later, possibly
 * by another engine.
 */
public interface IStorageManager extends Serializable
{
    /**
     * Stores a serialised copy of the object (serialised on the calling thread) and returns the
     * new token that retrieves it.
     */
    public String persistObject(Serializable object) throws InternalStorageException;

    /**
     * Restores the object stored under the token.
     */
    public Object retrieveObject(String token) throws InternalStorageException;

    /**
     * True when the token is well formed and its object is still stored.
     */
    public boolean isStorageTokenValid(String token);

    /**
     * Deletes the object stored under the token; an unknown or malformed token is ignored.
     */
    public void remove(String token);

    /**
     * Releases what this manager holds when its engine closes.
     */
    public void release();

    /**
     * How many storage tokens a caller may keep on its stack for one document.
     */
    public int getStorageTokenMaxStackSize();
}
