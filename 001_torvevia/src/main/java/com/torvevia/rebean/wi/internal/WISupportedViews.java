package com.torvevia.rebean.wi.internal;

import com.torvevia.log.Logger;
import com.torvevia.rebean.wi.OutputFormatType;
import com.torvevia.rebean.wi.SupportedView;
import com.torvevia.rebean.wi.SupportedViews;
import com.torvevia.rebean.wi.ViewModeType;

/**
 * Specifies an unordered collection of accessors for SupportedViews.
 */
public final class WISupportedViews implements SupportedViews
{
	/**
	 * SUPPORTED_VIEWS is initialized after LOGGER, so each WISupportedView it builds can log on
	 * creation.
	 */
	private static final Logger LOGGER = Logger.getInstance(WISupportedViews.class.getName());

	/* All supported views! */
	private static final SupportedView SUPPORTED_VIEWS[] =
	{
			// xlsdatacentric output:
			new WISupportedView(OutputFormatType.XLSDataCentric, ViewModeType.Document),
			new WISupportedView(OutputFormatType.XLSDataCentric, ViewModeType.Report),
			new WISupportedView(OutputFormatType.XLSDataCentric, ViewModeType.ReportPage),
			new WISupportedView(OutputFormatType.XLSDataCentric, ViewModeType.QuickReportPage),
			new WISupportedView(OutputFormatType.XLSDataCentric, ViewModeType.ReportPart),
			// xls output:
			new WISupportedView(OutputFormatType.XLS, ViewModeType.Document),
			new WISupportedView(OutputFormatType.XLS, ViewModeType.Report),
			new WISupportedView(OutputFormatType.XLS, ViewModeType.ReportPage),
			new WISupportedView(OutputFormatType.XLS, ViewModeType.QuickReportPage),
			new WISupportedView(OutputFormatType.XLS, ViewModeType.ReportPart),
			// PDF output:
			new WISupportedView(OutputFormatType.PDF, ViewModeType.Document),
			new WISupportedView(OutputFormatType.PDF, ViewModeType.Report),
			new WISupportedView(OutputFormatType.PDF, ViewModeType.ReportPage),
			new WISupportedView(OutputFormatType.PDF, ViewModeType.QuickReportPage),
			new WISupportedView(OutputFormatType.PDF, ViewModeType.ReportPart),
			// CSV output:
			new WISupportedView(OutputFormatType.CSV, ViewModeType.DataProvider),
			new WISupportedView(OutputFormatType.CSV, ViewModeType.DataProviders),
			// XML output:
			new WISupportedView(OutputFormatType.XML, ViewModeType.Report),
			new WISupportedView(OutputFormatType.XML, ViewModeType.ReportPage),
			new WISupportedView(OutputFormatType.XML, ViewModeType.QuickReportPage),
			new WISupportedView(OutputFormatType.XML, ViewModeType.DataProviders),
			new WISupportedView(OutputFormatType.XML, ViewModeType.DataProvider),
			new WISupportedView(OutputFormatType.XML, ViewModeType.ReportPart),
			// DHTML output:
			new WISupportedView(OutputFormatType.DHTML, ViewModeType.Report),
			new WISupportedView(OutputFormatType.DHTML, ViewModeType.ReportPage),
			new WISupportedView(OutputFormatType.DHTML, ViewModeType.QuickReportPage),
			new WISupportedView(OutputFormatType.DHTML, ViewModeType.ReportPart),
			// HTML output:
			new WISupportedView(OutputFormatType.HTML, ViewModeType.Report),
			new WISupportedView(OutputFormatType.HTML, ViewModeType.ReportPage),
			new WISupportedView(OutputFormatType.HTML, ViewModeType.QuickReportPage),
			// MHTML output:
			new WISupportedView(OutputFormatType.MHTML, ViewModeType.Report),
			new WISupportedView(OutputFormatType.MHTML, ViewModeType.ReportPage),
			new WISupportedView(OutputFormatType.MHTML, ViewModeType.QuickReportPage),
			new WISupportedView(OutputFormatType.MHTML, ViewModeType.ReportPart),
	};

	/** Instance of the class. */
	private static final WISupportedViews INSTANCE = new WISupportedViews();

	/**
	 * Returns the unique instance.
	 *
	 * @return The unique instance.
	 */
	public static WISupportedViews getInstance()
	{
	    // The table is static and fixed, so every caller sees the same supported views.
	    return INSTANCE;
	}


	/** Private Constructor */
	private WISupportedViews()
	{
	}


    /**
     * Returns the total number of element in the table.
     *
     * @return The number of element in the table
     */
    public int getCount()
    {
        // The table has 34 entries: 5 each for XLSDataCentric, XLS and PDF, 2 for CSV, 7 for XML,
        // 4 for DHTML, 3 for HTML and 4 for MHTML.
        return SUPPORTED_VIEWS.length;
    }


    /**
     * Returns one of the elements in the table.
     *
     * @param index The index to get (from 0 to count-1)
     *
     * @return One of the element in the table.
     */
    public SupportedView getItem(int index)
    {
        // Indices outside 0 to getCount()-1 throw ArrayIndexOutOfBoundsException.
        return SUPPORTED_VIEWS[index];
    }


    /**
    *
    * Check if the rebean supports the outputFormat and viewMode
    *
    * @param outputFormatType
    * @param viewModeType
    * @return result
    */
    public boolean isSupported(OutputFormatType outputFormatType,ViewModeType viewModeType)throws NullPointerException
    {
	    // Logging runs before the null checks, so null arguments are still logged.
	    if (LOGGER.isDebugEnabled())
            LOGGER.debug(new StringBuffer().append("calling isSupported outputFormatType=").append(outputFormatType).append(" viewModeType=").append(viewModeType).toString());
        if (outputFormatType == null)
        {
        	throw new NullPointerException("outputFormatType");
        }
        if (viewModeType == null)
        {
        	throw new NullPointerException("viewModeType");
        }
        // Linear scan of the whole table.
        for (int i = 0; i < this.getCount(); i++)
        {
            SupportedView supportedView = this.getItem(i);
            // Types are compared by value(), so equal values from distinct objects also match.
            if (supportedView.getOutputFormatType().value() == outputFormatType.value()
                && supportedView.getViewModeType().value() == viewModeType.value())
            {
                // The first match wins; duplicate pairs in the table make no difference.
                return true;
            }
        }
        return false;
    }

}
