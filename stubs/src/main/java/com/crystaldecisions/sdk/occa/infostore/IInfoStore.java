// Stands in for the platform's info store, which answers queries on its objects.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IInfoStore
{
    IInfoObjects query(String query) throws SDKException;
}
