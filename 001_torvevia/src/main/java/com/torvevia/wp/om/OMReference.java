/*
 * Abstract base for references tied to an OMDocument. Subclasses supply getDocument and error
 * display, and getI18n and getSession read through that document on every call, so getDocument
 * must return non-null whenever they are used. The class also carries public XML session, security
 * manager and object-format handles, plus a timeout and a recorded user.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.cpi.CPIReference;
import com.torvevia.wp.xml.XMLError;
import com.torvevia.wp.xml.XMLSession;

public abstract class OMReference extends CPIReference
{
    public XMLSession        _XMLSession = null;
    public OMSecurityManager _OMSecurityManager = null;
    public OMObjectFormats   _OMObjectFormats = null;

    // timeout, -1 when not set
    private  int timeout  = -1;
    
    // recorded webi user
    private  String webiUser  = null;
    
    protected OMReference()
    {
    }

    /**
     * Abstract method to be implemented by subclasses.
     *
     * @param xmlError
     */
    public abstract void displayError(XMLError xmlError);

    public abstract void displayError(XMLError xmlError, boolean ignoreChildErrors);

    public boolean isStandAlone()
    {
        return false;
    }

    public OMI18n getI18n()
    {
    	return getDocument().getI18n();
    }

    public abstract OMDocument getDocument();


    public OMSession getSession()
    {
    	return getDocument().getSession();
    }

    public void setTimeout(int timeout)
    {
    	this.timeout=timeout;
    }
    /*
     * Set the recorded webi user
     */
    public void setwebiuser(String theuser)
    {
    	this.webiUser=theuser;
    }
    
    /*
     * Get the recorded webi user
     */
    public String getwebiuser()
    {
    	return webiUser;
    }

    public int getTimeout()
    {
    	return timeout;
    }

    /**
     * Releases superclass resources first and then drops the handles, freeing the object formats
     * before their reference is cleared; a null formats handle is skipped.
     */
    public void free()
    {
        super.free();
        _XMLSession = null;
        _OMSecurityManager = null;
        if( _OMObjectFormats != null )
        {
            _OMObjectFormats.free();
        }
        _OMObjectFormats = null;
    }
}
