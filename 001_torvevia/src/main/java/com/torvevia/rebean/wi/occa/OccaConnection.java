/*
 * Opens and holds a connection to a WICDZ service on a report server for one OccaSessionID. The
 * main constructor resolves the server group through ServerGroupHelper, then doConnect either
 * reuses a proxy cached under the session's CDZ GUID in the static PROXY_CACHE, or asks the
 * service manager for a managed service. For that service a CDZStubHelper creates or reopens the
 * CDZ session through a CDZHome service and records the GUID and server in the session. When the
 * server name is empty, failed attempts are retried, first in the given group mode and then with
 * group mode 0. getProxy reconnects whenever the transient proxy is null, and close removes the
 * cached proxy.
 */
package com.torvevia.rebean.wi.occa;

import com.torvevia.log.Logger;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.rebean.wi.CommunicationException;
import com.torvevia.rebean.wi.internal.AbstractRebeanConnection;
import com.torvevia.wp.cpi.CPIUser;
import com.torvevia.wp.om.OMSession;
import com.crystaldecisions.enterprise.ocaframework.AbstractStubHelper;
import com.crystaldecisions.enterprise.ocaframework.IManagedService;
import com.crystaldecisions.enterprise.ocaframework.OCAFrameworkException;
import com.crystaldecisions.enterprise.ocaframework.ServerSpec;
import com.crystaldecisions.enterprise.ocaframework.ServiceMgrFactory;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.CDZHome;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.CDZHomeHelper;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.CDZHomeOperations;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.WICDZHelper;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer.WICDZOperations;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer._CDZHomeProxy;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAcdz.WICDZServer._WICDZProxy;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.oca_abuse;
import com.crystaldecisions.thirdparty.org.omg.CORBA.OBJECT_NOT_EXIST;
import com.crystaldecisions.thirdparty.org.omg.CORBA.StringHolder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class OccaConnection extends AbstractRebeanConnection implements Serializable
{
    /**
     * The Class is looked up through loadClass and kept in occaConnectionClass; that field has no
     * initializer, so the value stored here during static initialization is not reset when its
     * declaration is reached.
     */
    private static Logger s_logger = Logger.getInstance((OccaConnection.occaConnectionClass == null ? (occaConnectionClass = OccaConnection.loadClass("com.torvevia.rebean.wi.occa.OccaConnection")) : OccaConnection.occaConnectionClass).getName());
    /**
     * Transient, so it is null after deserialization; getProxy then runs doConnect again, which
     * looks in PROXY_CACHE first.
     */
    private transient WICDZOperations m_proxy = null;
    private transient IManagedService m_handler;
    /**
     * Shared by all connections in the JVM and keyed by CDZ GUID, so connections for the same
     * session share one proxy, and close on one of them removes the entry for all.
     */
    private static final ProxyCache PROXY_CACHE = new ProxyCache();
    private OccaSessionID m_occaSession = null;
    /**
     * Reaches both generated proxies through RETRY_POLICY as the NUM_OF_RETRIES entry.
     */
    private static final int RETRY_LIMIT = 10;
    /**
     * Each fallback loop makes up to serverCount * RETRY_FACTOR attempts, e.g. 3 servers give up
     * to 6 attempts.
     */
    private static final int RETRY_FACTOR = 2;
    private static final Map RETRY_POLICY;
    /**
     * One shared factory for the CDZHome service; it always hands out the same HomeStubHelper.
     */
    private static final IManagedService.IHelperFactory s_homeHelperFactory = new HomeHelperFactory();

    static 
    {
        // Single-entry map read by _WICDZProxy and _CDZHomeProxy.
        RETRY_POLICY = new HashMap(1);
        RETRY_POLICY.put("NUM_OF_RETRIES", new Integer(RETRY_LIMIT));
    }

    /**
     * Supplies the resources used to build the exceptions thrown from doConnect, and is what
     * getOMSession returns.
     */
    private OMSession _i18n;

    public OccaConnection (OccaSessionID occaSession, OMSession omSession) throws CommunicationException
    {
        // Group -1 and onlyWI false are passed on, leaving the choice of group and mode to
        // ServerGroupHelper.
        this(occaSession, -1, omSession, false);
    }

    public OccaConnection(OccaSessionID occaSession, int serverGroup, OMSession omSession, boolean onlyWI) throws CommunicationException
    {
        // The base user is built from the session's CDZ session ID and logon token.
        super(new CPIUser(occaSession.getCDZSessionID(), occaSession.getLogonToken()), null, false);
        // The connection keeps the clone; CDZStubHelper.getService later writes the new CDZ GUID
        // and server name into this object.
        this.m_occaSession = (OccaSessionID)occaSession.clone();
        this._i18n = omSession;

        // ServerGroupHelper turns the requested group, -1 from the short constructor, into the
        // group and mode put into the ServerSpec.
        int[] groupInfo = ServerGroupHelper.getServerGroupInfo(serverGroup, this.m_occaSession, omSession.getSession(), onlyWI);
        
        // element 0 is the server group, element 1 the group mode
        doConnect(groupInfo[0], groupInfo[1]);
    }

    /**
     * Creates a connection for an existing user without connecting to a server.
     */
    public OccaConnection (CPIUser user, OMSession omSession) throws CommunicationException
    {
        // m_occaSession stays null on this path, and hashCode then falls back to the superclass
        // value.
        super(user, null, false);
        this._i18n = omSession;
    }
    
    public String getServerName() 
    {
        // A proxy taken from PROXY_CACHE leaves m_handler null, and so does deserialization; the
        // server recorded in the session is returned then.
        return this.m_handler != null ? this.m_handler.getSvr().getName() : this.m_occaSession.getServer();
    }    
    
	/**
	 * Returns at once if a proxy is held. Otherwise it reuses the proxy cached for the session's
	 * GUID, or builds a new managed service, retrying only when the server name was empty, and
	 * caches the new proxy. Any OCAFrameworkException caught here is rethrown as a
	 * RuntimeException built by REExceptionFactory.
	 */
	private void doConnect(int group, int groupMode) throws CommunicationException
    {
        // Becomes 1 once any attempt fails with errCode 28674; it only decides which
        // REExceptionFactory entry is thrown at the end.
        int errorCode = 0;
        try
        {
            if (this.m_proxy == null)
            {

                String guid = this.m_occaSession.getCdzGUID();

                // A session without a GUID has no CDZ session yet, so there is nothing to look up
                // in the cache.
                if (guid != null)
                {
                    WICDZOperations proxy = PROXY_CACHE.getProxy(guid);

                    if (proxy != null)
                    {
                        this.m_proxy = proxy;
                        // A cached proxy is used as it is, without a new managed service, so
                        // m_handler is not set on this path.
                        return;
                    }
                }
                if (s_logger.isDebugEnabled())
                    s_logger.debug("doConnect entity:" + this.m_occaSession);

                String serverName = this.m_occaSession.getServer();
                // An empty or null server name lets the service manager pick a server; only in
                // that case are the retries below tried.
                boolean autoSpecified = serverName == null || serverName.length() == 0;
                ServerSpec spec = new ServerSpec(serverName, "webiserver", this.m_occaSession.getAPSName(), this.m_occaSession.getClusterName(), autoSpecified);
                spec.setGroup(group);
                spec.setGroupMode(groupMode);
                try
                {
                    // Each helper is a new CDZStubHelper, an inner class, so its getService reads
                    // and updates this connection's m_occaSession.
                    this.m_handler = ServiceMgrFactory.getServiceMgr().getManagedService("NEW_ID", "WICDZ", spec, this.m_occaSession.getUserURI(), this.m_occaSession.getLogonToken(), new IManagedService.IHelperFactory()
                    {
                        public IManagedService.IStubHelper makeHelper()
                        {
                            return new CDZStubHelper();
                        }
                    });
                }
                catch (RetryException retryException)
                {
                    // RetryException wraps an oca_abuse raised by the CDZHome calls in
                    // CDZStubHelper.getService.
                    if (s_logger.isDebugEnabled())
                        s_logger.debug("Failed to get service from web intelligence server", retryException.getSource());
                    if (retryException.m_source.errCode == 28674)
                    {
                        errorCode = 1;
                    }
                    // With a named server there is no retry; m_handler stays null and the
                    // ServiceConnection exception below is thrown.
                    if (autoSpecified)
                    {
                        // The name is cleared before counting and again after each attempt, so
                        // every retry runs with an empty server name in spec.
                        spec.setName("");
                        int serverCount = ServiceMgrFactory.getServiceMgr().getServerCount(spec, false);
                        // With one server or none the first failure stands and no loop runs; 2
                        // servers allow up to 4 more attempts.
                        if (serverCount > 1)
                        {
                            for (int i = 0; i < serverCount * RETRY_FACTOR; i++)
                            {
                                try
                                {
                                    if (s_logger.isInfoEnabled())
                                        s_logger.info("retrying");
                                    this.m_handler = ServiceMgrFactory.getServiceMgr().getManagedService("NEW_ID", "WICDZ", spec, this.m_occaSession.getUserURI(), this.m_occaSession.getLogonToken(), new IManagedService.IHelperFactory()
                                    {
                                        public IManagedService.IStubHelper makeHelper()
                                        {
                                            return new CDZStubHelper();
                                        }
                                    });
                                    // The first success ends the loop; m_handler is then non-null
                                    // and the group-mode fallback below is skipped.
                                    break;
                                }
                                catch (RetryException retryException1)
                                {
                                    if (s_logger.isDebugEnabled())
                                        s_logger.debug("Failed to get service from web intelligence server", retryException1.getSource());
                                    if (retryException1.m_source.errCode == 28674)
                                    {
                                        errorCode = 1;
                                    }
                                }
                                spec.setName("");
                            }
                        }

                        // Second phase: only when every retry failed and the group mode was 1, the
                        // same retry loop runs again with group mode 0.
                        if (this.m_handler == null && groupMode == 1)
                        {
                            spec.setGroupMode(0);
                            spec.setName("");
                            serverCount = ServiceMgrFactory.getServiceMgr().getServerCount(spec, false);
                            if (serverCount > 1)
                            {
                                for (int i = 0; i < serverCount * RETRY_FACTOR; i++)
                                {
                                    try
                                    {
                                        if (s_logger.isInfoEnabled())
                                            s_logger.info("retrying with group mode set to not specified");
                                        this.m_handler = ServiceMgrFactory.getServiceMgr().getManagedService("NEW_ID", "WICDZ", spec, this.m_occaSession.getUserURI(), this.m_occaSession.getLogonToken(), new IManagedService.IHelperFactory()
                                        {
                                            public IManagedService.IStubHelper makeHelper()
                                            {
                                                return new CDZStubHelper();
                                            }
                                        });
                                        break;
                                    }
                                    catch (RetryException retryException1)
                                    {
                                        if (s_logger.isDebugEnabled())
                                            s_logger.debug("Failed to get service from web intelligence server", retryException1.getSource());
                                        if (retryException1.m_source.errCode == 28674)
                                        {
                                            errorCode = 1;
                                        }
                                    }
                                    spec.setName("");
                                }
                            }
                        }
                    }
                }
                // m_handler is null here only when no attempt succeeded.
                if (this.m_handler != null)
                {
                    this.m_proxy = new _WICDZProxy(this.m_handler, RETRY_POLICY);
                    // getCdzGUID is read after getService has run, so for a new session it returns
                    // the GUID just assigned there.
                    PROXY_CACHE.add(this.m_occaSession.getCdzGUID(), this.m_proxy, true);
                }
                else
                {
                    // Raised when no attempt produced a managed service.
                    throw new OCAFrameworkException.ServiceConnection("WICDZ", spec.getAPS(), this.m_occaSession.getUserURI(), null);
                }
            }
        }
        catch (OCAFrameworkException theException)
        {
            // A failure with errCode 28674 on any attempt selects MAX_SIMULTANEOUS_CONNECTIONS,
            // any other failure SESSION_INIT_FAIL; both take their resources from the OMSession
            // given to the constructor.
            if ( errorCode != 0 )
            {
                throw (RuntimeException) (com.torvevia.rebean.util.REExceptionFactory.MAX_SIMULTANEOUS_CONNECTIONS.create(
                    this._i18n.getSession().getResources(), theException)).fillInStackTrace();
            }
            else
            {
                throw (RuntimeException) (com.torvevia.rebean.util.REExceptionFactory.SESSION_INIT_FAIL.create(
                    this._i18n.getSession().getResources(),	theException)).fillInStackTrace();
            }
        }
    }

    public OMSession getOMSession()
    {
        return this._i18n;
    }
    
    public WICDZOperations getProxy()
    {
        // Group 0 and mode 0 only matter when no proxy is held, e.g. after deserialization cleared
        // the transient proxy; otherwise doConnect returns at once.
        doConnect(0,0);
        return this.m_proxy;
    }

    /**
     * Get the guid identifying the CDZ session.
     * @return CDZ session guid
     */
    public String getCDZGuid()
    {
        return this.m_occaSession.getCdzGUID();
    }
    /**
     * Get the webi session token.
     * @return token.
     */
    public String getCDZSessionID()
    {
        return this.m_occaSession.getCDZSessionID();
    }

    /**
     * Provides a standard implementation of Object.equals.
     *
     * @param obj the Object to compare with
     * @return true/false
     */
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj instanceof OccaConnection)
        {
            // Equality rests only on the session IDs, not on the proxy or the server held.
            return ((OccaConnection)obj).m_occaSession.equals(m_occaSession);
        }
        return false;
    }

    /**
     * Provides a standard implementation of Object.hashCode.
     *
     * @return hashCode value
     */
    public int hashCode()
    {
        // Connections built from a CPIUser have no session, so they hash like the superclass.
        if (m_occaSession != null)
        {
            return m_occaSession.hashCode();
        }
        return super.hashCode();
    }

    /**
     * Closes the connection and drops its cached proxy.
     */
    public void close()
    {
        // After super.close the cache entry is removed; other connections with the same GUID keep
        // their own m_proxy reference, but a new connection will not find the proxy in the cache.
        super.close();
        String cdz = m_occaSession.getCdzGUID();
        if (cdz != null)
        {
            PROXY_CACHE.remove(cdz);
        }
    }

    /**
     * Unchecked, so it can leave getService, whose signature declares only OCAFrameworkException;
     * doConnect catches it and reads the oca_abuse error code.
     */
    private static class RetryException extends RuntimeException
    {
        private oca_abuse m_source;

        public RetryException(oca_abuse source)
        {
            m_source = source;
        }

        public oca_abuse getSource()
        {
            return m_source;
        }
    }

    /**
     * Stub helper for the CDZHome service that creates or reopens CDZ sessions; release frees the
     * home object.
     */
    private static class HomeStubHelper extends AbstractStubHelper
    {

        public Object narrow(com.crystaldecisions.thirdparty.org.omg.CORBA.Object corbaObject)
        {
            return CDZHomeHelper.narrow(corbaObject);
        }

        public void release(Object objToRelease)
        {
            ((CDZHome)objToRelease).free();
        }

        public boolean isStateful()
        {
            return true;
        }
    }

    private static class HomeHelperFactory implements IManagedService.IHelperFactory
    {

        /**
         * A single helper instance serves every CDZHome service lookup.
         */
        private static final IManagedService.IStubHelper s_homeStubHelper = new HomeStubHelper();


        public IManagedService.IStubHelper makeHelper()
        {
            return s_homeStubHelper;
        }

    }

    /**
     * Non-static, so getService reads and writes the enclosing connection's m_occaSession.
     */
    private class CDZStubHelper extends AbstractStubHelper
    {

        public Object narrow(com.crystaldecisions.thirdparty.org.omg.CORBA.Object corbaObject)
        {
            return WICDZHelper.narrow(corbaObject);
        }

        public com.crystaldecisions.thirdparty.org.omg.CORBA.Object getService(String serviceName, ServerSpec spec, String userURI, String token) throws OCAFrameworkException
        {
            // The home service is requested on the server named in spec with automatic choice off,
            // so the CDZ session is opened on that server.
            ServerSpec homeSpec = new ServerSpec(spec.getName(), spec.getKind(), spec.getAPS(), spec.getCluster(), false);

            IManagedService homeService = ServiceMgrFactory.getServiceMgr().getManagedService("NO_ID", "CDZHome", homeSpec, userURI, token, s_homeHelperFactory);

            CDZHomeOperations homeOps = new _CDZHomeProxy(homeService, RETRY_POLICY);

            try
            {
                Object proxy = null;
                // No GUID yet means a new CDZ session: the server fills guidHolder, and the GUID
                // and server name are stored for later lookups and for PROXY_CACHE.
                if (m_occaSession.getCdzGUID() == null)
                {
                    StringHolder guidHolder = new StringHolder();
                    proxy = homeOps.newCDZSession(guidHolder);
                    m_occaSession.setCdzGUID(guidHolder.value);
                    m_occaSession.setServer(spec.getName());
                }
                else
                {
                    // With a GUID, the existing CDZ session on the server is reopened instead of a
                    // new one being created.
                    proxy = homeOps.getCDZSession(m_occaSession.getCdzGUID());
                }
                return (com.crystaldecisions.thirdparty.org.omg.CORBA.Object)proxy;
            }
            catch (Exception ex)
            {
                // An oca_abuse becomes a RetryException so doConnect can retry and check its
                // errCode; any other failure is wrapped as a ServerError for the server named in
                // spec.
                if (ex instanceof oca_abuse)
                {
                    oca_abuse abuse = (oca_abuse)ex;
                    throw new RetryException(abuse);
                }
                throw new OCAFrameworkException.ServerError(spec.getName(), ex);
            }
        }

        public void release(Object arg0)
        {
        }

        public boolean isStateful()
        {
            return true;
        }

        /**
         * OBJECT_NOT_EXIST is never treated as recoverable, even when the base class would allow
         * it.
         */
        public boolean isRecoverable(Throwable t)
        {
            boolean recoverable = super.isRecoverable(t);
            if (recoverable && t instanceof OBJECT_NOT_EXIST)
            {
                recoverable = false;
            }
            return recoverable;
        }
    }

    /**
     * Filled in during s_logger's static initialization and reused once set.
     */
    static Class occaConnectionClass;

    /**
     * Loads the class represented by the name.
     *
     * @param name the class name
     * @return the loaded class
     */
    static Class loadClass(String name)
    {
        // A missing class is rethrown as NoClassDefFoundError with the ClassNotFoundException as
        // its cause.
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
    }
}
