/*
 * Reports a report's page count by stepping its PageNavigation to the last page and back.
 */
package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;

import java.io.Serializable;

public class ReportInfoImpl implements ReportInfo, Serializable
{

    private static Logger m_logger = Logger.getInstance(com.torvevia.rebean.wi.ReportInfo.class.getName());

    /**
     * Package-visible; set by the constructor and used only to reach page navigation.
     */
    ReportImpl m_report = null;
    
    public ReportInfoImpl(ReportImpl report)
    {
        if ( m_logger.isInfoEnabled() )
            m_logger.info("ReportInfo()");

        m_report = report;
    }
    
    public int getNumberOfPages() throws ServerException, CommunicationException
    {
        if ( m_logger.isInfoEnabled() )
            m_logger.info("ReportInfo.getNumberOfPages");
        
        // move to the last page to read its number, then return to the current page
        PageNavigation pageNavigation = m_report.getPageNavigation();
        
        // Saved before moving so setTo can restore it; if last() or getCurrent() throws, the
        // restore is skipped and navigation stays where it got to.
        int nPage = pageNavigation.getCurrent();
        
        pageNavigation.last();
        
        int nLast = pageNavigation.getCurrent();

        pageNavigation.setTo(nPage);
        
        return nLast;
    }
}
