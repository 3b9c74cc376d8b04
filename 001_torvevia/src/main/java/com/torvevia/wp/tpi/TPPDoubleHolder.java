package com.torvevia.wp.tpi;

/**
 * This class is a double holder with the add on an indicator saying that the value associated is automatic
 *  or not. In our model if the value is automatic the double become meaningless.
 */

public class TPPDoubleHolder
{
    /**
     * Only meaningful while m_auto is false.
     */
    private double m_value;
    private boolean m_auto;

    /**
     * Constructor
     */
    public TPPDoubleHolder(double value, boolean auto)
    {
        m_value = value;
        m_auto = auto;
    }

    /**
     * Return the value associated
     * In our model if this value is automatic then the number is meaningless.
     */
    public double getValue()
    {
        return m_value;
    }

    /**
     * Return the indication of auto for this holder
     */
    public boolean isAuto()
    {
        return m_auto;
    }

    /**
     * Set the value associated with this holder
     */
    public void setValue(double value)
    {
        m_value = value;
    }

    /**
     * set the indication of auto for this holder
     */
    public void setAuto(boolean auto)
    {
        m_auto = auto;
    }
}
