package com.torvevia.rebean.wi.occa;

import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.wp.om.OMRes;
import com.crystaldecisions.enterprise.ocaframework.AbstractStubHelper;
import com.crystaldecisions.enterprise.ocaframework.IManagedService;
import com.crystaldecisions.enterprise.ocaframework.OCAFrameworkException;
import com.crystaldecisions.enterprise.ocaframework.ServerSpec;
import com.crystaldecisions.enterprise.ocaframework.ServiceMgrFactory;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.CDZHome;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.CDZHomeHelper;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.CDZHomeOperations;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer._CDZHomeProxy;
import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;

/**
 * Factory for getting the home proxy for the OCCA-based CDZ server.
 */

public final class OccaServerHomeProvider
{
    private final OMRes resources;

    private final ISecuritySession securitySession;

    /**
     * Construct a new provider with the provided session information.
     * <p>
     * The aps name, user uri and credentials can be acquired from an IOCCASession. See
     * &quot;Establishing Security Sessions&quot; in the programmer's guide.
     * 
     * @param session
     *            an active OCCA session
     * @param resources
     *            the resources used by the provider
     */

    public OccaServerHomeProvider(ISecuritySession session, OMRes resources)
    {
        securitySession = session;
        this.resources = resources;
    }

    /**
     * Returns a home proxy from OCCA for the provided server.
     * 
     * @param  serverName
     *            the name of the server as provided by OCA; an empty string refers to any server
     * @return the home proxy for the provided server
     * @throws OCAFrameworkException if the proxy cannot be acquired.
     */

    public CDZHomeOperations getHome(String serverName) throws OCAFrameworkException
    {
        // A null security session is checked only when assertions are enabled; otherwise the calls
        // below throw NullPointerException.
        assert securitySession != null;

        // A null server name becomes the empty string, which the contract treats as any server.
        ServerSpec server = new ServerSpec(Strings.emptyForNull(serverName), "webiserver", securitySession.getAPSName(), false);

        // The helper factory creates a HomeStubHelper, which tells the framework how to narrow,
        // free and treat the CDZHome stub.
        IManagedService service = ServiceMgrFactory.getServiceMgr().getManagedService("NEW_ID", /* clientId */
                "CDZHome", /* svcName */
                server, securitySession.getUserURI(), securitySession.getLogonToken(), new IManagedService.IHelperFactory()
                {

                    public IManagedService.IStubHelper makeHelper()
                    {
                        return new OccaServerHomeProvider.HomeStubHelper();
                    }
                }
        );
        // A null service becomes a ServiceConnection exception, so callers never receive a proxy
        // around a null service.
        if(service == null)
            throw new OCAFrameworkException.ServiceConnection("CDZHome", server.getAPS(), securitySession.getUserURI(), null);
        else
            return new _CDZHomeProxy(service);
    }

    /**
     * The helper factory.
     */

    private static class HomeStubHelper extends AbstractStubHelper
    {

        /**
         * @see com.crystaldecisions.enterprise.ocaframework.AbstractStubHelper#narrow(com.crystaldecisions.thirdparty.org.omg.CORBA.Object)
         */

        public Object narrow(com.crystaldecisions.thirdparty.org.omg.CORBA.Object proxy)
        {
            // Narrows the generic CORBA object to the CDZHome interface so it can be wrapped as a
            // home proxy.
            return CDZHomeHelper.narrow(proxy);
        }

        /**
         * @see com.crystaldecisions.enterprise.ocaframework.AbstractStubHelper#release(java.lang.Object)
         */

        public void release(Object aStub)
        {
            // The cast assumes the framework passes back only stubs produced by narrow above; any
            // other type throws ClassCastException.
            CDZHome stub = (CDZHome)aStub;
            stub.free();
        }

        /**
         * @see com.crystaldecisions.enterprise.ocaframework.AbstractStubHelper#isStateful()
         */

        public boolean isStateful()
        {
            // The stub is reported as stateful, so the framework handles it as a per-session stub
            // rather than a shared stateless one.
            return true;
        }
    }

}
