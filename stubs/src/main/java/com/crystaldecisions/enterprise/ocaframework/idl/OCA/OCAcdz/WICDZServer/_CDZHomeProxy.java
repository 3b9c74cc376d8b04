// Stands in for the service framework's generated client proxy of a report server home: forwards every call.
package com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer;

import com.crystaldecisions.enterprise.ocaframework.IManagedService;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.ASFTypes.UTF8StringHolder;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.oca_abuse;
import com.crystaldecisions.thirdparty.org.omg.CORBA.StringHolder;

import java.util.Map;

/**
 * Forwards each call to the managed service's narrowed home object. The stand-in makes no retries,
 * so a retry policy is accepted and not used.
 */
public class _CDZHomeProxy implements CDZHomeOperations
{
    private final IManagedService m_service;

    public _CDZHomeProxy(IManagedService service)
    {
        m_service = service;
    }

    public _CDZHomeProxy(IManagedService service, Map<?, ?> retryPolicy)
    {
        this(service);
    }

    private CDZHomeOperations target()
    {
        return (CDZHomeOperations) m_service.getStub();
    }

    public WICDZ newCDZSession(StringHolder guid) throws oca_abuse
    {
        return target().newCDZSession(guid);
    }

    public WICDZ getCDZSession(String guid) throws oca_abuse
    {
        return target().getCDZSession(guid);
    }

    public void preloadCache(byte[] context, byte[] docSpec, byte[] cacheEntries, boolean flag, UTF8StringHolder xmlRep)
    {
        target().preloadCache(context, docSpec, cacheEntries, flag, xmlRep);
    }
}
