package com.torvevia.rebean.wi;

/**
 * The track changes state of a report
 */
public interface TrackDataInfo
{
    public boolean isActive();

    public void showChanges(boolean showChanges);
}
