/*
 * Bundles the five per-event options for track data. Added, removed and changed are plain options,
 * while increasing and decreasing are numeric options that also carry a threshold. All five are
 * created once in the constructor and never replaced, so each getter returns the same instance on
 * every call and settings changed through it stay here.
 */
package com.torvevia.wp.om.trackdata;

import com.torvevia.rebean.wi.TrackDataOption;
import com.torvevia.rebean.wi.TrackDataOptions;
import com.torvevia.rebean.wi.TrackNumericDataOption;

import java.io.Serializable;

public class OMTrackDataOptions implements TrackDataOptions, Serializable
{
    
    private OMTrackDataOption optInserted;
    private OMTrackDataOption optDeleted;
    private OMTrackDataOption optUpdated;
    
    private OMTrackNumericDataOption optIncreased;
    private OMTrackNumericDataOption optDecreased;
    
    public OMTrackDataOptions()
    {
        // The names passed here are the event types that the handler's setEvent accepts and that
        // OMTrackDataOption maps to XML section names.
        this.optDeleted = new OMTrackDataOption("removed");
        this.optIncreased = new OMTrackNumericDataOption("increasing");
        this.optDecreased = new OMTrackNumericDataOption("decreasing");
        this.optInserted = new OMTrackDataOption("added");
        this.optUpdated = new OMTrackDataOption("changed");
    }

    /**
     * @see com.torvevia.rebean.wi.TrackDataOptions#getInsertedOption()
     */
    public TrackDataOption getInsertedOption()
    {
        return this.optInserted;
    }

    /**
     * @see com.torvevia.rebean.wi.TrackDataOptions#getDeletedOption()
     */
    public TrackDataOption getDeletedOption()
    {
        return this.optDeleted;
    }

    /**
     * @see com.torvevia.rebean.wi.TrackDataOptions#getUpdatedOption()
     */
    public TrackDataOption getUpdatedOption()
    {
        return this.optUpdated;
    }

    /**
     * @see com.torvevia.rebean.wi.TrackDataOptions#getIncreasedOption()
     */
    public TrackNumericDataOption getIncreasedOption()
    {
        return this.optIncreased;
    }

    /**
     * @see com.torvevia.rebean.wi.TrackDataOptions#getDecreasedOption()
     */
    public TrackNumericDataOption getDecreasedOption()
    {
        return this.optDecreased;
    }
}
