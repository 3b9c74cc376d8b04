package com.torvevia.rebean.wi;

/**
 * How one kind of changed data is shown
 */
public interface TrackDataOption
{
    public boolean isActive();

    public void showChanges(boolean showChanges);

    public Decoration getDecoration();
}
