package com.torvevia.rebean.wi;

/**
 * The pairs of output format and view mode that the engine supports.
 */
public interface SupportedViews
{
    public int getCount();

    public SupportedView getItem(int index);

    public boolean isSupported(OutputFormatType outputFormatType, ViewModeType viewModeType);
}
