/*
 * Attaches refresh status data to data providers by resetting and refilling the status object each
 * OMDataProvider already owns, and it creates the data provider container on first use.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.XMLDataProviderContainer;
import com.torvevia.wp.xml.XMLDpRefreshStatus;
import com.torvevia.wp.xml.XMLRefreshStatusHandler;

public class OMRefreshStatusHandler extends OMHandler
    implements XMLRefreshStatusHandler, DBGTraceable
{
    OMDataProviderContainer dpContainer;

    public OMRefreshStatusHandler(final OMDocument document) {
        super(document);
    }

    /* (non-Javadoc)
     * @see com.torvevia.wp.xml.XMLRefreshStatusHandler#getDPContainer()
     */
    public XMLDataProviderContainer getDPContainer() {
        // The container is built once by createDPContainer and reused until setDPContainer
        // replaces it.
        if (dpContainer==null) {
            setDPContainer(createDPContainer());
        }
        return dpContainer;
    }

    public void setDPContainer(final OMDataProviderContainer ctr) {
        this.dpContainer = ctr;
    }

    /* (non-Javadoc)
     * @see com.torvevia.wp.xml.XMLRefreshStatusHandler#createDpRefreshStatus(java.lang.Object, int, int)
     */
    public XMLDpRefreshStatus createDpRefreshStatus(
        final Object dpObj, final int status, final int defaultAction)
    {
        // dpObj must be an OMDataProvider, or the cast throws ClassCastException.
        final OMDataProvider dp = (OMDataProvider) dpObj;
        final OMRefreshStatus refreshStatus = dp.getRefreshStatus();
        // The provider's status object is reused, so clearing it first drops actions from an
        // earlier refresh and the returned object starts with no possible actions.
        refreshStatus.clear();
        refreshStatus.setStatus(status);
        refreshStatus.setDefaultAction(defaultAction);
        return refreshStatus;
    }
}
