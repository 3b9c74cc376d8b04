// Stands in for the platform's manager of service object factories: knows only an empty info store.
package com.crystaldecisions.sdk.occamgr.internal;

import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;

import java.util.Collections;
import java.util.Iterator;

public class OCCAMgr
{
    /** The info store holds no objects: every query finds nothing. */
    private static final IInfoObjects NO_OBJECTS = new IInfoObjects()
    {
        public int size()
        {
            return 0;
        }

        public Iterator<?> iterator()
        {
            return Collections.emptyIterator();
        }
    };

    private static final IOCCAFactory INFO_STORE_FACTORY = new IOCCAFactory()
    {
        public Object makeOCCA(String cmsName, ISecuritySession session)
        {
            return (IInfoStore) query -> NO_OBJECTS;
        }
    };

    OCCAMgr()
    {
    }

    /** Only "InfoStore" is known. */
    public IOCCAFactory getOCCAFactory(String name)
    {
        if ("InfoStore".equals(name))
            return INFO_STORE_FACTORY;
        throw new IllegalArgumentException("no factory " + name);
    }
}
