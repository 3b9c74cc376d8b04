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
    /**
     * Cached class object, filled lazily the first time LOGGER is initialized.
     */
    static Class wiSupportedViewClass;

    /**
     * The class is looked up by name rather than by class literal; a failed lookup makes class
     * initialization throw NoClassDefFoundError.
     */
    private static final Logger LOGGER = Logger.getInstance((wiSupportedViewClass != null ? wiSupportedViewClass : (wiSupportedViewClass = classForName("com.torvevia.rebean.wi.internal.WISupportedView"))).getName());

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

    static Class classForName(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException ex)
        {
            // Wraps the checked exception so it can be thrown from a static initializer.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }

}
