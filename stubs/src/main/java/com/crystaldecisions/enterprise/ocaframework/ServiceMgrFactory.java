// Stands in for the service framework's access point to the service manager.
package com.crystaldecisions.enterprise.ocaframework;

public final class ServiceMgrFactory
{
    private static final ServiceMgr s_serviceMgr = new ServiceMgr();

    private ServiceMgrFactory()
    {
    }

    public static ServiceMgr getServiceMgr()
    {
        return s_serviceMgr;
    }
}
