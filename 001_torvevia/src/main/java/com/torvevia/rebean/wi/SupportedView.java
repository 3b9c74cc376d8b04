package com.torvevia.rebean.wi;

/**
 * An output format that a view mode supports.
 */
public interface SupportedView
{
    public OutputFormatType getOutputFormatType();

    public ViewModeType getViewModeType();
}
