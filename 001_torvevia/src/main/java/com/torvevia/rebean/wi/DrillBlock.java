package com.torvevia.rebean.wi;

/**
 * Drill on one block of a report.
 */
public interface DrillBlock
{
    /**
     * Each getter declares server and communication failures, and callers must handle both.
     */
    public DrillDimensions getFreeDimensions() throws ServerException, CommunicationException;

    public DrillHierarchies getHierarchies() throws ServerException, CommunicationException;

    public DrillDetails getFreeDetails() throws ServerException, CommunicationException;
}
