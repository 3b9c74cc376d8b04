/*
 * Declares the calculations on a block axis, each an expression paired with a Calculation.
 * findCalculations returns an array, so one expression may match several calculations.
 */
package com.torvevia.rebean.wi;

/**
 * The calculations of a block axis.
 */
public interface BlockCalculation
{
    public CalculationElement createCalculationElement(ReportExpression expr, Calculation calculation);

    public void removeCalculation(CalculationElement calc);

    public void removeCalculation(int index);

    public void removeAll();

    public int getCount();

    public CalculationElement getCalculationElement(int index);

    public CalculationElement[] findCalculations(ReportExpression expr);
}
