/*
 * Base for server connections. The constructor passes the user, HTTP parameters and security flag
 * unchanged to CPIConnection, and subclasses must supply a session ID string and an OMSession.
 */
package com.torvevia.rebean.wi.internal;

import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.cpi.CPIHttpParameters;
import com.torvevia.wp.cpi.CPIUser;
import com.torvevia.wp.om.OMSession;

public abstract class AbstractRebeanConnection extends CPIConnection
{
	/**
	 * Instantiates a AbstractRebeanConnection.
	 * 
	 * @param user
	 * @param parameters
	 * @param useSecurity
	 */
	public AbstractRebeanConnection(
		CPIUser user, 
		CPIHttpParameters parameters, 
		boolean useSecurity)
	{
		super(user, parameters, useSecurity);
	}
	
	public abstract String getCDZSessionID();
	public abstract OMSession getOMSession();

}
