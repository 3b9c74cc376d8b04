package com.torvevia.rebean.wi.internal;

import com.torvevia.rebean.wi.REFactory;
import com.torvevia.rebean.wi.occa.OccaSessionID;
import com.torvevia.wp.om.OMSession;

/**
 * Provides the connections used by Rebean to talk to the server, and the
 * XML provider registered with the <code>REFactory</code>.
 */
public abstract class AbstractServerConnectionManager
{	
	/**
	 * The static instance of the manager
	 */
	private static AbstractServerConnectionManager instance;
	/**
	 * While true, setInstance leaves the current instance and the registered XML provider
	 * unchanged.
	 */
	private static boolean locked;
	
	/**
	 * Constructor.
	 */
	protected AbstractServerConnectionManager()
	{
	}
	/**
	 * @return The instance of the <code>ServerConnectionManager</code> in use.
	 */
	public static AbstractServerConnectionManager getInstance()
	{
		return instance;
	}
	
	/**
	 * Sets the instance of the <code>ServerConnectionManager</code> to use.
	 * Ignored while the manager is locked.
	 * @param newInstance The instance of the <code>ServerConnectionManager</code>
	 * to use.
	 */
	protected static void setInstance(AbstractServerConnectionManager newInstance)
	{
		// A locked manager silently ignores the call, so a later setInstance cannot replace a
		// locked-in instance.
		if (! locked)
		{
			instance = newInstance;
			// The factory's XML provider is switched together with the instance so the two stay
			// matched; a null newInstance fails here after instance was already set.
			REFactory.setXMLProvider(newInstance.getXMLProvider());
		}
	}
	/**
	 * Prevents further changes of the instance.
	 */
	public static void lock()
	{
		locked = true;
	}

	public static void unlock()
	{
		locked = false;
	}
	
	public static boolean isLocked()
	{
		return locked;
	}

	/**
	 * Creates a connection to the server.
	 * 
	 * @return The connection
	 */
	public abstract AbstractRebeanConnection createConnection(OccaSessionID sessionID, int poolType, OMSession omSession, boolean useAnonymousConnection);

	/**
	 * @return the RebeanXMLProvider
	 */
	protected abstract RebeanXMLProvider getXMLProvider();
}
