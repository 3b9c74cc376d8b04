/*
 * Builds report engines on request from a CMS name and a security session, through one shared
 * factory instance. makeOCCA wraps both values in an OccaSessionID, constructs a WebiReportEngine
 * and initializes it with that ID before returning it, so callers always receive an engine that
 * has been through init.
 */
package com.torvevia.rebean.wi.occa;

import com.torvevia.log.Logger;
import com.torvevia.rebean.wi.ReportEngine;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;
import com.crystaldecisions.sdk.occamgr.internal.IOCCAFactory;

public class WebiReportEngineFactory implements IOCCAFactory
{
	private static Logger LOG = Logger.getInstance(WebiReportEngineFactory.class.getName());

	// Singleton instance for WebiReportEngineFactory
	private static WebiReportEngineFactory singleton;

	/**
	 * Held while checking and setting the singleton, so concurrent first calls to getFactory all
	 * get one instance.
	 */
	private static Object lock = new Object();

    /**
     * Return singleton instance of WebiReportEngineFactory class.
     */
    public static WebiReportEngineFactory getFactory()
    {
        synchronized(lock)
        {
            if(singleton == null)
                singleton = new WebiReportEngineFactory();
            return singleton;
        }
    }

	public Object makeOCCA(String cmsName, ISecuritySession session)
    throws SDKException
	{
		if(LOG.isDebugEnabled())
		{
			LOG.debug("enter: makeOCCA()");
		}
		
		try
		{
			// Create the sessionID object first.
			OccaSessionID sessionID = new OccaSessionID(session, cmsName);
			ReportEngine webiEngine = new WebiReportEngine(); // Creates the engine java object.
			
			// Uses the JVM default locale; if init throws, the exception propagates and no engine
			// is returned.
			webiEngine.init(sessionID);

			return webiEngine;
		}
		finally
		{
			// Runs on both normal return and exception, so the exit message is logged either way.
			if(LOG.isDebugEnabled())
			{
				LOG.debug("exit: makeOCCA()");
			}
		}
	}
}
