/*
 * Handler interface supplying the data-provider container and creating refresh-status objects.
 */
package com.torvevia.wp.xml;

public interface XMLRefreshStatusHandler
    extends XMLHandler
{

    public abstract XMLDataProviderContainer getDPContainer();

    public abstract XMLDpRefreshStatus createDpRefreshStatus(Object provider, int status, int detailStatus);
}
