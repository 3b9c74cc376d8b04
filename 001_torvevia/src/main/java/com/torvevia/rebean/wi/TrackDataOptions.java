package com.torvevia.rebean.wi;

/**
 * How each kind of changed data is shown
 */
public interface TrackDataOptions
{
    public TrackDataOption getInsertedOption();

    public TrackDataOption getDeletedOption();

    public TrackDataOption getUpdatedOption();

    /**
     * Only the increased and decreased options are numeric and carry a threshold.
     */
    public TrackNumericDataOption getIncreasedOption();

    public TrackNumericDataOption getDecreasedOption();
}
