/*
 * Controls how a document tracks data changes: whether tracking is active, the reference set from
 * the current data and its date (raw or formatted), the update mode, the display options, an
 * update, and showing changes.
 */
package com.torvevia.rebean.wi;

import java.util.Date;

/**
 * The track changes state of a document
 */
public interface TrackData
{
    public boolean isActive();

    public void setCurrentAsReference();

    public ReferenceUpdateMode getTrackDataMode();

    public void setTrackDataMode(ReferenceUpdateMode updateMode);

    public Date getReferenceDate();

    public String getFormattedReferenceDate();

    public TrackDataOptions getTrackDataOptions();

    public void update();

    public void showChanges(boolean showChanges);
}
