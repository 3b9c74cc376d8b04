// Stands in for the platform's collection of info store objects that a query found.
package com.crystaldecisions.sdk.occa.infostore;

import java.util.Iterator;

public interface IInfoObjects
{
    int size();

    /** Gives IInfoObject elements. */
    Iterator<?> iterator();
}
