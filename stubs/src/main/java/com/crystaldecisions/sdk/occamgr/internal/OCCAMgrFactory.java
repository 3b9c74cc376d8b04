// Stands in for the platform's access point to its manager of service object factories.
package com.crystaldecisions.sdk.occamgr.internal;

public final class OCCAMgrFactory
{
    private static final OCCAMgr s_occaMgr = new OCCAMgr();

    private OCCAMgrFactory()
    {
    }

    public static OCCAMgr getOCCAMgr()
    {
        return s_occaMgr;
    }
}
