/*
 * Tracks the current page of a ReportImpl and moves it forward, back, to the first, to the last or
 * to a given page, each time calling setPage on the report and then getPage to fetch it. Page
 * numbers start at 1, and -1 requests the last page through setTo. The last-page flag is not
 * computed here; it is written through setIsLastPage. m_hasBeenCalculated records that the current
 * page has already been fetched, so isLast can skip a second fetch. setTo rolls the page number
 * back when a fetch fails, and the purged flag forces a refetch of an unchanged page.
 */
package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;
import com.torvevia.rebean.util.REExceptionFactory;

import java.io.Serializable;

// Referenced classes of package com.torvevia.rebean.wi:
//            ReportImpl

public class PageNavigationImpl
    implements PageNavigation, Serializable
{
    /**
     * Shared by all instances and created in the static block under the PageNavigation interface's
     * name.
     */
    private static Logger m_logger;
    private ReportImpl m_report;
    /**
     * Written only by setIsLastPage and by the rollback in setTo; isLast returns it as stored.
     */
    private boolean isLastPage;
    private int m_currentPage;
    /**
     * True once the current page has been fetched; besides the navigation methods,
     * hasBeenCalculated and setHasBeenCalculated write it.
     */
    private boolean m_hasBeenCalculated;
    /**
     * Set through setPurged; while true, setTo refetches even when the page number is unchanged.
     */
    private boolean hasbeenPurged;

    public PageNavigationImpl(ReportImpl report)
    {
        m_report = null;
        isLastPage = false;
        m_currentPage = 1;
        m_hasBeenCalculated = false;
        hasbeenPurged = false;
        if(m_logger.isInfoEnabled())
            m_logger.info("PageNavigation()");
        m_report = report;
    }

    public boolean isFirst()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("PageNavigation.isFirst");
        if(m_currentPage == 1)
            return true;
        else
            return false;
    }

    public boolean isLast()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("PageNavigation.isLast");
        // The current page is fetched only if it has not been fetched yet; later calls return the
        // stored flag without another setPage/getPage round trip.
        if(!m_hasBeenCalculated)
        {
            m_report.setPage(m_currentPage);
            m_report.getPage(false, true);
        }
        m_hasBeenCalculated = true;
        return isLastPage;
    }

    public void first()
        throws ServerException, CommunicationException
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("PageNavigation.first");
        // Already on page 1, so no fetch is made.
        if(isFirst())
        {
            return;
        } else
        {
            m_currentPage = 1;
            m_report.setPage(m_currentPage);
            m_report.getPage(false, true);
            m_hasBeenCalculated = true;
            return;
        }
    }

    public boolean next()
        throws ServerException, CommunicationException
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("PageNavigation.next");
        // isLast may fetch the current page first; on the last page the number stays and false is
        // returned.
        if(isLast())
        {
            return false;
        } else
        {
            m_currentPage++;
            m_report.setPage(m_currentPage);
            m_report.getPage(false, true);
            m_hasBeenCalculated = true;
            return true;
        }
    }

    public boolean previous()
        throws ServerException, CommunicationException
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("PageNavigation.previous");
        // On page 1 nothing changes and false is returned, so next and previous never take the
        // number below 1.
        if(isFirst())
        {
            return false;
        } else
        {
            m_currentPage--;
            m_report.setPage(m_currentPage);
            m_report.getPage(false, true);
            m_hasBeenCalculated = true;
            return true;
        }
    }

    public void hasBeenCalculated()
    {
        m_hasBeenCalculated = true;
    }

    public void last()
        throws ServerException, CommunicationException
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("PageNavigation.last");
        if(isLast())
        {
            return;
        } else
        {
            // -1 asks the report for its last page; setTo either resolves that request or rejects
            // it.
            setTo(-1);
            return;
        }
    }

    public int getCurrent()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("PageNavigation.getCurrent");
        return m_currentPage;
    }

    public void setTo(int page)
    {
        // Valid values are -1 for the last page and 1 upward; 0 and anything below -1 are rejected
        // before any state changes.
        if(page < -1 || page == 0)
            throw (RuntimeException)REExceptionFactory.ILLEGAL_ARGUMENT.create(m_report.getI18n().getSession().getResources(), "page", new Integer(page), null).fillInStackTrace();
        int currentPage = getCurrent();
        boolean previousIsLastState = isLastPage;
        // Example: on page 3, setTo(3) returns without a fetch unless the purged flag is set, in
        // which case page 3 is reloaded.
        if(!hasbeenPurged && page == currentPage)
            return;
        try
        {
            if(m_logger.isInfoEnabled())
                m_logger.info((new StringBuffer()).append("PageNavigation.setTo page=").append(page).toString());
            m_currentPage = page;
            m_report.setPage(m_currentPage);
            DrillInfo info = null;
            try
            {
                info = (DrillInfo)m_report.getNamedInterface("DrillInfo");
            }
            catch(Exception e)
            {
                m_logger.error("setTo error", e);
            }
            // The drill state from the DrillInfo interface becomes getPage's first argument.
            m_report.getPage(info.isActive(), true);
            // If the number is still -1 after the fetch, the last-page request did not resolve to
            // a page number. The old page is restored on the report and here, with the old
            // last-page flag, before the argument is rejected.
            if(m_currentPage == -1)
            {
                m_report.setPage(currentPage);
                m_currentPage = currentPage;
                isLastPage = previousIsLastState;
                throw (RuntimeException)REExceptionFactory.ILLEGAL_ARGUMENT.create(m_report.getI18n().getSession().getResources(), "page", new Integer(page), null).fillInStackTrace();
            }
            m_hasBeenCalculated = true;
        }
        catch(ServerException exception)
        {
            // The caller's previous page number is restored before rethrowing.
            m_currentPage = currentPage;
            throw exception;
        }
        catch(CommunicationException e)
        {
            // Only a CommunicationException with this code restores the page number and is
            // rethrown.
            if("RWI 00223".equals(e.getCode()))
            {
                m_currentPage = currentPage;
                throw e;
            }
        }
        finally
        {
            // Runs on every exit that gets past the early return, so one purge forces at most one
            // refetch.
            setPurged(false);
        }
    }

    public void setIsLastPage(boolean isLastPage)
    {
        this.isLastPage = isLastPage;
    }

    public void setCurrentPage(int currentPage)
    {
        // Unlike setTo, there is no validation and no fetch; only the stored number and the
        // report's page change.
        m_currentPage = currentPage;
        m_report.setPage(m_currentPage);
    }

    public void setHasBeenCalculated(boolean m_hasBeenCalculated)
    {
        this.m_hasBeenCalculated = m_hasBeenCalculated;
    }

    public void navigateToReportElement(String reportName, String reportElement)
    {
        m_report.getPage(reportName, reportElement);
    }

    boolean getPurged()
    {
        return hasbeenPurged;
    }

    void setPurged(boolean purged)
    {
        hasbeenPurged = purged;
    }

	static {
		m_logger = Logger.getInstance(com.torvevia.rebean.wi.PageNavigation.class.getName());
	}
}
