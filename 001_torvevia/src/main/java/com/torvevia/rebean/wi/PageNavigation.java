package com.torvevia.rebean.wi;

/**
 * Moves through the pages of a report; pages are numbered from 1.
 */
public interface PageNavigation
{
    public boolean isFirst();

    public boolean isLast();

    public void first() throws ServerException, CommunicationException;

    /**
     * next and previous report with a boolean, while first and last return nothing.
     */
    public boolean next() throws ServerException, CommunicationException;

    public boolean previous() throws ServerException, CommunicationException;

    public void last() throws ServerException, CommunicationException;

    public int getCurrent();

    /**
     * Takes a page number counted from 1, the same count getCurrent returns.
     */
    public void setTo(int page);
}
