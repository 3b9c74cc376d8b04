package com.torvevia.rebean.wi.internal;

import com.torvevia.log.Logger;
import com.torvevia.rebean.wi.OutputFormatType;
import com.torvevia.rebean.wi.SupportedView;
import com.torvevia.rebean.wi.ViewModeType;

/**
 * Specifies an supported view which disclose use case of output format
 * versus viewmode.
 */
final class WISupportedView implements SupportedView
{
    private static final Logger LOGGER = Logger.getInstance(WISupportedView.class.getName());

    /** The output format type */
    private final OutputFormatType outputFormat;

    /** The view mode type */
    private final ViewModeType viewMode;

    /**
     * Constructor
     *
     */
    WISupportedView(OutputFormatType outputFormat, ViewModeType viewMode)
    {
        // The guard avoids building the message string when debug logging is off.
        if (LOGGER.isDebugEnabled())
            LOGGER.debug(new StringBuffer().append("calling WISupportedView() outputFormat=").append(outputFormat).append(" viewMode=").append(viewMode).toString());

        // Null values are stored as given; isSupported would then throw NullPointerException on
        // such an entry.
        this.outputFormat = outputFormat;
        this.viewMode = viewMode;
    }

    /**
     * Output format type for report
     *
     * @return the right OutputFormatType
     */
    public OutputFormatType getOutputFormatType()
    {
        return outputFormat;
    }

    /**
     * View mode of a report
     *
     * @return ViewModeType
     */
    public ViewModeType getViewModeType()
    {
        return viewMode;
    }

}
