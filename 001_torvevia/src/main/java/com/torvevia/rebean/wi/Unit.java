package com.torvevia.rebean.wi;

/**
 * The unit in which an object gives and takes its lengths.
 */
public interface Unit
{
    public UnitType getUnit();

    public void setUnit(UnitType unitType);
}
