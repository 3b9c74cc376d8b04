/*
 * Tracks whether change display is active for one report and keeps that flag in step with the
 * document. The flag is loaded lazily: on first use, isActive triggers a document load with output
 * item 16, unless showChangesEx has already marked the info initialized. showChanges instead
 * pushes the new state outward by sending a command through the shared track data.
 */
package com.torvevia.wp.om.trackdata;

import com.torvevia.rebean.wi.TrackDataInfo;
import com.torvevia.wp.om.OMExceptionFactory;
import com.torvevia.wp.xml.XMLDPCommand;
import com.torvevia.wp.xml.XMLOutputMode;

import java.io.Serializable;

public class OMTrackDataInfo implements TrackDataInfo, Serializable
{
    private final String reportId;
    private final OMTrackData trackData;
    
    private boolean isActive;
    private boolean isInitialized;
    
    public OMTrackDataInfo(OMTrackData tdc, String rId)
    {
    	// Both arguments are required: a null track data, or a null or empty report id, fails at
    	// construction.
    	if ( tdc == null )
    		throw (RuntimeException) OMExceptionFactory.ARGUMENT_NULL.create(null, "OMTrackData tdc", null, null).fillInStackTrace(); 
    	if ( rId == null || rId.length() == 0 )
    		throw (RuntimeException) OMExceptionFactory.ILLEGAL_ARGUMENT.create(null, "String rId", rId, null).fillInStackTrace();
    	
        this.trackData = tdc;
        this.reportId = rId;
        this.isInitialized = false;
    }

    /**
     * @see com.torvevia.rebean.wi.TrackDataInfo#isActive()
     */
    public boolean isActive()
    {
        if (!this.isInitialized)
            this.initializeTrackDataInfo();
        return this.isActive;
    }

    /**
     * @see com.torvevia.rebean.wi.TrackDataInfo#showChanges(boolean)
     */
    public void showChanges(boolean isActive)
    {
        // The field is updated before the command is built. The command carries the track data's
        // reports state, not only this info's flag.
        this.isActive = isActive;
        
        // 16 = track data info command / output type
        XMLDPCommand command = new XMLDPCommand (16);
        XMLOutputMode mode = new XMLOutputMode();
        mode.addItem (16, null);
        command.setMode(mode);
        command.setTdcDisplayChanges(trackData.getReportsState());
        processCommand( new XMLDPCommand[] {command} );
    }
    
    
    /*******************************************************************************************************
     * Class Internal Methods
     ******************************************************************************************************/
    private void processCommand( XMLDPCommand[] commands ) 
    {
    	this.trackData.processCommand(commands);
    }
    void showChangesEx(boolean isActive)
    {
        // Sets the flag without sending a command and marks the info initialized, so a later
        // isActive does not reload the document.
        this.isActive = isActive;
        this.isInitialized = true;
    }
    /*******************************************************************************************************
     * Class Private Methods
     ******************************************************************************************************/
    private void initializeTrackDataInfo()
    {
		XMLOutputMode xmlMode = new XMLOutputMode ();
		xmlMode.addItem(16, null);
		// The info counts as initialized after the load whatever the load did to isActive, so
		// later calls skip the load.
		this.trackData.getCadenzaDocument().load(xmlMode, true);
        this.isInitialized = true;
    }
}
