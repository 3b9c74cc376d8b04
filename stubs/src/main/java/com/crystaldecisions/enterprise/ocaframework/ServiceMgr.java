// Stands in for the service framework's service manager: hands out managed services in process.
package com.crystaldecisions.enterprise.ocaframework;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * getManagedService makes the caller's helper, asks it for the service, narrows the answer and
 * hands it back as a managed service. Helpers that do not find the service themselves (those that
 * keep AbstractStubHelper.getService) get the object registered under the service name with
 * registerService: that is where a report server stand-in is plugged in, for example
 * registerService("CDZHome", home) with a home implementing CDZHome.
 */
public class ServiceMgr
{
    /** The server name used when a spec names none. */
    public static final String DEFAULT_SERVER = "stubserver";

    private final Map<String, com.crystaldecisions.thirdparty.org.omg.CORBA.Object> m_services = new HashMap<>();
    /** Every server name that a service was asked from; getServerCount counts them. */
    private final Set<String> m_servers = new LinkedHashSet<>();

    ServiceMgr()
    {
    }

    /** Registers (or with null removes) the object that serves the given service name. */
    public synchronized void registerService(String serviceName, com.crystaldecisions.thirdparty.org.omg.CORBA.Object service)
    {
        if (service == null)
            m_services.remove(serviceName);
        else
            m_services.put(serviceName, service);
    }

    synchronized com.crystaldecisions.thirdparty.org.omg.CORBA.Object lookupService(String serviceName)
    {
        return m_services.get(serviceName);
    }

    /** The client id, user and token are passed to the helper and not checked here. */
    public IManagedService getManagedService(String clientId, String serviceName, ServerSpec spec, String userURI, String token,
            IManagedService.IHelperFactory helperFactory) throws OCAFrameworkException
    {
        String name = spec.getName();
        synchronized (this)
        {
            if (name == null || name.length() == 0)
                name = m_servers.isEmpty() ? DEFAULT_SERVER : m_servers.iterator().next();
            m_servers.add(name);
        }
        ServerSpec server = spec.resolve(name);
        IManagedService.IStubHelper helper = helperFactory.makeHelper();
        Object stub = helper.narrow(helper.getService(serviceName, server, userURI, token));
        if (stub == null)
            throw new OCAFrameworkException.ServiceConnection(serviceName, spec.getAPS(), userURI, null);
        return new ManagedService(server, stub);
    }

    public synchronized int getServerCount(ServerSpec spec, boolean refresh)
    {
        return m_servers.size();
    }

    private static final class ManagedService implements IManagedService
    {
        private final ServerSpec m_server;
        private final Object m_stub;

        ManagedService(ServerSpec server, Object stub)
        {
            m_server = server;
            m_stub = stub;
        }

        public ServerSpec getSvr()
        {
            return m_server;
        }

        public Object getStub()
        {
            return m_stub;
        }
    }
}
