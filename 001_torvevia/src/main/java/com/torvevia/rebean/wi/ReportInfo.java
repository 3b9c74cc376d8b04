package com.torvevia.rebean.wi;

/**
 * Report-level information, got through Report.getNamedInterface("ReportInfo").
 */
public interface ReportInfo
{
    /**
     * Declares ServerException and CommunicationException, so getting the page count can fail.
     */
    public int getNumberOfPages() throws ServerException, CommunicationException;
}
