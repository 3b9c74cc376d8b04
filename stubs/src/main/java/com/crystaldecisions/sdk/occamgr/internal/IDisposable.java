// Stands in for the platform's interface of objects that their owner disposes of.
package com.crystaldecisions.sdk.occamgr.internal;

public interface IDisposable
{
    void dispose(boolean forceDispose);

    boolean isDisposed();

    /** Where the object comes when its owner disposes of several in order. */
    int getOrder();
}
