// Stands in for the service framework's managed service: a server's narrowed stub, and the helper interfaces callers supply.
package com.crystaldecisions.enterprise.ocaframework;

public interface IManagedService
{
    /** The server the service was obtained from. */
    ServerSpec getSvr();

    /** The narrowed object that client proxies forward to. */
    Object getStub();

    interface IHelperFactory
    {
        IStubHelper makeHelper();
    }

    interface IStubHelper
    {
        com.crystaldecisions.thirdparty.org.omg.CORBA.Object getService(String serviceName, ServerSpec spec, String userURI, String token)
                throws OCAFrameworkException;

        Object narrow(com.crystaldecisions.thirdparty.org.omg.CORBA.Object obj);

        void release(Object stub);

        boolean isStateful();

        boolean isRecoverable(Throwable t);
    }
}
