/*
 * Moves a cursor over the sections of a report. Boolean queries tell where the cursor stands. The
 * move methods, which can throw server or communication errors, shift it among siblings, to a
 * child, or to the parent.
 */
package com.torvevia.rebean.wi;

import java.security.InvalidParameterException;

/**
 * Moves through the sections of a report.
 */
public interface SectionNavigation
{
    public boolean isRoot();

    public boolean isFirst();

    public boolean isLast();

    public boolean hasChildren();

    public void firstSibling() throws ServerException, CommunicationException;

    /**
     * Unlike firstSibling and lastSibling, these moves return a boolean.
     */
    public boolean nextSibling() throws ServerException, CommunicationException;

    public boolean previousSibling() throws ServerException, CommunicationException;

    public void lastSibling() throws ServerException, CommunicationException;

    public boolean firstChild() throws ServerException, CommunicationException;

    public boolean lastChild() throws ServerException, CommunicationException;

    public boolean parent() throws ServerException, CommunicationException;

    /**
     * Moves to a section named by a string; it may throw InvalidParameterException.
     */
    public void setTo(String section) throws ServerException, CommunicationException, InvalidParameterException;

    public String getCurrent();
}
