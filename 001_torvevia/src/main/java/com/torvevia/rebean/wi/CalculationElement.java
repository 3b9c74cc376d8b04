package com.torvevia.rebean.wi;

/**
 * One calculation of a block axis.
 */
public interface CalculationElement
{
    public Calculation getType();

    /**
     * The calculation type can be changed, but the expression has no setter here.
     */
    public void setType(Calculation calculation);

    public ReportExpression getExpression();
}
