package com.torvevia.rebean.wi;

/**
 * What a drill does: the action, on which block, from which objects to which.
 */
public interface DrillPath
{
    public String getBlockID();

    public void setBlockID(String blockID);

    public DrillActionType getAction();

    public void setAction(DrillActionType action);

    public DrillElements getFrom();

    /**
     * getFrom and getTo have no setters, so edit the returned lists in place.
     */
    public DrillElements getTo();
}
