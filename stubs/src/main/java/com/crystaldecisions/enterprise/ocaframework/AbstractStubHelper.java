// Stands in for the service framework's base stub helper: finds a service's object, leaving narrowing to subclasses.
package com.crystaldecisions.enterprise.ocaframework;

public abstract class AbstractStubHelper implements IManagedService.IStubHelper
{
    /**
     * Gives the object registered under the service name with ServiceMgr.registerService (the one
     * place where a report server stand-in is plugged in).
     */
    public com.crystaldecisions.thirdparty.org.omg.CORBA.Object getService(String serviceName, ServerSpec spec, String userURI, String token)
            throws OCAFrameworkException
    {
        com.crystaldecisions.thirdparty.org.omg.CORBA.Object service = ServiceMgrFactory.getServiceMgr().lookupService(serviceName);
        if (service == null)
            throw new OCAFrameworkException.ServiceConnection(serviceName, spec.getAPS(), userURI, null);
        return service;
    }

    /** Unchecked exceptions are the ORB's system exceptions, which a new stub might overcome. */
    public boolean isRecoverable(Throwable t)
    {
        return t instanceof RuntimeException;
    }
}
