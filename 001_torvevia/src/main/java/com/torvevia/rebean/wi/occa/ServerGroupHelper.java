package com.torvevia.rebean.wi.occa;

import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.rebean.wi.REException;
import com.torvevia.wp.om.OMSession;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;
import com.crystaldecisions.sdk.occamgr.internal.OCCAMgrFactory;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.util.Iterator;

/**
 * Retrieves server group information from OCCA.
 */

public class ServerGroupHelper
{
    /**
     * Gets information necessary to construct a server group.
     * 
     * @param        id the id of the object to retrieve in OCCA
     * @param        sessionID the session id to retrieve the group with
     * @param        rmsSession the RMS session
     * @param        schedule <code>true</code> to retrieve the values from the schedule info, <code>false</code> to
     *               retrieve them from the object itself
     * @return       
     *                an array containing the machine and machine choice values, or zeros if none were found
     * @exception        
     *                REException if an error occurs
     */

    public static int[] getServerGroupInfo(int id, Object sessionID, OMSession rmsSession, boolean schedule) throws REException
    {
        int retVal[] = new int[2];
        // A non-positive id returns {0, 0} without querying the server.
        if(id <= 0)
        {
            retVal[0] = 0;
            retVal[1] = 0;
        }
        else
        {
            try
            {
                // The session id must be an OccaSessionID; any other type throws
                // ClassCastException.
                ISecuritySession securitySession = ((OccaSessionID)sessionID).getSecuritySession();
                IInfoStore infoCenter = (IInfoStore)OCCAMgrFactory.getOCCAMgr().getOCCAFactory("InfoStore").makeOCCA("", securitySession);
                IInfoObjects foundObjects = null;
                String queryString = null;
                if(schedule)
                {
                    // The schedule query selects only the schedule info, and the machine values
                    // are read from inside it.
                    queryString = (new StringBuffer()).append("SELECT SI_SCHEDULEINFO from CI_INFOOBJECTS, CI_APPOBJECTS WHERE SI_ID=").append(id).toString();
                }
                else
                {
                    queryString = (new StringBuffer()).append("SELECT SI_MACHINE, SI_MACHINECHOICE from CI_INFOOBJECTS, CI_APPOBJECTS WHERE SI_ID=").append(id).toString();
                }
                foundObjects = infoCenter.query(queryString);
                int machine = 0;
                int machineChoice = 0;
                // Only the first matching object is used; no match leaves both values at zero.
                if(foundObjects.size() != 0)
                {
                    Iterator iter = foundObjects.iterator();
                    IInfoObject objRetrieved = (IInfoObject)iter.next();
                    IProperties props = null;
                    if(schedule)
                        props = objRetrieved.getSchedulingInfo().properties();
                    else
                        props = objRetrieved.properties();
                    machine = getInt(props, CePropertyID.SI_MACHINE);
                    machineChoice = getInt(props, CePropertyID.SI_MACHINECHOICE);
                }
                retVal[0] = machine;
                retVal[1] = machineChoice;
            }
            catch(SDKException sdke)
            {
                // SDK errors are wrapped as a session initialisation failure and rethrown
                // unchecked.
                throw (RuntimeException)REExceptionFactory.SESSION_INIT_FAIL.create(rmsSession.getResources(), sdke).fillInStackTrace();
            }
        }
        return retVal;
    }

    /**
     * Returns in an integer contained in the property with the provided id.
     * 
     * @param         props
     *                the properties containing the integer
     * @param         id
     *                the property id to retrieve from the properties
     * @return        
     *                 the integer contained in a property with the provided id, 0 if no integer exists
     */

    private static int getInt(IProperties props, Integer id)
    {
        Object propertyID = props.getProperty(id);
        if(null != propertyID)
        {
            IProperty property = (IProperty)propertyID;
            // Assumes the property value is an Integer; any other type throws ClassCastException.
            return ((Integer)property.getValue()).intValue();
        }
        else
        {
            return 0;
        }
    }

}
